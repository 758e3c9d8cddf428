package unnamed;

import java.util.Locale;

/**
 * Splits an audio file in two in one ffmpeg run: the first output holds 0 to splitSec, the second
 * splitSec to endSec.
 */
public class SplitAudioTask extends CommandTask {

    private final float splitSec;
    private final float endSec;
    private final String inputPath;
    private final String firstPath;
    private final String secondPath;

    public SplitAudioTask(float splitSec, float endSec, String inputPath, String firstPath, String secondPath) {
        this.splitSec = splitSec;
        this.endSec = endSec;
        this.inputPath = inputPath;
        this.firstPath = firstPath;
        this.secondPath = secondPath;
    }

    @Override
    public void execute() {
        String split = String.format(Locale.US, "%.3f", splitSec);
        String end = String.format(Locale.US, "%.3f", endSec);
        executeCommand(new String[]{
                "-y", "-i", inputPath,
                "-vn", "-t", split, firstPath,
                "-vn", "-ss", split, "-to", end, secondPath
        });
    }
}

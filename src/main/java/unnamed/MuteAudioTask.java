package unnamed;

/**
 * Silences the span from start to end (seconds) of the input and writes the whole audio, at its
 * full length, to the output, encoded with the output format's default encoder.
 */
public class MuteAudioTask extends CommandTask {

    public final float startSec, endSec;
    public final String inputPath, outputPath;

    public MuteAudioTask(float startSec, float endSec, String inputPath, String outputPath) {
        this.startSec = startSec;
        this.endSec = endSec;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        executeCommand(new String[]{"-y", "-i", inputPath, "-vn", "-map_metadata", "-1",
                "-af", "volume=enable='between(t," + startSec + "," + endSec + ")':volume=0",
                outputPath});
    }
}

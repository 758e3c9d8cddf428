package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Removes the span from start to end (seconds) of the input: the part before start is copied to
 * the first temporary file, the part after end to the second, and the two are joined into the
 * output, with a fade-in at its start and a fade-out at its end when they are above 0. The
 * temporary files are deleted once the join has run. totalSec is the input's length in seconds.
 */
public class SplitAudioTrimmer extends CommandTask {

    public final float startSec, endSec, totalSec;
    public final String inputPath, headPath, tailPath, outputPath;
    public final float fadeInDuration, fadeOutDuration;
    /** 0 while the head is cut, 1 for the tail, 2 for the join. */
    public int step = 0;

    public SplitAudioTrimmer(float startSec, float endSec, float totalSec, String inputPath, String headPath,
                             String tailPath, String outputPath, Float fadeInDuration, Float fadeOutDuration) {
        this.startSec = startSec;
        this.endSec = endSec;
        this.totalSec = totalSec;
        this.inputPath = inputPath;
        this.headPath = headPath;
        this.tailPath = tailPath;
        this.outputPath = outputPath;
        this.fadeInDuration = fadeInDuration != null ? fadeInDuration : 0f;
        this.fadeOutDuration = fadeOutDuration != null ? fadeOutDuration : 0f;
    }

    @Override
    public void execute() {
        step = 0;
        executeCommand(new String[]{"-y", "-i", inputPath, "-t", String.valueOf(startSec),
                "-vn", "-map_metadata", "-1", "-c", "copy", headPath});
    }

    @Override
    public void handleSuccess() {
        step++;
        if (step == 1) {
            executeCommand(new String[]{"-y", "-ss", String.valueOf(endSec), "-i", inputPath,
                    "-vn", "-map_metadata", "-1", "-c", "copy", tailPath});
        } else if (step == 2) {
            executeCommand(joinArgs());
        } else {
            deleteParts();
            super.handleSuccess();
        }
    }

    @Override
    public void handleFailure() {
        deleteParts();
        super.handleFailure();
    }

    /** The concat filter joins the two parts; the encoder is the output format's default. */
    public String[] joinArgs() {
        String filter = "[0:a][1:a]concat=n=2:v=0:a=1";
        if (fadeInDuration > 0) filter += ",afade=t=in:st=0:d=" + fadeInDuration;
        if (fadeOutDuration > 0) {
            float kept = startSec + Math.max(0, totalSec - endSec);
            filter += String.format(Locale.US, ",afade=t=out:st=%.3f:d=%s",
                    Math.max(0, kept - fadeOutDuration), fadeOutDuration);
        }
        List<String> args = new ArrayList<>(Arrays.asList("-y", "-i", headPath, "-i", tailPath,
                "-filter_complex", filter + "[a]", "-map", "[a]", "-map_metadata", "-1", outputPath));
        return args.toArray(new String[0]);
    }

    private void deleteParts() {
        new File(headPath).delete();
        new File(tailPath).delete();
    }
}

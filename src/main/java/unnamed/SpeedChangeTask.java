package unnamed;

import java.util.Locale;

/** Changes the tempo of a file by the speed factor (0.5 to 2.0) and keeps its pitch; the duration is divided by the speed. */
public class SpeedChangeTask extends CommandTask {

    private final float speed;
    private final String inputPath;
    private final String outputPath;

    public SpeedChangeTask(float speed, String inputPath, String outputPath) {
        this.speed = speed;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        executeCommand(new String[]{
                "-y", "-i", inputPath, "-vn",
                "-af", String.format(Locale.US, "atempo=%.2f", speed),
                outputPath
        });
    }
}

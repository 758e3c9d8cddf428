/*
 * Builds one argument list from the five constructor values and hands it to the inherited
 * executeCommand. The callback accessors only read and write the inherited listener field, so
 * whatever CommandTask does with listener applies here unchanged.
 */
package unnamed;

/** Re-encodes an audio file with the chosen channel count, bit rate and sample rate; the output's extension picks the format. */
public class CompressTask extends CommandTask {

    private final int channels;
    private final int bitRate;
    private final int sampleRate;
    private final String inputPath;
    private final String outputPath;

    public CompressTask(int channels, int bitRate, int sampleRate, String inputPath, String outputPath) {
        this.channels = channels;
        this.bitRate = bitRate;
        this.sampleRate = sampleRate;
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public CommandTask.Listener getCallback() {
        return listener;
    }

    public void setCallback(CommandTask.Listener callback) {
        listener = callback;
    }

    @Override
    public void execute() {
        // -y lets an existing file at outputPath be overwritten, and -vn drops any video stream so
        // only audio is written. Each number is passed as a decimal string; for example, bitRate
        // 128000 becomes "-b:a 128000".
        executeCommand(new String[]{
                "-y", "-i", inputPath, "-vn",
                "-ac", String.valueOf(channels),
                "-ar", String.valueOf(sampleRate),
                "-b:a", String.valueOf(bitRate),
                outputPath
        });
    }
}

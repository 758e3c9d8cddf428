/*
 * Reverses a file's audio by passing an argument list with the areverse filter to CommandTask's
 * executeCommand.
 */
package unnamed;

/** Writes the audio of a file played backwards. */
public class ReverseTask extends CommandTask {

    private final String inputPath;
    private final String outputPath;

    public ReverseTask(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        // -y lets an existing output file be replaced, and -vn leaves out any video stream.
        executeCommand(new String[]{"-y", "-i", inputPath, "-vn", "-af", "areverse", outputPath});
    }
}

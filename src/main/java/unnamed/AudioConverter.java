package unnamed;

import java.util.Locale;

/** Converts an audio file to the format its output path names: mp3, aac, m4a or wav. */
public class AudioConverter extends CommandTask {

    private final String inputPath;
    private final String outputPath;

    public AudioConverter(String inputPath, String outputPath) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
    }

    public void start() {
        execute();
    }

    @Override
    public void execute() {
        executeCommand(new String[]{"-y", "-i", inputPath, "-vn", "-c:a", codecFor(outputPath), outputPath});
    }

    /** mp3 through LAME, aac and m4a as AAC, wav as 16-bit PCM. */
    private static String codecFor(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".wav")) return "pcm_s16le";
        if (lower.endsWith(".aac") || lower.endsWith(".m4a")) return "aac";
        return "libmp3lame";
    }
}

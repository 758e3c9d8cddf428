package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Extracts the audio track of a video into an audio file; the output's extension picks the format. */
public class VideoToAudioConverter extends CommandTask {

    private final String videoPath;
    private final String outputPath;

    public VideoToAudioConverter(String videoPath, String outputPath) {
        this.videoPath = videoPath;
        this.outputPath = outputPath;
    }

    public void start() {
        execute();
    }

    @Override
    public void execute() {
        List<String> args = new ArrayList<>();
        args.add("-y");
        args.add("-i");
        args.add(videoPath);
        args.add("-vn");
        args.add("-c:a");
        args.add(codecFor(outputPath));
        args.add(outputPath);
        executeCommand(args.toArray(new String[0]));
    }

    /** mp3 through LAME, aac and m4a as AAC, wav as 16-bit PCM. */
    static String codecFor(String path) {
        String lower = path.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".wav")) return "pcm_s16le";
        if (lower.endsWith(".aac") || lower.endsWith(".m4a")) return "aac";
        return "libmp3lame";
    }
}

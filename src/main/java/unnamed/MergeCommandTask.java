package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The FFmpeg task of the multi-file tools: it joins files one after another into one mp3 (merge),
 * or mixes two files, each scaled by its own volume, into one mp3 (mix).
 */
public class MergeCommandTask extends CommandTask {

    private final List<String> paths;
    /** One gain a file for a mix; null for a merge. */
    private final float[] volumes;
    /** amix's duration: "longest", "shortest" or "first". */
    private final String duration;
    private final String outputPath;

    /** Joins the files in list order. */
    public MergeCommandTask(List<String> paths, String outputPath) {
        this.paths = paths;
        this.volumes = null;
        this.duration = null;
        this.outputPath = outputPath;
    }

    /**
     * Mixes two files. amix divides each input by the number of inputs, so a gain of 2.0 keeps a
     * file at its own level in the mix of two.
     */
    public MergeCommandTask(String pathA, String pathB, float ratioA, float ratioB, String duration, String outputPath) {
        this.paths = Arrays.asList(pathA, pathB);
        this.volumes = new float[]{ratioA, ratioB};
        this.duration = duration;
        this.outputPath = outputPath;
    }

    @Override
    public void execute() {
        executeCommand(buildArguments());
    }

    String[] buildArguments() {
        List<String> command = new ArrayList<>();
        command.add("-y");
        for (String path : paths) {
            command.add("-i");
            command.add(path);
        }
        StringBuilder filter = new StringBuilder();
        if (volumes == null) {
            for (int i = 0; i < paths.size(); i++) {
                filter.append('[').append(i).append(":a:0]");
            }
            filter.append("concat=n=").append(paths.size()).append(":v=0:a=1[out]");
        } else {
            for (int i = 0; i < paths.size(); i++) {
                filter.append(String.format(Locale.ROOT, "[%d:a:0]volume=%.2f[a%d];", i, volumes[i], i));
            }
            for (int i = 0; i < paths.size(); i++) {
                filter.append("[a").append(i).append(']');
            }
            filter.append("amix=inputs=").append(paths.size()).append(":duration=").append(duration).append("[out]");
        }
        command.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[out]",
                "-c:a", "libmp3lame", outputPath));
        return command.toArray(new String[0]);
    }
}

package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The equalizer's save: writes a copy of the audio with the effects the preview plays. A null
 * value is an effect that is off, and it is left out of the filter chain.
 */
public class EqualizerCommandTask extends CommandTask {

    private final String inputPath;
    private final String outputPath;
    /** BassBoost strength, 0 to 1000. */
    private final Integer bassStrength;
    /** Virtualizer strength, 0 to 1000. */
    private final Integer virtualizerStrength;
    /** LoudnessEnhancer gain in millibels, 0 to 10000. */
    private final Integer loudnessGain;
    private final String extension;

    public EqualizerCommandTask(String inputPath, String outputPath, Integer bassStrength,
                                Integer virtualizerStrength, Integer loudnessGain, String extension) {
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        this.bassStrength = bassStrength;
        this.virtualizerStrength = virtualizerStrength;
        this.loudnessGain = loudnessGain;
        this.extension = extension;
    }

    /**
     * The audio filter chain, or null when every effect is off. Strength 1000 boosts the bass by
     * 15 dB and widens the stereo image twice; a gain of 1000 mB raises the level by 10 dB, under a
     * limiter as the LoudnessEnhancer does.
     */
    public String buildFilter() {
        List<String> filters = new ArrayList<>();
        if (bassStrength != null) {
            filters.add(String.format(Locale.US, "bass=g=%.1f", bassStrength * 15 / 1000.0));
        }
        if (virtualizerStrength != null) {
            filters.add(String.format(Locale.US, "extrastereo=m=%.2f", 1 + virtualizerStrength / 1000.0));
        }
        if (loudnessGain != null) {
            filters.add(String.format(Locale.US, "volume=%.2fdB,alimiter=limit=1", loudnessGain / 100.0));
        }
        return filters.isEmpty() ? null : String.join(",", filters);
    }

    @Override
    public void execute() {
        List<String> args = new ArrayList<>();
        args.add("-y");
        args.add("-i");
        args.add(inputPath);
        args.add("-vn");
        String filter = buildFilter();
        if (filter != null) {
            args.add("-af");
            args.add(filter);
        }
        // ffmpeg has no muxer named m4a; the other extensions pick their muxer from the path.
        if ("m4a".equalsIgnoreCase(extension)) {
            args.add("-c:a");
            args.add("aac");
        }
        args.add(outputPath);
        executeCommand(args.toArray(new String[0]));
    }
}

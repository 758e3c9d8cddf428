/*
 * Cuts a time range out of an audio file into outputPath by building encoder command-line argument
 * arrays and passing them to executeCommand. execute either tries a plain stream copy or, when any
 * fade is requested, goes straight to a re-encode with afade filters. Each call to handleFailure
 * retries with the next entry of codecCandidates, a per-extension fallback list built in the
 * constructor. candidateIndex, fadeApplied and copyMode carry state from one attempt to the next.
 * When the list runs out, or building or launching a retry throws, the failure goes to the parent
 * class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AudioTrimmer extends CommandTask {

    public String inputPath, outputPath;
    /**
     * Kept as strings for the argument arrays and parsed back for the fade-out start, so 30f is
     * stored as "30.0".
     */
    public String startTime, endTime;
    public Float fadeInDuration = 0f;
    public Float fadeOutDuration = 0f;
    public List<String> codecCandidates = new ArrayList<>();
    /**
     * Position in codecCandidates of the codec used by the current re-encode attempt; firstCodec
     * sets it to 0 and nextCodec advances it.
     */
    public int candidateIndex = 0;
    /**
     * Set by execute and read by handleFailure: fadeApplied decides whether retries keep the fade
     * filter, copyMode whether the attempt that failed was the stream copy.
     */
    public boolean fadeApplied = false;
    public boolean copyMode = false;

    public AudioTrimmer(float start, float end, String inputPath, String outputPath, Float fadeInDuration, Float fadeOutDuration) {
        this.startTime = String.valueOf(start);
        this.endTime = String.valueOf(end);
        this.inputPath = inputPath;
        this.outputPath = outputPath;
        // Null fades become 0, so the unboxing comparisons in execute and the argument builders
        // never meet null.
        this.fadeInDuration = fadeInDuration != null ? fadeInDuration : 0;
        this.fadeOutDuration = fadeOutDuration != null ? fadeOutDuration : 0;
        // For "out.mp3" the list is [libmp3lame, libshine]; an unknown or missing extension gets
        // [aac, libmp3lame].
        this.codecCandidates = codecCandidatesFor(extensionOf(outputPath));
        String primaryCodec = codecFor(outputPath);
        // "copy" means codecFor has no encoder for the extension, so it is never added as a
        // re-encode candidate; any other primary codec is put first unless it is already listed.
        if (!"copy".equals(primaryCodec) && !codecCandidates.contains(primaryCodec)) {
            codecCandidates.add(0, primaryCodec);
        }
    }
    /**
     * Returns the first-choice encoder for the output extension, or "copy" for extensions outside
     * the table, including an empty one.
     */
    private String codecFor(String outputPath) {
        String ext = extensionOf(outputPath);
        switch (ext) {
            case "wav":
            case "wave":
            case "bwf":
                return "pcm_s16le";
            case "aiff":
            case "aif":
                return "pcm_s16be";
            case "flac":
                return "flac";
            case "m4a":
            case "m4b":
            case "aac":
                return "aac";
            case "mp3":
                return "libmp3lame";
            case "ogg":
                return "libvorbis";
            case "opus":
                return "libopus";
            case "amr":
            case "amrnb":
                return "libopencore_amrnb";
            case "amrwb":
                return "libvo_amrwbenc";
            case "mp2":
                return "mp2";
            case "ac3":
                return "ac3";
            case "eac3":
            case "ec3":
                return "eac3";
            case "caf":
            case "alac":
                return "alac";
            default:
                return "copy";
        }
    }
    @Override
    public void execute() {
        // A positive fade skips the copy attempt, because a filter cannot be applied to streams
        // that are copied unchanged.
        if (fadeInDuration > 0 || fadeOutDuration > 0) {
            fadeApplied = true;
            copyMode = false;
            runReencode();
            return;
        }
        fadeApplied = false;
        // copyMode marks this run as the copy attempt, so its failure leads to a re-encode instead
        // of a codec step.
        copyMode = true;
        executeCommand(new String[]{"-y", "-ss", startTime, "-i", inputPath,
                "-to", endTime,
                "-vn", "-map_metadata", "-1",
                "-c", "copy",
                outputPath});
    }
    @Override
    public void handleFailure() {
        try {
            // Stream copy failed: re-encode with the first candidate codec, without fades
            if (!fadeApplied && copyMode) {
                copyMode = false;
                executeCommand(buildArgs(firstCodec(), false));
                return;
            }
            // 1) Prova successivi codec
            String next = nextCodec();
            // nextCodec returns null once candidateIndex passes the end of the list; retries keep
            // the fade filter only when the first attempt had one.
            if (next != null) {
                executeCommand(buildArgs(next, fadeApplied));
                return;
            }
        } catch (Exception ignore) {}
        super.handleFailure();
    }

    public final String extensionOf(String path) {
        if (path == null) return "";
        int dot = path.lastIndexOf('.');
        // "song.MP3" gives "mp3"; "noext" and "trailing." give "".
        if (dot < 0 || dot == path.length()-1) return "";
        return path.substring(dot+1).toLowerCase(Locale.US);
    }
    /**
     * Every branch adds at least one codec, so the list is never empty; its order is the retry
     * order.
     */
    public final List<String> codecCandidatesFor(String ext) {
        List<String> list = new ArrayList<>();
        switch (ext) {
            case "wav":
            case "wave":
            case "bwf":
                list.add("pcm_s16le");
                list.add("pcm_s24le");
                list.add("pcm_f32le");
                break;
            case "aif":
            case "aiff":
                list.add("pcm_s16be");
                list.add("pcm_s24be");
                break;
            case "flac":
                list.add("flac");
                break;
            case "m4a":
            case "m4b":
            case "aac":
                list.add("aac");
                list.add("libfdk_aac");
                break;
            case "mp3":
                list.add("libmp3lame");
                list.add("libshine");
                break;
            case "ogg":
                list.add("libvorbis");
                list.add("libopus");
                break;
            case "opus":
                list.add("libopus");
                break;
            case "amr":
            case "amrnb":
                list.add("libopencore_amrnb");
                break;
            case "amrwb":
                list.add("libvo_amrwbenc");
                break;
            case "mp2":
                list.add("mp2");
                break;
            case "ac3":
                list.add("ac3");
                break;
            case "eac3":
            case "ec3":
                list.add("eac3");
                break;
            case "caf":
            case "alac":
                list.add("alac");
                break;
            default:
                list.add("aac");
                list.add("libmp3lame");
        }
        return list;
    }

    public final String firstCodec() {
        // Falls back to codecFor only when the list has been emptied after construction.
        if (codecCandidates.isEmpty()) return codecFor(outputPath);
        candidateIndex = 0;
        return codecCandidates.get(candidateIndex);
    }

    /**
     * Increments before reading, so after firstCodec the first call returns the second candidate;
     * past the end it returns null and leaves the index there.
     */
    public final String nextCodec() {
        if (codecCandidates.isEmpty()) return null;
        candidateIndex++;
        if (candidateIndex < codecCandidates.size()) {
            return codecCandidates.get(candidateIndex);
        }
        return null;
    }
    @Override
    public void handleSuccess() {
        super.handleSuccess();
    }

    /**
     * Keyed on the output file's extension: "out.opus" gets 128k, "out.ogg" 160k, "out.wav" 192k.
     */
    public final String bitrateFor(String ext) {
        switch (ext) {
            case "opus": return "128k";
            case "aac":
            case "m4a":
            case "ogg":
                return "160k";
            default:
                return "192k";
        }
    }

    /**
     * Adds each option only if it is not already in the list, so options the caller set are kept.
     * The defaults are 44100 Hz, 2 channels and a bitrate chosen by extension; opus and amr encoders
     * keep the rate (and amr the channels) that the encoder negotiates.
     */
    public final void addDefaultArgs(List<String> args) {
        int codecAt = args.indexOf("-c:a");
        // Without a "-c:a" value the codec is "", so no encoder exception applies and all three
        // defaults are added.
        String codec = codecAt >= 0 && codecAt + 1 < args.size() ? args.get(codecAt + 1) : "";
        boolean amr = codec.startsWith("libopencore_amr") || codec.equals("libvo_amrwbenc");
        boolean fixedRate = amr || codec.equals("libopus");
        // Trace: pcm_s16le to "out.wav" adds -ar 44100 -ac 2 -b:a 192k; libopus to "out.opus" adds
        // -ac 2 -b:a 128k; libopencore_amrnb to "out.amr" adds only -b:a 192k.
        if (!fixedRate && !args.contains("-ar")) { args.add("-ar"); args.add("44100"); }
        if (!amr && !args.contains("-ac")) { args.add("-ac"); args.add("2"); }
        if (!args.contains("-b:a")) { args.add("-b:a"); args.add(bitrateFor(extensionOf(outputPath))); }
    }
    /**
     * Used on the first attempt when fades are requested. The codec is the first entry of the
     * candidate list.
     */
    public void runReencode() {
        // firstCodec resets candidateIndex, so the next nextCodec call in handleFailure returns
        // the second candidate.
        String codec = firstCodec();
        List<String> args = new ArrayList<>(Arrays.asList(
                "-y",
                "-ss", startTime, "-i", inputPath,
                "-to", endTime,
                "-vn", "-map_metadata", "-1",
                "-c:a", codec
        ));
        // Costruisci filtro fade
        StringBuilder filter = new StringBuilder();
        if (fadeInDuration > 0) {
            filter.append("afade=t=in:st=0:d=").append(fadeInDuration);
        }
        if (fadeOutDuration > 0) {
            if (filter.length() > 0) filter.append(",");
            // The fade-out starts fadeOutDuration seconds before endTime, clamped at 0. With
            // endTime "30.0", fade-in 1.5 and fade-out 2, the filter is
            // "afade=t=in:st=0:d=1.5,afade=t=out:st=28.0:d=2.0".
            float end = Math.max(0, Float.parseFloat(endTime) - fadeOutDuration);
            filter.append("afade=t=out:st=").append(end).append(":d=").append(fadeOutDuration);
        }
        if (filter.length() > 0) {
            args.add("-af");
            args.add(filter.toString());
        }
        // Defaults go after "-c:a" so addDefaultArgs can read the codec, and before outputPath,
        // which must stay the last argument.
        addDefaultArgs(args);
        args.add(outputPath);
        copyMode = false;
        executeCommand(args.toArray(new String[0]));
    }
    /**
     * Produces the same argument order as runReencode without touching candidateIndex, so the
     * caller chooses the codec.
     */
    public final String[] buildArgs(String codec, boolean withFade) {
        List<String> args = new ArrayList<>();
        args.add("-y");
        args.add("-ss"); args.add(startTime);
        args.add("-i"); args.add(inputPath);
        args.add("-to"); args.add(endTime);
        args.add("-vn");
        args.add("-map_metadata"); args.add("-1");
        args.add("-c:a"); args.add(codec);
        // withFade adds -af only when a fade duration is positive, so no empty filter string is
        // passed.
        if (withFade && (fadeInDuration > 0 || fadeOutDuration > 0)) {
            StringBuilder filter = new StringBuilder();
            if (fadeInDuration > 0) filter.append("afade=t=in:st=0:d=").append(fadeInDuration);
            if (fadeOutDuration > 0) {
                if (filter.length() > 0) filter.append(",");
                float end = Math.max(0, Float.parseFloat(endTime) - fadeOutDuration);
                filter.append("afade=t=out:st=").append(end).append(":d=").append(fadeOutDuration);
            }
            args.add("-af"); args.add(filter.toString());
        }
        addDefaultArgs(args);
        args.add(outputPath);
        return args.toArray(new String[0]);
    }
}

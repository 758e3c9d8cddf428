/*
 * Runs CompressTask, AudioConverter, SpeedChangeTask and ReverseTask on files that ffmpeg
 * generates in a temporary folder, then inspects the outputs with ffprobe or as raw decoded
 * samples. run attaches an AudioTask.Listener, starts the task and pumps Robolectric's main looper
 * until a success or failure callback arrives. make and exec call the binaries under /usr/bin and
 * require a zero exit code. probe flattens ffprobe's key=value output into a map that the
 * assertions read.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** The one-file tools' FFmpeg tasks, run for real on short files and checked with ffprobe. */
@RunWith(RobolectricTestRunner.class)
public class SingleFileTasksTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Runs the task with an AudioTask listener, as the screens do, until it reports its end; returns "success" or the error. */
    private static String run(CommandTask task) throws InterruptedException {
        // A one-element array, because the anonymous listener can only write through an
        // effectively final local.
        final String[] end = {null};
        task.setListener(new AudioTask.Listener() {
            @Override public void onStart() { }
            @Override public void onProgress(String message) { }
            @Override public void onSuccess() { end[0] = "success"; }
            @Override public void onFailure(String errorMessage) { end[0] = errorMessage; }
        });
        task.execute();
        // The main looper is idled every 20 ms so that callbacks queued on it run; after 60 s with
        // no result, null is returned and the caller's assertEquals fails.
        long deadline = System.currentTimeMillis() + 60_000;
        while (end[0] == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return end[0];
    }

    private static byte[] exec(String... command) throws Exception {
        // stderr is thrown away so that stdout, which for the sample dumps is raw PCM, never mixes
        // with log text; a non-zero exit fails the test.
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = process.getInputStream()) {
            in.transferTo(out);
        }
        assertEquals(0, process.waitFor());
        return out.toByteArray();
    }

    /** Makes a file with ffmpeg from a lavfi source. */
    private File make(String name, String source, String... options) throws Exception {
        File file = new File(folder.getRoot(), name);
        String[] head = {"/usr/bin/ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", source};
        // Head, the caller's options and the output path form one array, e.g. 8 + 6 + 1 = 15 slots
        // for the compress input; the options follow -i, so they apply to the output.
        String[] command = new String[head.length + options.length + 1];
        System.arraycopy(head, 0, command, 0, head.length);
        System.arraycopy(options, 0, command, head.length, options.length);
        command[command.length - 1] = file.getPath();
        exec(command);
        return file;
    }

    /** ffprobe's stream and format fields of the first audio stream. */
    private static Map<String, String> probe(File file) throws Exception {
        // Picks the first audio stream and prints each field as key=value with no section
        // wrappers; each line is split at its first '=', and lines with no key are skipped.
        String text = new String(exec("/usr/bin/ffprobe", "-v", "error", "-select_streams", "a:0",
                "-show_entries", "stream=codec_name,channels,sample_rate,bit_rate:format=format_name,duration",
                "-of", "default=noprint_wrappers=1", file.getPath()));
        Map<String, String> fields = new HashMap<>();
        for (String line : text.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) fields.put(line.substring(0, eq), line.substring(eq + 1).trim());
        }
        return fields;
    }

    private File out(String name) {
        return new File(folder.getRoot(), name);
    }

    @Test
    public void compressWritesTheChosenChannelsBitrateAndSampleRate() throws Exception {
        File input = make("in.mp3", "sine=frequency=440:duration=2", "-ac", "1", "-ar", "44100", "-b:a", "128k");
        File output = out("small.mp3");

        // Mono 128k at 44.1 kHz goes to 2 channels, 96000 b/s and 22050 Hz, and probe checks that
        // each setting came through and that the container stays mp3.
        CompressTask task = new CompressTask(2, 96000, 22050, input.getPath(), output.getPath());
        assertEquals("success", run(task));

        Map<String, String> info = probe(output);
        assertEquals("2", info.get("channels"));
        assertEquals("22050", info.get("sample_rate"));
        assertEquals("96000", info.get("bit_rate"));
        assertEquals("mp3", info.get("format_name"));
    }

    @Test
    public void convertWritesEachChosenFormat() throws Exception {
        File wav = make("in.wav", "sine=frequency=440:duration=1", "-ar", "44100");
        // Each row holds the output name, the expected codec and ffprobe's format_name; .m4a is
        // reported under the whole MP4 family name.
        String[][] expected = {
                {"out.mp3", "mp3", "mp3"},
                {"out.aac", "aac", "aac"},
                {"out.m4a", "aac", "mov,mp4,m4a,3gp,3g2,mj2"},
        };
        for (String[] row : expected) {
            File output = out(row[0]);
            assertEquals(row[0], "success", run(new AudioConverter(wav.getPath(), output.getPath())));
            Map<String, String> info = probe(output);
            assertEquals(row[0], row[1], info.get("codec_name"));
            assertEquals(row[0], row[2], info.get("format_name"));
        }
        // Converting the mp3 back to .wav must give 16-bit little-endian PCM.
        File back = out("back.wav");
        assertEquals("success", run(new AudioConverter(out("out.mp3").getPath(), back.getPath())));
        Map<String, String> info = probe(back);
        assertEquals("pcm_s16le", info.get("codec_name"));
        assertEquals("wav", info.get("format_name"));
    }

    @Test
    public void speedDividesTheDurationBySpeed() throws Exception {
        File input = make("in.wav", "sine=frequency=440:duration=3", "-ar", "44100");
        File output = out("fast.wav");

        // At 1.5x, 3 s of tone becomes 3 / 1.5 = 2 s.
        assertEquals("success", run(new SpeedChangeTask(1.5f, input.getPath(), output.getPath())));

        assertEquals(2.0, Double.parseDouble(probe(output).get("duration")), 0.05);
    }

    @Test
    public void reverseWritesTheSamplesBackwards() throws Exception {
        // A rising chirp: its reverse falls, and sample i of the output is sample n-1-i of the input.
        File input = make("in.wav", "aevalsrc=0.8*sin(2*PI*(200+800*t)*t):s=8000:d=0.5", "-c:a", "pcm_s16le");
        File output = out("reversed.wav");

        assertEquals("success", run(new ReverseTask(input.getPath(), output.getPath())));

        // Raw s16le has 2 bytes per sample, so 0.5 s at 8000 Hz is 4000 samples, or 8000 bytes.
        byte[] forward = exec("/usr/bin/ffmpeg", "-v", "error", "-i", input.getPath(), "-f", "s16le", "-");
        byte[] backward = exec("/usr/bin/ffmpeg", "-v", "error", "-i", output.getPath(), "-f", "s16le", "-");
        assertEquals(4000 * 2, forward.length);
        byte[] expected = new byte[forward.length];
        // Whole samples are reversed, not single bytes: the pair at i and i+1 moves to the
        // mirrored pair, keeping low byte before high byte. For example, bytes 0 and 1 land at
        // 7998 and 7999.
        for (int i = 0; i < forward.length; i += 2) {
            expected[forward.length - 2 - i] = forward[i];
            expected[forward.length - 1 - i] = forward[i + 1];
        }
        assertArrayEquals(expected, backward);
    }
}

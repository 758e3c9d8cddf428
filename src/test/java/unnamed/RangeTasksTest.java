/*
 * Runs AudioTrimmer, SplitAudioTrimmer and MuteAudioTask against a real ffmpeg on sine tones
 * written into a temporary folder, then measures what they wrote with ffprobe and ffmpeg's
 * volumedetect filter. Each test makes an input with tone and hands the task to run, which drives
 * it through CommandTaskTest.run with a Recorder. It then checks the recorded events, the output's
 * duration and, for fades and mute, the peak level of chosen time windows. The ffmpeg and ffprobe
 * binaries are started by bare name, so they must be on the PATH.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The range tools' FFmpeg tasks, run for real on short tones made by ffmpeg. */
@RunWith(RobolectricTestRunner.class)
public class RangeTasksTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Records "start", "success" and "failure", without progress or messages. */
    static class Recorder extends CommandTaskTest.Recorder {
        @Override public void onProgress(String message) { }
        @Override public void onFailure(String errorMessage) { events.add("failure"); }
    }

    /**
     * A fresh Recorder per call keeps the events of one run apart from another's, as the Opus
     * check in the first test needs.
     */
    private static Recorder run(CommandTask task) throws InterruptedException {
        return CommandTaskTest.run(task, new Recorder());
    }

    /**
     * Merges stderr into stdout, where ffmpeg writes its log and the volumedetect report, reads
     * every line until the stream closes, then waits for exit. The text is returned whatever the
     * exit code, so callers parse it or check the written file.
     */
    private static String exec(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line;
            while ((line = r.readLine()) != null) out.append(line).append('\n');
        }
        p.waitFor();
        return out.toString();
    }

    /** A 440 Hz stereo tone of the given seconds, 44.1 kHz WAV. */
    private String tone(int seconds) throws Exception {
        File f = new File(folder.getRoot(), "tone.wav");
        // The -y flag overwrites the same tone.wav on each call, so a test that calls tone twice
        // gets the same file written again; the length check catches an ffmpeg that wrote nothing.
        exec("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=frequency=440:sample_rate=44100:duration=" + seconds,
                "-ac", "2", f.getPath());
        assertTrue(f.length() > 0);
        return f.getPath();
    }

    private static double duration(String path) throws Exception {
        // With no section wrappers and no keys (nw=1:nk=1), ffprobe prints a single number such as
        // 2.000000, parsed after trimming the newline.
        return Double.parseDouble(exec("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=nw=1:nk=1", path).trim());
    }

    /** The loudest sample, in dB, between from and to seconds of the file. */
    private static double maxVolume(String path, double from, double to) throws Exception {
        // -ss and -t come before -i, so only to - from seconds are read from the input, e.g. 0.4 s
        // for the window 0.8 to 1.2; the null muxer decodes without writing a file.
        String log = exec("ffmpeg", "-hide_banner", "-ss", String.valueOf(from), "-t", String.valueOf(to - from),
                "-i", path, "-af", "volumedetect", "-f", "null", "-");
        // A window of pure digital silence is reported as -inf, which becomes -200 so that
        // comparisons such as < -80 still hold; the log is the assertion message when no report is
        // found.
        Matcher m = Pattern.compile("max_volume: (-?[0-9.]+|-inf) dB").matcher(log);
        assertTrue(log, m.find());
        return "-inf".equals(m.group(1)) ? -200 : Double.parseDouble(m.group(1));
    }

    private String out(String name) {
        return new File(folder.getRoot(), name).getPath();
    }

    @Test
    public void trimKeepsTheRangeWithFades() throws Exception {
        String out = out("kept.wav");
        // Keeps 2 s from second 1, with a 0.5 s fade at each end, as the trim screen's save does.
        Recorder r = run(new AudioTrimmer(1f, 2f, tone(5), out, 0.5f, 0.5f));
        assertEquals(Arrays.asList("start", "success"), r.events);
        assertEquals(2.0, duration(out), 0.05);
        // The first and last 20 ms of the kept 2 s lie inside the 0.5 s fades, so their peak must
        // be more than 20 dB below the middle window, which no fade reaches.
        assertTrue(maxVolume(out, 0, 0.02) < maxVolume(out, 0.8, 1.2) - 20);
        assertTrue(maxVolume(out, 1.98, 2.0) < maxVolume(out, 0.8, 1.2) - 20);
        // libopus takes no 44100 Hz input, so an Opus re-encode leaves the rate to it.
        String opus = out("kept.opus");
        assertEquals(Arrays.asList("start", "success"), run(new AudioTrimmer(1f, 2f, tone(5), opus, 0.5f, 0.5f)).events);
        assertEquals(2.0, duration(opus), 0.05);
    }

    @Test
    public void trimWithoutFadeCopiesTheRange() throws Exception {
        String out = out("copy.wav");
        // With null fades the args end up holding the word copy; starting at second 3 of a 5 s
        // tone, 2 s remain to the end.
        AudioTrimmer trimmer = new AudioTrimmer(3f, 2f, tone(5), out, null, null);
        Recorder r = run(trimmer);
        assertTrue(r.events.contains("success"));
        assertTrue(Arrays.asList(trimmer.args).contains("copy"));
        assertEquals(2.0, duration(out), 0.05);
    }

    @Test
    public void failedStreamCopyReencodes() throws Exception {
        // PCM can't be copied into an MP3 file, so the trimmer encodes it with the first candidate.
        String out = out("copy.mp3");
        AudioTrimmer trimmer = new AudioTrimmer(0f, 2f, tone(3), out, 0f, 0f);
        Recorder r = run(trimmer);
        assertTrue(r.events.contains("success"));
        // args is read after the run, so it shows that the command that succeeded used the
        // libmp3lame encoder.
        assertTrue(Arrays.asList(trimmer.args).contains("libmp3lame"));
        assertEquals(2.0, duration(out), 0.1);
    }

    @Test
    public void trimOfAMissingFileFailsOnceTheCandidatesRunOut() throws Exception {
        AudioTrimmer trimmer = new AudioTrimmer(0f, 1f, out("missing.wav"), out("x.wav"), 0f, 0f);
        Recorder r = run(trimmer);
        // Only the last event is checked, because each attempt adds its own start before the final
        // failure.
        assertEquals("failure", r.events.get(r.events.size() - 1));
        // The copy, then pcm_s16le, pcm_s24le and pcm_f32le.
        assertEquals(4, r.events.stream().filter("start"::equals).count());
    }

    @Test
    public void removeCutsTheMiddleOut() throws Exception {
        String head = out("head.wav"), tail = out("tail.wav"), out = out("removed.wav");
        // Cutting 1.5 to 3 s out of 5 s joins the head, 0 to 1.5 s, to the tail, 3 to 5 s: 1.5 + 2
        // = 3.5 s.
        Recorder r = run(new SplitAudioTrimmer(1.5f, 3f, 5f, tone(5), head, tail, out, 0f, 0f));
        assertEquals("success", r.events.get(r.events.size() - 1));
        assertEquals(3.5, duration(out), 0.05);
        // The head and tail are intermediate files, and both are gone once the task has succeeded.
        assertFalse(new File(head).exists() || new File(tail).exists());
    }

    @Test
    public void removeFailsWhenThePartsCantBeCut() throws Exception {
        // A missing input makes the cut fail, and the task reports just one start and one failure,
        // writing no joined output.
        Recorder r = run(new SplitAudioTrimmer(1f, 2f, 3f, out("missing.wav"), out("h.wav"), out("t.wav"),
                out("o.wav"), 0f, 0f));
        assertEquals(Arrays.asList("start", "failure"), r.events);
        assertFalse(new File(out("o.wav")).exists());
    }

    @Test
    public void muteSilencesTheRangeAndKeepsTheLength() throws Exception {
        String out = out("muted.wav");
        Recorder r = run(new MuteAudioTask(1f, 2f, tone(4), out));
        assertEquals(Arrays.asList("start", "success"), r.events);
        assertEquals(4.0, duration(out), 0.05);
        // The windows stay 50 ms or more clear of 1 s and 2 s, so the edges of the range do not
        // count; below -80 dB is silence, while above -30 dB the tone is still there.
        assertTrue(maxVolume(out, 1.05, 1.95) < -80);
        assertTrue(maxVolume(out, 0.2, 0.9) > -30);
        assertTrue(maxVolume(out, 2.1, 3.9) > -30);
    }
}

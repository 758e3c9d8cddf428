/*
 * Runs real ffmpeg commands through a CommandTask subclass and records every listener callback in
 * order. The run helpers attach the recorder, call execute, and idle the Robolectric main looper
 * until a success or failure is recorded or 60 seconds pass. Other tests call notifyLog by
 * reflection with hand-written log lines to check how size figures and error lines become progress
 * and failure messages. The application's static success and failure counters are compared before
 * and after each real run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.Level;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.ReturnCode;
import com.welterex.audioeditor.MusicEditorApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CommandTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A task that runs the command it is given, as each tool's task runs its own. */
    static class FixedCommandTask extends CommandTask {
        private final String[] command;

        FixedCommandTask(String... command) {
            this.command = command;
        }

        @Override
        public void execute() {
            executeCommand(command);
        }
    }

    /** Records the listener's calls in order, as "start", "progress:...", "success", "failure:...". */
    static class Recorder implements CommandTask.Listener {
        /**
         * Each entry starts with its callback name, which finished() relies on to spot a failure
         * whatever its message.
         */
        final List<String> events = new ArrayList<>();

        @Override public void onStart() { events.add("start"); }
        @Override public void onProgress(String message) { events.add("progress:" + message); }
        @Override public void onSuccess() { events.add("success"); }
        @Override public void onFailure(String errorMessage) { events.add("failure:" + errorMessage); }

        boolean finished() {
            return events.contains("success") || events.stream().anyMatch(e -> e.startsWith("failure"));
        }
    }

    /** Runs the task and lets the main looper run until the ffmpeg thread's result has been handled. */
    private static Recorder run(CommandTask task) throws InterruptedException {
        return run(task, new Recorder());
    }

    /**
     * Generic in the recorder type, so a caller can pass a Recorder subclass and get it back with
     * its own type.
     */
    static <R extends Recorder> R run(CommandTask task, R recorder) throws InterruptedException {
        task.setListener(recorder);
        task.execute();
        long deadline = System.currentTimeMillis() + 60_000;
        // Idling and sleeping take turns: idling delivers what has been posted so far, and the
        // sleep gives the ffmpeg thread time before the next pass. After 60 s the loop gives up
        // and the assertions report whatever was recorded.
        while (!recorder.finished() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs anything still queued once the end event is in.
        shadowOf(Looper.getMainLooper()).idle();
        return recorder;
    }

    /** A one-second 440 Hz tone, 8 kHz mono WAV, made by ffmpeg. */
    private File makeTone() throws Exception {
        File tone = new File(folder.getRoot(), "tone.wav");
        assertTrue(ReturnCode.isSuccess(FFmpegKit.executeWithArguments(new String[]{
                "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=1", "-ar", "8000", tone.getPath()
        }).getReturnCode()));
        return tone;
    }

    @Test
    public void commandProducesTheFileAndReportsStartSizeAndSuccess() throws Exception {
        File input = makeTone();
        File output = new File(folder.getRoot(), "out.wav");
        // The counter is static and shared across tests, so the test compares it with its value
        // before the run.
        int successes = MusicEditorApplication.successCount;

        Recorder recorder = run(new FixedCommandTask("-y", "-i", input.getPath(), "-c:a", "pcm_s16le", output.getPath()));

        List<String> events = recorder.events;
        // One second at 8 kHz as 16-bit mono PCM is 16,000 bytes of samples, so the file must
        // exceed that once the WAV header is added.
        assertTrue(output.length() > 16_000);
        assertEquals("start", events.get(0));
        // The last progress figure is the output size in whole kilobytes, e.g. 16,044 bytes gives
        // 15.67 and shows as 16 KB, followed by success.
        assertEquals(Arrays.asList("progress:" + Math.round(output.length() / 1024.0) + " KB", "success"),
                events.subList(events.size() - 2, events.size()));
        assertEquals(successes + 1, MusicEditorApplication.successCount);
    }

    @Test
    public void missingInputFailsWithFfmpegsErrorLine() throws Exception {
        File missing = new File(folder.getRoot(), "missing.wav");
        File output = new File(folder.getRoot(), "out.wav");
        int failures = MusicEditorApplication.failureCount;

        Recorder recorder = run(new FixedCommandTask("-y", "-i", missing.getPath(), output.getPath()));

        String line = missing.getPath() + ": No such file or directory";
        // ffmpeg's error line arrives as progress first and is then reused unchanged as the
        // failure message.
        assertEquals(Arrays.asList("start", "progress:" + line, "failure:" + line), recorder.events);
        assertFalse(output.exists());
        assertEquals(failures + 1, MusicEditorApplication.failureCount);
    }

    /** Feeds log lines to the task as ffmpeg's log callback does, and returns what the listener got. */
    private static List<String> feed(CommandTask task, Level level, String... lines) throws Exception {
        Recorder recorder = new Recorder();
        task.setListener(recorder);
        // notifyLog is not public, so it is called by reflection with the same Log objects
        // ffmpeg's callback would pass.
        Method notifyLog = CommandTask.class.getDeclaredMethod("notifyLog", Log.class);
        notifyLog.setAccessible(true);
        for (String line : lines) {
            notifyLog.invoke(task, new Log(level, line));
        }
        shadowOf(Looper.getMainLooper()).idle();
        return recorder.events;
    }

    @Test
    public void sizeFiguresAreReportedInKilobytesBelow1024AndInMegabytesFrom1024() throws Exception {
        Locale locale = Locale.getDefault();
        // Set to US so the megabyte figures use a dot as the decimal separator; the previous
        // default is restored in finally.
        Locale.setDefault(Locale.US);
        try {
            List<String> events = feed(new FixedCommandTask(), Level.AV_LOG_INFO,
                    "size=     512kB time=00:00:32.00 bitrate= 131.1kbits/s speed= 300x",
                    "size=    1023kB",
                    "size=    1024kB",
                    "Lsize=    2560kB time=00:02:40.00",
                    // Past the int range: no figure.
                    "size= 99999999999kB",
                    // No size figure at all, or one that ffmpeg has not got yet.
                    "Stream #0:0 -> #0:0 (pcm_s16le (native) -> mp3 (libmp3lame))",
                    "size=N/A time=00:00:01.00");
            // 1024 kB is the first value shown in megabytes, 1024 / 1024 = 1.00 MB, and 2560 kB
            // gives 2.50 MB. The Lsize line counts too, while the overflowing, size-less and N/A
            // lines add nothing.
            assertEquals(Arrays.asList("progress:512 KB", "progress:1023 KB", "progress:1.00 MB", "progress:2.50 MB"),
                    events);
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void onlyErrorLinesBecomeTheFailureMessageAndAreReportedAsTheyAre() throws Exception {
        CommandTask task = new FixedCommandTask();
        // Error-level lines pass through whole, even one containing a size figure, while warning
        // and fatal lines produce no progress at all.
        assertEquals(Arrays.asList("progress:first error size=10kB", "progress:last error"),
                feed(task, Level.AV_LOG_ERROR, "first error size=10kB", "last error"));
        assertEquals(Arrays.asList(), feed(task, Level.AV_LOG_WARNING, "a warning"));
        assertEquals(Arrays.asList(), feed(task, Level.AV_LOG_FATAL, "Conversion failed!"));

        // handleFailure sets errorMessage to the last error line seen.
        task.handleFailure();
        assertEquals("last error", task.errorMessage);
    }
}

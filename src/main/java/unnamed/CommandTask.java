/*
 * Runs an FFmpeg command asynchronously through FFmpegKit and relays its lifecycle to a Listener
 * on the application's main looper. A subclass's execute() builds the arguments and calls
 * executeCommand, which first posts onStart and then launches the run. Each log line from
 * FFmpegKit is split: error-level lines are stored in errorMessage and posted as progress, while
 * other lines are scanned for an output size. The completion callback is posted to the main
 * looper, where the return code chooses handleSuccess or handleFailure, and handleFailure reports
 * the stored errorMessage.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.Level;
import com.arthenica.ffmpegkit.ReturnCode;
import com.welterex.audioeditor.MusicEditorApplication;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CommandTask {

    public static final String LOG_TAG = "BaseCommand";

    /**
     * Holds the default text until an error-level log line replaces it, so the last such line
     * before completion is what onFailure receives.
     */
    public String errorMessage = "Unknown error";
    /**
     * Keeps the arguments of the most recent executeCommand call.
     */
    public String[] args = null;
    public Listener listener;

    // Starts the command asynchronously; a failure to launch it is reported as a failed run.
    public void executeCommand(String[] command) {
        Arrays.toString(command);
        args = command;
        try {
            // Posted before launch, so onStart is queued ahead of any progress or result post; a
            // launch exception makes handleFailure run at once on the caller's thread, ahead of
            // that queued onStart.
            dispatchStart();
            FFmpegKit.executeWithArgumentsAsync(
                    command,
                    this::notifyResult,
                    this::notifyLog,
                    statistics -> {}
            );
        } catch (Exception e) {
            e.getMessage();
            handleFailure();
        }
    }

    /**
     * Subclasses build their arguments here and pass them to executeCommand.
     */
    public abstract void execute();

    private void onResultReady(FFmpegSession result) {
        // Only a successful return code counts as success; any other code goes to handleFailure.
        if (ReturnCode.isSuccess(result.getReturnCode())) {
            handleSuccess();
        } else {
            handleFailure();
        }
    }

    private void notifyResult(FFmpegSession taskResult) {
        // A new Handler bound to the application's main looper is made on each post, so listener
        // callbacks run on the main thread.
        new Handler(MusicEditorApplication.getInstance().getMainLooper()).post(() -> onResultReady(taskResult));
    }

    private void notifyLog(com.arthenica.ffmpegkit.Log logEvent) {
        Log.e(LOG_TAG, "execute: " + logEvent.getMessage());
        // Every line is logged at error priority above, but only error-level lines become the
        // error message; all other lines go to size parsing.
        if (logEvent.getLevel() == Level.AV_LOG_ERROR) {
            postProgress(logEvent.getMessage());
            logEvent.toString();
            errorMessage = logEvent.getMessage();
            Analytics.instance.track(errorMessage);
        } else {
            parseOutputSize(logEvent.getMessage());
        }
    }

    private void notifyStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    private void emitStatus(String message) {
        if (listener != null) {
            listener.onProgress(message);
        }
    }

    private void emitProgress(String info) {
        if (listener != null) {
            listener.onProgress(info);
        }
    }

    // Handles the failure of the command execution.
    public void handleFailure() {
        // The counters live on the application, so every task instance adds to the same totals.
        MusicEditorApplication.failureCount++;
        if (listener != null) {
            listener.onFailure(errorMessage);
        }
        Analytics.instance.track("Save Failed ");
    }

    // Emits a start event to the listener registered for this command instance
    public void dispatchStart() {
        new Handler(MusicEditorApplication.getInstance().getMainLooper()).post(this::notifyStart);
    }

    // Handles the successful completion of the command execution.
    public void handleSuccess() {
        MusicEditorApplication.successCount++;
        Log.e(LOG_TAG, "onExecuteSuccess: ");
        if (listener != null) {
            listener.onSuccess();
        }
        Analytics.instance.track("Save Success");
    }

    // Extracts the output size from a log line and reports it in KB or MB
    private void parseOutputSize(String message) {
        if (message == null || message.isEmpty()) return;
        // For example, "size=    2048kB" gives group 1 as "2048".
        final Pattern AUDIO_SIZE_PATTERN = Pattern.compile("size=\\s*(\\d+)kB");

        try {
            Matcher matcher = AUDIO_SIZE_PATTERN.matcher(message);
            if (matcher.find()) {
                String sizeStr = matcher.group(1);
                if (sizeStr != null && !sizeStr.isEmpty()) {

                    // Tracing: 512 gives "512 KB", 1536 gives 1.5 and "1.50 MB"; the format uses
                    // the default locale, so the decimal mark can differ, and digits too large for
                    // an int throw NumberFormatException, which is caught below.
                    int sizeKB = Integer.parseInt(sizeStr);
                    String resultStr;
                    if (sizeKB >= 1024) {
                        double sizeMB = sizeKB / 1024.0;
                        resultStr = String.format("%.2f MB", sizeMB);
                    } else {
                        resultStr = sizeKB + " KB";
                    }
                    postSize(resultStr);
                }
            }
        } catch (NumberFormatException ignored) {
            // ignore malformed size
        }
    }

    // Posts a progress update to the listener
    private void postProgress(String message) {
        Handler handler = new Handler(MusicEditorApplication.getInstance().getMainLooper());
        handler.post(() -> emitStatus(message));
    }

    // Posts a progress update to the listener
    private void postSize(String info) {
        Handler handler = new Handler(MusicEditorApplication.getInstance().getMainLooper());
        handler.post(() -> emitProgress(info));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onStart();
        void onProgress(String message);
        void onSuccess();
        void onFailure(String errorMessage);
    }
}

/*
 * Drives a screen for cutting a chosen range out of an audio file. It reads the file from the
 * launching intent, fills the screen's labels and range slider, and stores the selected start and
 * end in milliseconds. On save it asks for a name, then runs one of three trim or split tasks that
 * write the remaining audio to a new file. The audio field must be set by handleIntent or
 * applyResult before updateRange or startSave runs. The tasks' callbacks share progressDialog,
 * outputPath and the static saveCompleted flag; on success they open the details screen on the new
 * file and close this one.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.welterex.audioeditor.MusicEditorApplication;
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity;
import com.welterex.audioeditor.screens.remove_screen.RemoveScreenActivity;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

public class RemoveAudioController {
    /**
     * Keeps the screen for all later label updates and closing, and reports the screen's opening
     * to RemoveTracker once per controller.
     */
    public RemoveAudioController(RemoveScreenActivity removeAudioScreen) {
        this.activity = removeAudioScreen;
        RemoveTracker.onOpen();
    }

    /**
     * Writes the current file's details into the screen: the a_label_length string formatted with
     * the title goes to setDurationText, the formatted duration to setTitleText, the formatted
     * size to setEndLabelText, the format to setRangeText and the c_label_size string with the
     * path to setSizeText.
     */
    public final void refreshAudioLabels() {
        this.activity.setDurationText(String.format(MusicEditorApplication.applicationContext().getString(R.string.a_label_length), this.audio.getTitle()));
        this.activity.setTitleText(DurationFormatter.format(this.audio.getDuration()));
        this.activity.setEndLabelText(FileSizeFormatter.format(this.audio.getSize()));
        this.activity.setRangeText(this.audio.getFormat());
        this.activity.setSizeText(String.format(MusicEditorApplication.getInstance().getApplicationContext().getString(R.string.c_label_size), this.audio.getPath()));
        // The slider spans the whole file, from 0 to getDuration.
        this.activity.setRangeValues(0.0f, this.audio.getDuration());
        // The initial selection covers the middle 40 percent: for a duration of 10000 it runs from
        // 3000 to 7000.
        this.activity.applyRange(this.audio.getDuration() * 0.3f, this.audio.getDuration() * 0.7f);
    }

    /**
     * Takes the AUDIO extra as the current file. A null intent or a missing extra closes the
     * screen instead, and the labels are filled only when a file arrived.
     */
    public void handleIntent(Intent intent) {
        if (intent == null) {
            this.activity.closeScreen();
            return;
        }
        AudioFile audioFile = (AudioFile) intent.getSerializableExtra("AUDIO");
        // The field is assigned before the null check, so a missing extra also leaves audio null.
        this.audio = audioFile;
        if (audioFile == null) {
            this.activity.closeScreen();
            return;
        }
        refreshAudioLabels();
    }

    /**
     * Replaces any showing progress dialog with a new non-cancelable one, resets the shared
     * saveCompleted flag, and starts a timer that rewrites that dialog's message once per second.
     */
    public void startProgressCountdown() {
        // Any exception from dismiss is caught and ignored, so a new dialog is still created.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        this.progressDialog = new LoadingDialog(this.activity);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
        saveCompleted = Boolean.FALSE;
        RemoveTracker.onStart();
        // Shows timed progress for 8 seconds, then reports the result
        new CountDownTimer(8000L, 1000L) {
            @Override
            @SuppressLint("WrongConstant")
            public void onFinish() {
                // The dialog is closed before the result is shown. The toast depends on succeeded:
                // message_saved and onSuccess when true, an Error toast and onFailure otherwise.
                if (RemoveAudioController.this.progressDialog != null && RemoveAudioController.this.progressDialog.isShowing()) {
                    try {
                        RemoveAudioController.this.progressDialog.dismiss();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                if (RemoveAudioController.this.succeeded) {
                    Toast.makeText(MusicEditorApplication.applicationContext(), R.string.message_saved, Toast.LENGTH_SHORT).show();
                    RemoveTracker.onSuccess();
                    return;
                }
                Toast.makeText(MusicEditorApplication.applicationContext(), "Error", Toast.LENGTH_SHORT).show();
                RemoveTracker.onFailure();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks are skipped while the screen is finishing or once the dialog is gone, so
                // no update reaches a closed window.
                if (RemoveAudioController.this.activity.isFinishing()) {
                    return;
                }
                if (RemoveAudioController.this.progressDialog == null || !RemoveAudioController.this.progressDialog.isShowing()) {
                    return;
                }
                // percent is the elapsed share of the 8000 ms: with 6000 ms left it is (8000 -
                // 6000) / 8000 * 100 = 25.
                int percent = (int) ((8000.0f - millisUntilFinished) / 8000.0f * 100.0f);
                String format = MusicEditorApplication.applicationContext().getString(R.string.format_progress);
                // The message shows the percent, the elapsed time and the total time, both derived
                // from totalSeconds and truncated to whole seconds before being turned into
                // milliseconds. With totalSeconds 40 and 25 percent, the formatter gets 10000 and
                // 40000.
                RemoveAudioController.this.progressDialog.updateMessage(String.format(format, percent,
                        DurationFormatter.format((int) (RemoveAudioController.this.totalSeconds * percent * 0.01f) * 1000),
                        DurationFormatter.format((int) RemoveAudioController.this.totalSeconds * 1000)));
            }
        }.start();
    }

    public void closeScreen() {
        this.activity.closeScreen();
    }

    /** Opens the details screen on the saved file, from the application context. */
    public void openAudioDetails(String path) {
        Intent intent = new Intent(MusicEditorApplication.applicationContext(), AudioDetailsActivity.class);
        intent.putExtra("extra_audio_path", path);
        // The FROM extra carries 10012, the same code this class passes to
        // StorageUtils.getSaveDirectory.
        intent.putExtra("FROM", 10012);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MusicEditorApplication.applicationContext().startActivity(intent);
    }

    /**
     * Deletes the direct children of the Reserve folder under the save directory, where the split
     * task writes its two temporary files. Nothing happens when the save directory string is empty
     * or Reserve does not exist.
     */
    public void clearReserveFolder() {
        String root = StorageUtils.getSaveDirectory(10012);
        if (!TextUtils.isEmpty(root)) {
            File file = new File(root, "Reserve");
            if (!file.exists()) {
                return;
            }
            // listFiles returns null when Reserve is not a directory or cannot be read, so that
            // case is skipped. File.delete does not remove a subfolder that still has content.
            File[] listFiles = file.listFiles();
            if (listFiles != null) {
                for (File child : listFiles) {
                    if (child.exists()) {
                        // A thrown exception, such as a SecurityException, is ignored so the loop
                        // continues with the next file.
                        try {
                            child.delete();
                        } catch (Exception e) {
                            e.getMessage();
                        }
                    }
                }
            }
        }
    }

    /**
     * Stores a new selection in milliseconds and shows it. Nothing is stored while no file is
     * loaded, so startMs and endMs stay at -1 until a file exists.
     */
    public void updateRange(float start, float end) {
        if (this.audio == null) {
            return;
        }
        this.startMs = start;
        this.endMs = end;
        // setTotalTimeText gets the start, setStartTimeText the end and setStartLabelText the
        // length, each truncated to whole milliseconds. For a selection of 5000 to 20000, the
        // length is 15000.
        this.activity.setTotalTimeText(DurationFormatter.format((int) start));
        this.activity.setStartTimeText(DurationFormatter.format((int) end));
        this.activity.setStartLabelText(DurationFormatter.format((int) (end - start)));
    }

    /**
     * Takes the file carried by a selection event as the new current file and refreshes the
     * labels. A null event, or an event without a file, leaves everything unchanged.
     */
    public void applyResult(RemoveSelectAudioEvent result) {
        AudioFile resultAudio;
        if (result != null && (resultAudio = result.getAudio()) != null) {
            this.audio = resultAudio;
            refreshAudioLabels();
        }
    }

    @SuppressLint("WrongConstant")
    public void startSave() {
        // The request is reported before any check, so it is counted even when nothing else
        // happens.
        RemoveTracker.onSaveRequested();
        // Saving goes on only when the selection leaves some audio out, meaning the start is past
        // 0 or the end is before the duration; audio must already be set. With the initial -1
        // values the end test passes, but startSec is then negative and the method returns below.
        if (!this.activity.isFinishing() && (this.startMs > 0.0f || this.endMs < this.audio.getDuration())) {
            RenameDialog existingDialog = this.renameDialog;
            // A naming dialog that is already showing blocks a second one.
            if (existingDialog == null || !existingDialog.isShowing()) {
                // Times are converted from milliseconds to seconds for the tasks. A negative value
                // means updateRange has not stored a range yet.
                float startSec = this.startMs / 1000.0f;
                if (startSec < 0.0f) {
                    return;
                }
                float endSec = this.endMs / 1000.0f;
                if (endSec < 0.0f) {
                    return;
                }
                // An empty selection has nothing to remove, so a warning dialog with its cancel
                // button hidden is shown instead.
                if (startSec == endSec) {
                    MessageDialog messageDialog = new MessageDialog(this.activity);
                    messageDialog.titleView.setText(R.string.warning_title);
                    messageDialog.messageView.setText(R.string.message_same_area_time);
                    messageDialog.cancelButton.setVisibility(View.GONE);
                    messageDialog.show();
                    return;
                }
                // Without a save directory neither output folder can be made, so the save stops
                // with a toast.
                String root = StorageUtils.getSaveDirectory(10012);
                if (TextUtils.isEmpty(root)) {
                    Toast.makeText(MusicEditorApplication.getInstance().getApplicationContext(), "File name error", Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = new File(root, "Reserve");
                // mkdirs can fail, so existence is checked again afterwards. Reserve holds the
                // split task's temporary files.
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (!file.exists()) {
                    Toast.makeText(MusicEditorApplication.getInstance().getApplicationContext(), "File not exit", Toast.LENGTH_SHORT).show();
                    return;
                }
                String reservePath = file.getAbsolutePath();
                // Audio is the folder that receives the finished file, created and rechecked the
                // same way as Reserve.
                File audioDir = new File(root, "Audio");
                if (!audioDir.exists()) {
                    audioDir.mkdirs();
                }
                if (!audioDir.exists()) {
                    Toast.makeText(MusicEditorApplication.getInstance().getApplicationContext(), "file not found", Toast.LENGTH_SHORT).show();
                    return;
                }
                String audioPath = audioDir.getAbsolutePath();
                // The dialog is prefilled with the current title and stored, so the check above
                // sees it while it is showing.
                RenameDialog saveDialog = new RenameDialog(this.activity, this.audio.getTitle());
                this.renameDialog = saveDialog;
                // reservePath, audioPath, startSec and endSec are fixed now, but the branch below
                // is chosen from startMs and endMs as they are at the moment the name is
                // confirmed.
                saveDialog.onSaveListener = new RenameDialog.OnSaveListener() {
                                           @Override
                                           public void onSave(String name) {
                                               // A new non-cancelable progress dialog replaces the
                                               // field, and every task callback below checks and
                                               // dismisses this one.
                                               RemoveAudioController.this.progressDialog = new LoadingDialog(RemoveAudioController.this.activity);
                                               RemoveAudioController.this.progressDialog.setCancelable(false);
                                               RemoveAudioController.this.progressDialog.show();
                                               // The name, a timestamp and the lowercased extension
                                               // give the file name. "clip" with MP3 gives
                                               // Audio/clip_<timestamp>.mp3.
                                               RemoveAudioController.this.outputPath = audioPath + File.separator + name + "_" + StorageUtils.timestamp() + "." + RemoveAudioController.this.audio.getExtension().toLowerCase(Locale.ROOT);
                                               // When the selection starts at the very beginning,
                                               // only the tail after endSec is kept. For a 60000 ms
                                               // file and a range of 0 to 20000, totalSeconds is 60
                                               // - 20 = 40, and the trimmer gets 20 and 40.
                                               if (RemoveAudioController.this.startMs == 0.0f && RemoveAudioController.this.endMs < RemoveAudioController.this.audio.getDuration()) {
                                                   RemoveAudioController.this.totalSeconds = (RemoveAudioController.this.audio.getDuration() / 1000.0f) - endSec;
                                                   // succeeded is cleared before the task runs, because
                                                   // the countdown's onFinish reads it.
                                                   RemoveAudioController.this.succeeded = false;
                                                   // The configured fades, both 0 from the initializer,
                                                   // are passed with the source and output paths.
                                                   AudioTrimmer trimTask = new AudioTrimmer(endSec, RemoveAudioController.this.totalSeconds, RemoveAudioController.this.audio.getPath(), RemoveAudioController.this.outputPath, RemoveAudioController.this.fadeInValue, RemoveAudioController.this.fadeOutValue);
                                                   trimTask.listener = new CommandTask.Listener() {
                                                                          @Override
                                                                          public void onStart() {
                                                                              RemoveTracker.onStart();
                                                                          }

                                                                          @Override
                                                                          public void onSuccess() {
                                                                              if (RemoveAudioController.this.progressDialog != null && RemoveAudioController.this.progressDialog.isShowing()) {
                                                                                  try {
                                                                                      RemoveAudioController.this.progressDialog.dismiss();
                                                                                      RemoveAudioController.saveCompleted = true;
                                                                                  } catch (Exception e) {
                                                                                      e.getMessage();
                                                                                  }
                                                                              }
                                                                              RemoveAudioController.this.openAudioDetails(RemoveAudioController.this.outputPath);
                                                                              RemoveTracker.onSuccess();
                                                                              RemoveAudioController.this.closeScreen();
                                                                          }

                                                                          @Override
                                                                          public void onProgress(String message) {
                                                                              if (RemoveAudioController.this.activity.isFinishing()) {
                                                                                  return;
                                                                              }
                                                                              if (RemoveAudioController.this.progressDialog == null || !RemoveAudioController.this.progressDialog.isShowing()) {
                                                                                  return;
                                                                              }
                                                                              RemoveAudioController.this.progressDialog.updateMessage(message);
                                                                          }

                                                                          @Override
                                                                          @SuppressLint("WrongConstant")
                                                                          public void onFailure(String message) {
                                                                              if (RemoveAudioController.this.progressDialog != null && RemoveAudioController.this.progressDialog.isShowing()) {
                                                                                  try {
                                                                                      RemoveAudioController.this.progressDialog.dismiss();
                                                                                  } catch (Exception e) {
                                                                                      e.getMessage();
                                                                                  }
                                                                              }
                                                                              Toast.makeText(MusicEditorApplication.applicationContext(), message, Toast.LENGTH_SHORT).show();
                                                                              RemoveTracker.onFailure();
                                                                          }
                                                                      };
                                                   trimTask.execute();
                                               } else if (RemoveAudioController.this.startMs > 0.0f && RemoveAudioController.this.endMs < RemoveAudioController.this.audio.getDuration()) {
                                                   // When the selection lies strictly inside the file,
                                                   // the middle is cut out. SplitAudioTrimmer gets the
                                                   // cut bounds in seconds, the duration in
                                                   // milliseconds, the source path, two Reserve paths
                                                   // named by random UUIDs with the source's lowercased
                                                   // extension, the final path and zero fades.
                                                   SplitAudioTrimmer removeTask = new SplitAudioTrimmer(startSec, endSec, RemoveAudioController.this.audio.getDuration(), RemoveAudioController.this.audio.getPath(), reservePath + File.separator + UUID.randomUUID() + "." + RemoveAudioController.this.audio.getExtension().toLowerCase(Locale.ROOT), reservePath + File.separator + UUID.randomUUID() + "." + RemoveAudioController.this.audio.getExtension().toLowerCase(Locale.ROOT), RemoveAudioController.this.outputPath, Float.valueOf(0.0f), Float.valueOf(0.0f));
                                                   // These callbacks behave like the first branch's:
                                                   // success opens the new file and closes the screen,
                                                   // and failure toasts the message.
                                                   removeTask.listener = new CommandTask.Listener() {
                                                                       @Override
                                                                       public void onStart() {
                                                                           RemoveTracker.onStart();
                                                                       }

                                                                       @Override
                                                                       public void onSuccess() {
                                                                           if (RemoveAudioController.this.progressDialog != null && RemoveAudioController.this.progressDialog.isShowing()) {
                                                                               try {
                                                                                   RemoveAudioController.this.progressDialog.dismiss();
                                                                                   RemoveAudioController.saveCompleted = true;
                                                                               } catch (Exception e) {
                                                                                   e.getMessage();
                                                                               }
                                                                           }
                                                                           RemoveAudioController.this.openAudioDetails(RemoveAudioController.this.outputPath);
                                                                           RemoveTracker.onSuccess();
                                                                           RemoveAudioController.this.closeScreen();
                                                                       }

                                                                       @Override
                                                                       public void onProgress(String message) {
                                                                           if (RemoveAudioController.this.activity.isFinishing()) {
                                                                               return;
                                                                           }
                                                                           if (RemoveAudioController.this.progressDialog == null || !RemoveAudioController.this.progressDialog.isShowing()) {
                                                                               return;
                                                                           }
                                                                           RemoveAudioController.this.progressDialog.updateMessage(message);
                                                                       }

                                                                       @Override
                                                                       @SuppressLint("WrongConstant")
                                                                       public void onFailure(String message) {
                                                                           if (RemoveAudioController.this.progressDialog != null && RemoveAudioController.this.progressDialog.isShowing()) {
                                                                               try {
                                                                                   RemoveAudioController.this.progressDialog.dismiss();
                                                                               } catch (Exception e) {
                                                                                   e.getMessage();
                                                                               }
                                                                           }
                                                                           Toast.makeText(MusicEditorApplication.applicationContext(), message, Toast.LENGTH_SHORT).show();
                                                                           RemoveTracker.onFailure();
                                                                       }
                                                                   };
                                                   removeTask.execute();
                                               } else {
                                                   // In the remaining case the start is past 0 and the
                                                   // end reaches the duration, so only the head before
                                                   // startSec is kept. For a 60000 ms file and a range
                                                   // of 45000 to 60000, totalSeconds is 45, and the
                                                   // trimmer gets 0 and 45.
                                                   RemoveAudioController.this.totalSeconds = startSec;
                                                   RemoveAudioController.this.succeeded = false;
                                                   AudioTrimmer trimTask2 = new AudioTrimmer(0.0f, RemoveAudioController.this.totalSeconds, RemoveAudioController.this.audio.getPath(), RemoveAudioController.this.outputPath, RemoveAudioController.this.fadeInValue, RemoveAudioController.this.fadeOutValue);
                                                   // Same callback handling as the other two branches.
                                                   trimTask2.listener = new CommandTask.Listener() {
                                                                           @Override
                                                                           public void onStart() {
                                                                               RemoveTracker.onStart();
                                                                           }

                                                                           @Override
                                                                           public void onSuccess() {
                                                                               if (RemoveAudioController.this.progressDialog != null && RemoveAudioController.this.progressDialog.isShowing()) {
                                                                                   try {
                                                                                       RemoveAudioController.this.progressDialog.dismiss();
                                                                                       RemoveAudioController.saveCompleted = true;
                                                                                   } catch (Exception e) {
                                                                                       e.getMessage();
                                                                                   }
                                                                               }
                                                                               RemoveAudioController.this.openAudioDetails(RemoveAudioController.this.outputPath);
                                                                               RemoveTracker.onSuccess();
                                                                               RemoveAudioController.this.closeScreen();
                                                                           }

                                                                           @Override
                                                                           public void onProgress(String message) {
                                                                               if (RemoveAudioController.this.activity.isFinishing()) {
                                                                                   return;
                                                                               }
                                                                               if (RemoveAudioController.this.progressDialog == null || !RemoveAudioController.this.progressDialog.isShowing()) {
                                                                                   return;
                                                                               }
                                                                               RemoveAudioController.this.progressDialog.updateMessage(message);
                                                                           }

                                                                           @Override
                                                                           @SuppressLint("WrongConstant")
                                                                           public void onFailure(String message) {
                                                                               if (RemoveAudioController.this.progressDialog != null && RemoveAudioController.this.progressDialog.isShowing()) {
                                                                                   try {
                                                                                       RemoveAudioController.this.progressDialog.dismiss();
                                                                                   } catch (Exception e) {
                                                                                       e.getMessage();
                                                                                   }
                                                                               }
                                                                               Toast.makeText(MusicEditorApplication.applicationContext(), message, Toast.LENGTH_SHORT).show();
                                                                               RemoveTracker.onFailure();
                                                                           }
                                                                       };
                                                   trimTask2.execute();
                                               }
                                           }
                                       };
                // Shown only after the listener is attached, so a confirmed name always reaches
                // onSave.
                this.renameDialog.show();
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void onPositionChanged(int position) {
    }

    /**
     * Screen that receives all label text and that closeScreen finishes.
     */
    public final RemoveScreenActivity activity;
    /**
     * Current source file, null until handleIntent or applyResult supplies one and replaced by
     * each later event.
     */
    public AudioFile audio;
    /**
     * Last naming dialog, kept so startSave opens no second one while it is showing.
     */
    public RenameDialog renameDialog;
    /**
     * Length in seconds of the audio kept by a trim branch, also used as the total in the
     * countdown's messages.
     */
    public float totalSeconds;
    /**
     * Fade values passed to AudioTrimmer; both start at 0.
     */
    public Float fadeInValue;
    public Float fadeOutValue;
    /**
     * Path of the file being written, set on each confirmed name and opened on success.
     */
    public String outputPath;
    /**
     * Progress dialog shared by the countdown and the task callbacks; each use checks for null and
     * isShowing first.
     */
    public LoadingDialog progressDialog;
    /**
     * Static, so shared by all controllers: reset to FALSE when a countdown starts and set to true
     * when a task succeeds while its dialog is still showing.
     */
    public static Boolean saveCompleted;
    /**
     * Read by the countdown's onFinish to choose between the saved toast and the Error toast.
     */
    public boolean succeeded;
    /**
     * End of the selection in milliseconds, -1 until updateRange runs.
     */
    public float endMs;
    /**
     * Start of the selection in milliseconds, -1 until updateRange runs.
     */
    public float startMs;

    {
        // Both fades share one boxed 0.
        this.fadeOutValue = fadeInValue = Float.valueOf(0.0f);
        // -1 marks that no range has been set yet: startSave then computes a negative startSec and
        // returns.
        startMs = -1.0f;
        endMs = -1.0f;
    }

    static {
        // Starts as false, so reading saveCompleted before any save or countdown gives a value
        // rather than null.
        saveCompleted = false;
    }

}

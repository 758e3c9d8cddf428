/*
 * Coordinates the mute screen activity with an AudioFile passed in by intent and a save pipeline.
 * loadAudioFromIntent reads the file or finishes the screen, populateView fills the labels and
 * places the selection at 30% and 70% of the duration, and updateRange records each new range in
 * startMs/endMs. save validates that range, stops playback and asks for a file name; the name
 * callback runs startSave, which shows a non-cancelable LoadingDialog and runs MuteAudioTask,
 * whose results go to SaveCallback. Most methods dereference audio with !!, so loadAudioFromIntent
 * has to succeed before populateView runs or a save starts.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.welterex.audioeditor.MusicEditorApplication
import com.welterex.audioeditor.screens.mute_screen.MuteScreenActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import java.util.Locale

class MuteScreenPresenter(var muteView: MuteScreenActivity) {
    var audio: AudioFile? = null
    var scale: Float = 0.0f
    var pendingDialog: RenameDialog? = null
    var loadingDialog: LoadingDialog? = null
    var ready: Boolean = false
    var outputPath: String? = null
    /**
     * Selected bounds in milliseconds, as passed to updateRange; -1 means no range has been
     * reported yet, and save divides by 1000 and quietly returns while either bound is negative.
     */
    var startMs = -1f
    var endMs = -1f

    init {
        MuteScreenEvents.onCreated()
    }

    @SuppressLint("WrongConstant")
    fun resetUi() {
        muteView.stopPlayback()
    }

    fun populateView() {
        muteView.setTextW(String.format(MusicEditorApplication.applicationContext().getString(ResourceIds.StyleIds.audioNameFormat), audio!!.name))
        muteView.setDurationText(DurationFormatter.format(audio!!.duration))
        muteView.setTextT(FileSizeFormatter.format(audio!!.size))
        muteView.setTextN(audio!!.extension)
        muteView.setTextP(
            String.format(
                MusicEditorApplication.instance.applicationContext.getString(ResourceIds.StyleIds.audioPathFormat),
                audio!!.path,
            ),
        )
        // The slider spans the whole duration and the handles start at 30% and 70%, so a 10000 ms
        // file gets 3000 and 7000; startMs/endMs change only when updateRange is called.
        muteView.setTrimRange(0.0f, audio!!.duration.toFloat())
        val trimStart = audio!!.duration * 0.3f
        val trimEnd = audio!!.duration * 0.7f
        muteView.updateTrimSeekBar(trimStart, trimEnd)
    }

    fun loadAudioFromIntent(intent: Intent?) {
        if (intent == null) {
            muteView.finish()
            return
        }
        val audio = intent.getSerializableExtra("AUDIO") as AudioFile?
        this.audio = audio
        if (audio == null) {
            muteView.finish()
            return
        }
        populateView()
    }

    fun showHelp() {
        HelpLauncher.show()
    }

    fun close() {
        muteView.finish()
    }

    /**
     * Ignored until audio is loaded; for example, start 1500 and end 4000 show both bounds and a
     * length of 2500 ms.
     */
    fun updateRange(start: Float, end: Float) {
        if (audio != null) {
            this.startMs = start
            this.endMs = end
            muteView.setTitleText(DurationFormatter.format(start.toInt()))
            muteView.setTimeText(DurationFormatter.format(end.toInt()))
            muteView.setTextS(DurationFormatter.format((end - start).toInt()))
        }
    }

    fun onPause() {
    }

    fun pausePreview() {
        muteView.pausePlaying()
    }

    fun playPreview() {
        muteView.startPlayback()
    }

    @SuppressLint("WrongConstant")
    fun save() {
        MuteScreenEvents.onSaveClicked()
        if (!muteView.isFinishing) {
            val start = this.startMs / 1000.0f
            if (start >= 0.0f) {
                val end = this.endMs / 1000.0f
                if (end >= 0.0f) {
                    val dialog = pendingDialog
                    // A rename dialog still on screen means a save is already being named, so
                    // repeated taps do nothing.
                    if (dialog != null && dialog.isShowing) {
                        return
                    }
                    // Equal bounds give an empty range, so a one-button message dialog explains it
                    // instead of saving.
                    if (start == end) {
                        val messageDialog = MessageDialog(muteView)
                        messageDialog.titleView.setText(ResourceIds.StyleIds.invalidRangeTitle)
                        messageDialog.messageView.setText(ResourceIds.StyleIds.invalidRangeMessage)
                        messageDialog.cancelButton.visibility = View.GONE
                        messageDialog.show()
                        return
                    }
                    val saveDir = StorageUtils.getSaveDirectory(10013)
                    if (TextUtils.isEmpty(saveDir)) {
                        Toast.makeText(MusicEditorApplication.instance.applicationContext, "saveDirBy empty", Toast.LENGTH_SHORT).show()
                    } else {
                        // Playback stops before naming; the listener hands the chosen name and the
                        // range in seconds to startSave.
                        muteView.stopPlayback()
                        val fileNameDialog = RenameDialog(muteView, audio!!.name)
                        pendingDialog = fileNameDialog
                        fileNameDialog.onSaveListener = RenameDialog.OnSaveListener { fileName ->
                                startSave(this, saveDir, start, end, fileName)
                            }
                        fileNameDialog.show()
                    }
                }
            }
        }
    }

    companion object {
        var TAG: String = "TrimAdvancedPresenter>>>>>>"
        /**
         * Shared across all presenters: reset to false when a save starts and set to true by
         * SaveCallback.onSuccess.
         */
        var saveDone = false

        fun startSave(presenter: MuteScreenPresenter, saveDir: String, start: Float, end: Float, fileName: String) {
            presenter.loadingDialog?.run {
                if (isShowing) {
                    try {
                        dismiss()
                    } catch (e: Exception) {
                        e.message
                    }
                }
            }

            val progressDialog = LoadingDialog(presenter.muteView)
            progressDialog.setCancelable(false)
            presenter.loadingDialog = progressDialog
            progressDialog.show()
            saveDone = false
            // The output name gets a "_1" suffix and a lowercased extension, so the name "song"
            // with extension "MP3" gives buildPath(saveDir, "song_1", "mp3").
            val savePath = StorageUtils.buildPath(
                saveDir,
                fileName + "_1",
                presenter.audio!!.extension.lowercase(Locale.ROOT),
            )
            val task = MuteAudioTask(start, end, presenter.audio!!.path, savePath)
            task.listener = SaveCallback(presenter, savePath)
            task.execute()
        }
    }

    fun pickAudio() {
        SelectScreenActivity.start(MusicEditorApplication.applicationContext(), 20002)
    }

    @SuppressLint("WrongConstant")
    fun onMenuItemClick(itemId: Int) {
        // Save and pickAudio are followed by resetUi, which stops playback; placeholderItem and
        // unknown ids do nothing.
        if (itemId == ResourceIds.StringIds.close) {
            close()
            resetUi()
        } else if (itemId != ResourceIds.StringIds.placeholderItem) {
            if (itemId == ResourceIds.StringIds.play) {
                playPreview()
            } else if (itemId == ResourceIds.StringIds.pause) {
                pausePreview()
            } else if (itemId == ResourceIds.StringIds.save) {
                Analytics.logEvent("Mute onSave")
                save()
                resetUi()
            } else if (itemId == ResourceIds.StringIds.pickAudio) {
                pickAudio()
                resetUi()
            }
        }
    }
}

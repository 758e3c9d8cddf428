/*
 * Drives the advanced trim screen: it reads an Audio from the launching intent, fills the screen's
 * labels, keeps the current selection from updateSelection and handles button clicks. Saving
 * branches on activity.trimMode: mode 0 keeps the selection through performTrim, and any other
 * mode removes it through saveAndRemove. Both paths check the selection and the output folder,
 * then open a RenameDialog whose save listener starts an AudioTrimmer or SplitAudioTrimmer task.
 * The listener classes read audio, outputPath, progressDialog and activity back from this
 * presenter. When the task ends they call closeScreen, openAudioDetails or navigateIfPending.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import com.welterex.audioeditor.MusicEditorApplication
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import com.welterex.audioeditor.screens.trim_screen.TrimAdvancedScreenActivity
import java.io.File
import java.util.Locale
import java.util.UUID

class TrimAdvancedPresenter(trimAdvancedView: TrimAdvancedScreenActivity) {
    var activity: TrimAdvancedScreenActivity = trimAdvancedView
    /**
     * Selection bounds in the same units as audio.duration. The value -1 means no selection yet;
     * it makes both save methods return early because the scaled value is negative.
     */
    private var startPosition = -1f
    private var endPosition = -1f
    var startOffset = 0f
    var endOffset = 0f
    var audio: Audio? = null
    /**
     * Length passed to AudioTrimmer, computed after the positions are divided by 1000.
     */
    var selectionLength = 0f
    var outputPath: String? = null
    var progressDialog: LoadingDialog? = null
    private var renameDialog: RenameDialog? = null
    /**
     * When true, navigateIfPending opens the details screen. It is reset on each save click and
     * set by the success callbacks before they call navigateIfPending.
     */
    internal var navigateOnResume = false
    /**
     * Cleared when a trim starts, set by TrimSaveCallback on success and cleared again on failure.
     */
    var saveSucceeded = false

    init {
        TrimTracker.init()
    }

    fun populateScreen() {
        activity.setDurationText(
            String.format(
                MusicEditorApplication.applicationContext().getString(
                    R.string.trim_header_file_info
                ), audio!!.name
            )
        )
        activity.setStartLabelText(DurationFormatter.format(audio!!.duration))
        activity.setFadeInText(FileSizeFormatter.format(audio!!.size))
        activity.setEndTimeText(audio!!.extension)
        activity.setSpeedLabelText(
            String.format(
                MusicEditorApplication.instance.applicationContext.getString(
                    R.string.trim_file_path
                ), audio!!.path
            )
        )
        // The slider spans the full duration, and the initial trim range is 30% to 70% of it: a
        // duration of 10000 gives 3000 to 7000.
        activity.applyRangeSafely(0f, audio!!.duration.toFloat())
        val trimStart = (audio!!.duration * 0.3f)
        val trimEnd = ((audio!!.duration * 0.7f))
        activity.setTrimRange(trimStart, trimEnd)
    }

    /**
     * A missing intent or a missing "AUDIO" extra finishes the activity, so populateScreen only
     * runs once an audio is loaded.
     */
    fun loadAudioFromIntent(intent: Intent?) {
        if (intent != null) {
            audio = intent.getSerializableExtra("AUDIO") as Audio?
            if (audio != null) {
                populateScreen()
            } else {
                activity.finish()
            }
        } else {
            activity.finish()
        }
    }

    /**
     * A failure while dismissing the dialog is only logged, so finish still runs.
     */
    fun closeScreen() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            Log.e(
                TAG,
                "checkIfNavigate: " + e.message
            )
        }
        activity.finish()
    }

    fun onStop() {
    }

    fun pausePlayback() {
        activity.pausePlaying()
    }

    fun togglePlayback() {
        activity.startPlayback()
    }

    fun updateSelection(left: Float, right: Float) {
        // Selections that arrive before audio is loaded are ignored, which leaves the -1 bounds in
        // place.
        if (this.audio != null) {
            this.startPosition = left
            this.endPosition = right
            activity.setTitleTexts(DurationFormatter.format(left.toInt()))
            activity.setTitleText(DurationFormatter.format(right.toInt()))
            activity.setFadeOutText(DurationFormatter.format((right - left).toInt()))
        }
    }

    @SuppressLint("WrongConstant")
    fun onActionClicked(actionId: Int) {
        if (actionId == R.id.btn_close) {
            closeScreen()
            refreshActivity()
        } else if (actionId == R.id.btn_select_audio) {
            openAudioPicker()
            refreshActivity()
        } else if (actionId == R.id.playViewTrim) {
            togglePlayback()
        } else if (actionId == R.id.pauseViewTrim) {
            pausePlayback()
        } else if (actionId == R.id.save_action) {
            PremiumHelperFacade.logEvent("audio_trimmed")
            // Cleared so that the details screen opens only after this save succeeds.
            navigateOnResume = false
            if (activity.trimMode == 0) {
                saveTrimmedWithRename()
            } else {
                saveTrimmedAudio()
            }
            // Playback pauses after the save path runs, whether or not that path showed a dialog.
            pausePlayback()
        }
    }

    @SuppressLint("WrongConstant")
    fun refreshActivity() {
        activity.stopPlayback()
    }

    fun openAudioPicker() {
        SelectScreenActivity.Companion.start(
            MusicEditorApplication.applicationContext(), 20002
        )
    }

    /**
     * Checks in order that the activity is alive, a selection is set, no rename dialog is open,
     * the selection is non-empty and a save folder is available. Any failed check returns without
     * starting work.
     */
    fun saveTrimmedWithRename() {
        TrimTracker.onSaveClicked()
        if (activity.isFinishing) return
        // Positions are divided by 1000 before use, so 2500 becomes 2.5.
        val startSec = startPosition / 1000f
        val endSec = endPosition / 1000f
        if (startSec < 0 || endSec < 0) return
        if (renameDialog != null && renameDialog!!.isShowing) return
        if (startSec == endSec) {
            val infoDialog = MessageDialog(activity)
            infoDialog.titleView.setText(R.string.warning)
            infoDialog.messageView.setText(R.string.invalid_time)
            infoDialog.cancelButton.visibility = View.GONE
            infoDialog.show()
            return
        }
        val outputDir = StorageUtils.getSaveDirectory(10002)
        if (TextUtils.isEmpty(outputDir)) {
            Toast.makeText(
                MusicEditorApplication.instance.applicationContext,
                R.string.folder_error,
                Toast.LENGTH_LONG
            ).show()
            return
        }

        val dialog = RenameDialog(activity, audio!!.name)
        renameDialog = dialog
        // The end comes first to match performTrim's parameter order.
        dialog.onSaveListener = RenameDialog.OnSaveListener { input: String ->
            performTrim(endSec, startSec, outputDir, input)
        }
        renameDialog!!.show()
    }

    fun performTrim(endSec: Float, startSec: Float, basePath: String, input: String) {
        // The length is end minus start, for example 4.0 - 1.5 = 2.5. The task cuts that much
        // audio, beginning at startSec, into outputPath.
        selectionLength = endSec - startSec
        outputPath = StorageUtils.buildPath(
            basePath,
            input,
            audio!!.extension.lowercase(Locale.ROOT)
        )

        saveSucceeded = false
        // Any dialog left from an earlier run is dismissed before a new non-cancelable one
        // replaces the field, so the callbacks update the current dialog.
        if (progressDialog != null && progressDialog!!.isShowing) {
            try {
                progressDialog!!.dismiss()
            } catch (e1: Exception) {
                e1.message
            }
        }

        progressDialog = LoadingDialog(activity)
        progressDialog!!.updateMessage(
            MusicEditorApplication.applicationContext().getString(
                R.string.saving_file_title
            )
        )
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()

        // The shared saved flag is cleared here and set again by TrimSaveCallback when the export
        // succeeds.
        saved = false
        TrimTracker.onPerformTrim()
        val trimmer =
            AudioTrimmer(startSec, selectionLength, audio!!.path, outputPath, startOffset, endOffset)
        trimmer.listener = TrimSaveCallback(this@TrimAdvancedPresenter)
        trimmer.execute()
    }

    /**
     * The new-task flag is needed because the activity is started from the application context.
     * The trim screen then closes.
     */
    fun openAudioDetails() {
        val intent = Intent(
            MusicEditorApplication.applicationContext(),
            AudioDetailsActivity::class.java
        )
        intent.putExtra("extra_audio_path", outputPath)
        intent.putExtra("FROM", 10002)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MusicEditorApplication.instance
            .getApplicationContext().startActivity(intent)
        closeScreen()
    }

    /**
     * Prepares removal of the selected range. It runs the same checks as saveTrimmedWithRename and
     * also requires some audio to lie outside the selection. It then makes sure a "Reserve" folder
     * for intermediate files and the output folder both exist before asking for a name.
     */
    fun saveTrimmedAudio() {
        Log.e(TAG, "onSaveClickedRemove: ")
        ExportTracker.onSaveRequested()

        if (activity.isFinishing) return

        // Nothing to remove when the selection covers the whole audio
        if (!(startPosition > 0.0f) && !(endPosition < audio!!.duration)) return

        val startSec = startPosition / 1000.0f
        val endSec = endPosition / 1000.0f
        if (startSec < 0 || endSec < 0) return
        if (renameDialog != null && renameDialog!!.isShowing) return

        if (startSec == endSec) {
            val infoDialog = MessageDialog(activity)
            infoDialog.titleView.setText(R.string.warning)
            infoDialog.messageView.setText(R.string.invalid_time)
            infoDialog.cancelButton.visibility = View.GONE
            infoDialog.show()
            return
        }

        val outputDir = StorageUtils.getSaveDirectory(10002)
        if (TextUtils.isEmpty(outputDir)) {
            Toast.makeText(
                MusicEditorApplication.instance.applicationContext,
                "File name error",
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // mkdirs may fail, so existence is checked again after the attempt, and the save is
        // abandoned with a toast if the folder is still missing.
        val reserveDir = File(outputDir, "Reserve")
        if (!reserveDir.exists()) {
            reserveDir.mkdirs()
        }
        if (!reserveDir.exists()) {
            Toast.makeText(
                MusicEditorApplication.instance.applicationContext,
                "File not exit",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val reservePath = reserveDir.absolutePath

        val audioDir = File(outputDir)
        if (!audioDir.exists()) {
            audioDir.mkdirs()
        }
        if (!audioDir.exists()) {
            Toast.makeText(
                MusicEditorApplication.instance.applicationContext,
                "file not found",
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val basePath = audioDir.absolutePath

        val dialog = RenameDialog(activity, audio!!.name)
        renameDialog = dialog
        dialog.onSaveListener = RenameDialog.OnSaveListener { input: String ->
            saveAndRemove(basePath, endSec, startSec, reservePath, input)
        }
        dialog.show()
    }

    /**
     * Chooses the removal strategy from the current positions. A selection starting at exactly 0
     * keeps the tail, one strictly inside the audio keeps both sides, and any other selection
     * keeps the head.
     */
    fun saveAndRemove(
        basePath: String,
        endSec: Float,
        startSec: Float,
        reservePath: String,
        input: String
    ) {
        progressDialog = LoadingDialog(activity)
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()

        outputPath = StorageUtils.buildPath(
            basePath,
            input,
            audio!!.extension.lowercase(Locale.ROOT)
        )

        if (startPosition == 0.0f && endPosition < audio!!.duration) {
            // Trim start only
            selectionLength = audio!!.duration / 1000.0f - endSec
            saveSucceeded = false
            Log.e(TAG, "onSaveClickedRemove: 220")
            val trimmer = AudioTrimmer(
                endSec, selectionLength,
                audio!!.path, outputPath, startOffset, endOffset
            )
            trimmer.listener = ShortSaveCallback(this@TrimAdvancedPresenter)
            trimmer.execute()
        } else if (startPosition > 0.0f && endPosition < audio!!.duration) {
            // Selection in the middle: keep the parts on both sides
            Log.e(TAG, "onSaveClickedRemove: 387")
            // Total length in the same scaled units as startSec and endSec.
            val total = ((audio!!.duration) / 1000.0f)

            // Two random names in the Reserve folder hold the intermediate pieces; the final
            // result goes to outputPath.
            val inputName =
                reservePath + File.separator + UUID.randomUUID() + "." + audio!!.extension.lowercase(
                    Locale.ROOT
                )
            val outputName =
                reservePath + File.separator + UUID.randomUUID() + "." + audio!!.extension.lowercase(
                    Locale.ROOT
                )
            val trimmer = SplitAudioTrimmer(
                startSec, endSec, total,
                audio!!.path, inputName, outputName, this@TrimAdvancedPresenter.outputPath,
                startOffset, endOffset
            )
            trimmer.listener = MergeSaveCallback(this@TrimAdvancedPresenter)
            trimmer.execute()
        } else {
            // Trim end only
            selectionLength = startSec
            saveSucceeded = false
            Log.e(TAG, "onSaveClickedRemove: 304")
            val trimmer = AudioTrimmer(
                0.0f, selectionLength, audio!!.path, outputPath, startOffset, endOffset
            )
            trimmer.listener = PlainSaveCallback(this@TrimAdvancedPresenter)
            trimmer.execute()
        }
    }

    /**
     * Opens the details screen only when a success callback has set navigateOnResume.
     */
    fun navigateIfPending() {
        if (navigateOnResume) {
            openAudioDetails()
        }
    }

    companion object {
        var TAG: String = "TrimAdvancedPresenter>>>>>>"
        /**
         * Cleared by performTrim and set by TrimSaveCallback on success. Because it lives in the
         * companion, all presenter instances share it.
         */
        var saved = false
    }
}

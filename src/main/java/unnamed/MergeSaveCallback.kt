/*
 * Reports progress and outcome of the middle-removal export that
 * TrimAdvancedPresenter.saveAndRemove starts with SplitAudioTrimmer. It reads the presenter's
 * progressDialog, activity, audio and outputPath, so those must be set before the task runs. On
 * success it either hands the file back to the calling module or opens the details screen. On
 * failure it dismisses the dialog and shows the task's error text.
 */
package unnamed

import android.annotation.SuppressLint
import android.widget.Toast
import com.welterex.audioeditor.MusicEditorApplication

class MergeSaveCallback(private val presenter: TrimAdvancedPresenter) :
    CommandTask.Listener {
    override fun onStart() {
        ExportTracker.onStarted()
    }

    override fun onProgress(message: String) {
        // Updates are skipped once the activity is finishing or the dialog is absent or hidden.
        if (!presenter.activity.isFinishing && presenter.progressDialog != null && presenter.progressDialog!!.isShowing) {
            presenter.progressDialog!!.updateMessage(message)
        }
    }

    @SuppressLint("WrongConstant")
    override fun onSuccess() {
        Toast.makeText(
            MusicEditorApplication.applicationContext(),
            "File Saved Successfully",
            Toast.LENGTH_SHORT
        ).show()

        // The completion flag is set only while the dialog is still showing. The dialog itself is
        // dismissed later by closeScreen, which both branches below reach.
        if (presenter.progressDialog != null && presenter.progressDialog!!.isShowing) {
            try {
                RemoveAudioController.saveCompleted = true
            } catch (e1: Exception) {
                e1.message
            }
        }

        val activity = presenter.activity
        // From another module the result is posted, the export recorded as finished and the
        // screen closed.
        if (activity.isFromOtherModule) {
            EventBusHelper.post(AudioSavedEvent(presenter.audio, presenter.outputPath))
            presenter.closeScreen()
            ExportTracker.onSucceeded()
            return
        } else {
            PremiumHelperFacade.showPromo(activity, 1000)
            // Starts the details activity for outputPath, and that call also finishes this screen.
            presenter.openAudioDetails()
        }

        ExportTracker.onSucceeded()
    }

    @SuppressLint("WrongConstant")
    override fun onFailure(error: String) {
        if (presenter.progressDialog != null && presenter.progressDialog!!.isShowing) {
            try {
                presenter.progressDialog!!.dismiss()
            } catch (e1: Exception) {
                e1.message
            }
        }
        Toast.makeText(MusicEditorApplication.applicationContext(), error, Toast.LENGTH_SHORT).show()
        ExportTracker.onFailed()
    }
}

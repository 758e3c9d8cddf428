/*
 * Listens to the keep-selection export that TrimAdvancedPresenter.performTrim starts. It mirrors
 * progress into the presenter's loading dialog and records the result in saveSucceeded. Navigation
 * runs only if the loading dialog is still showing when success arrives. Otherwise only the toast,
 * the flag and the tracker call happen.
 */
package unnamed

import android.util.Log
import android.widget.Toast
import com.welterex.audioeditor.MusicEditorApplication

class TrimSaveCallback(private val presenter: TrimAdvancedPresenter) :
    CommandTask.Listener {
    override fun onStart() {}

    override fun onProgress(message: String) {
        Log.e(TrimAdvancedPresenter.TAG, "onProgress: $message")
        if (!presenter.activity.isFinishing && presenter.progressDialog != null && presenter.progressDialog!!.isShowing) {
            presenter.progressDialog!!.updateMessage(message)
        }
    }

    /**
     * saveSucceeded is set before anything else, so it reads true even when the navigation below
     * is skipped.
     */
    override fun onSuccess() {
        Toast.makeText(
            MusicEditorApplication.applicationContext(),
            "File Saved Successfully",
            Toast.LENGTH_SHORT
        ).show()
        presenter.saveSucceeded = true

        if (presenter.progressDialog != null && presenter.progressDialog!!.isShowing) {
            try {
                // Sets the companion flag that performTrim cleared at the start.
                TrimAdvancedPresenter.Companion.saved = true
                val activity = presenter.activity
                // When opened from another module, the result is posted as an event, the save
                // recorded and the screen closed.
                if (activity.isFromOtherModule) {
                    EventBusHelper.post(AudioSavedEvent(presenter.audio, presenter.outputPath))
                    presenter.closeScreen()
                    TrimTracker.onSaveCompleted()
                    return
                } else {
                    PremiumHelperFacade.showPromo(activity, 1000)
                    presenter.navigateOnResume = true
                    presenter.navigateIfPending()
                }
            } catch (e: Exception) {
                e.message
                e.message
            }
        }

        TrimTracker.onSaveCompleted()
    }

    override fun onFailure(error: String) {
        presenter.saveSucceeded = false
        if (presenter.progressDialog != null && presenter.progressDialog!!.isShowing) {
            try {
                presenter.progressDialog!!.dismiss()
            } catch (e: Exception) {
                e.message
            }
        }
        // The toast shows a fixed message, and the error string from the task is not displayed.
        Toast.makeText(
            presenter.activity.getApplicationContext(),
            "Failed to save audio. ", Toast.LENGTH_SHORT
        ).show()
    }
}

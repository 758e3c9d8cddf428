/*
 * Receives the results of the task started by MuteScreenPresenter.startSave and updates that
 * presenter's screen. Progress messages reach the loading dialog only while the activity isn't
 * finishing and the dialog is showing. On failure it dismisses the dialog and shows the error as a
 * toast. On success it dismisses the dialog, shows a promo, opens AudioDetailsActivity for the
 * saved path and closes the mute screen.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Intent
import android.widget.Toast
import com.welterex.audioeditor.MusicEditorApplication
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity

class SaveCallback(private val presenter: MuteScreenPresenter, private val path: String) : CommandTask.Listener {

    @SuppressLint("WrongConstant")
    override fun onFailure(error: String) {
        presenter.loadingDialog?.run {
            if (isShowing) {
                try {
                    dismiss()
                } catch (exception: Exception) {
                    exception.message
                }
            }
        }
        Toast.makeText(MusicEditorApplication.applicationContext(), error, Toast.LENGTH_SHORT).show()
        MuteScreenEvents.onSaveFailed()
    }

    override fun onProgress(message: String) {
        if (!presenter.muteView.isFinishing) {
            val dialog = presenter.loadingDialog
            if (dialog != null && dialog.isShowing) {
                dialog.updateMessage(message)
            }
        }
    }

    override fun onStart() {
        MuteScreenEvents.onSaveStarted()
    }

    override fun onSuccess() {
        presenter.loadingDialog?.run {
            if (isShowing) {
                try {
                    dismiss()
                    // saveDone becomes true only if the dialog was showing and was dismissed
                    // without an exception.
                    MuteScreenPresenter.saveDone = true
                } catch (exception: Exception) {
                    exception.message
                }
            }
        }
        PremiumHelperFacade.showPromo(presenter.muteView, 1000)
        val intent = Intent(MusicEditorApplication.applicationContext(), AudioDetailsActivity::class.java).apply {
            putExtra("extra_audio_path", path)
            putExtra("FROM", 10013)
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        MusicEditorApplication.instance.applicationContext.startActivity(intent)
        MuteScreenEvents.onSaveSucceeded()
        presenter.close()
    }
}

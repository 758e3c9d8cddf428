/*
 * Uses the application context, so the toast can be shown without holding an activity.
 */
package unnamed

import android.widget.Toast
import com.welterex.audioeditor.MusicEditorApplication
import com.welterex.audioeditor.R

/** Shows the mute screen's short help. */
object HelpLauncher {
    fun show() {
        Toast.makeText(MusicEditorApplication.applicationContext(), R.string.mute_help, Toast.LENGTH_LONG).show()
    }
}

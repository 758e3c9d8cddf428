package unnamed

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.welterex.audioeditor.R
import java.util.concurrent.atomic.AtomicInteger

/**
 * Asks Android for runtime permissions through the activity, and tells the handler whether all of
 * them were granted. When Android advises explaining first (the user has denied them before), a
 * dialog in the given theme asks before the request; 0 is the activity's own dialog theme.
 */
class PermissionRequester @JvmOverloads constructor(
    private val activity: AppCompatActivity,
    @StyleRes private val themeResId: Int = 0,
) {

    fun request(permissions: List<String>, handler: PermissionCallback) {
        if (permissions.none { activity.shouldShowRequestPermissionRationale(it) }) {
            launch(permissions, handler)
            return
        }
        AlertDialog.Builder(activity, themeResId)
            .setTitle(R.string.permission_required)
            .setPositiveButton(R.string.allow) { _, _ -> launch(permissions, handler) }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.cancel() }
            .setOnCancelListener { handler.onResult(false) }
            .show()
    }

    private fun launch(permissions: List<String>, handler: PermissionCallback) {
        lateinit var launcher: ActivityResultLauncher<Array<String>>
        launcher = activity.activityResultRegistry.register(
            "permissions#" + keys.incrementAndGet(),
            ActivityResultContracts.RequestMultiplePermissions(),
        ) { result ->
            launcher.unregister()
            // An interrupted request hands back no results: nothing was granted.
            handler.onResult(permissions.all { result[it] == true })
        }
        launcher.launch(permissions.toTypedArray())
    }

    private companion object {
        val keys = AtomicInteger()
    }
}

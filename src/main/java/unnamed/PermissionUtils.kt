package unnamed

import android.app.Activity
import android.content.pm.PackageManager
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity

/** The storage permission as the tools ask for it before they open the picker. */
object PermissionUtils {

    /** True when the permission is granted; else it is asked for (code 1) and the tool waits. */
    fun checkPermission(activity: Activity): Boolean {
        if (AppPermission.isGranted(activity)) return true
        AppPermission.request(activity, 1)
        return false
    }

    /** A denial on the main screen shows its permission dialog, whose Allow opens the settings. */
    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        if (!granted && activity is MainScreenActivity) {
            activity.permissionDialogVisible.value = true
        }
    }
}

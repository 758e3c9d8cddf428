/*
 * Forwards autofill callbacks unchanged to the platform AutofillManager, passing the host view,
 * the semantics id as the virtual child id and, where given, its bounds. The class requires API
 * 26. The one version check covers visibility changes, whose platform call needs a newer level.
 */
package unnamed

import androidx.annotation.RequiresApi

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.autofill.AutofillManager
import android.view.autofill.AutofillValue

@RequiresApi(Build.VERSION_CODES.O)
class PlatformAutofillManager(
  val platformAndroidManager: AutofillManager
) : AutofillCallbacks {

  override fun notifyValueChangedCompat(view: View, semanticsId: Int, autofillValue: AutofillValue) {
    platformAndroidManager.notifyValueChanged(view, semanticsId, autofillValue)
  }

  override fun notifyViewEntered(view: View, semanticsId: Int, bounds: Rect) {
    platformAndroidManager.notifyViewEntered(view, semanticsId, bounds)
  }

  override fun notifyViewExited(view: View, semanticsId: Int) {
    platformAndroidManager.notifyViewExited(view, semanticsId)
  }

  override fun cancel() {
    platformAndroidManager.cancel()
  }

  override fun commit() {
    platformAndroidManager.commit()
  }

  override fun requestAutofill(view: View, semanticsId: Int, bounds: Rect) {
    platformAndroidManager.requestAutofill(view, semanticsId, bounds)
  }

  override fun notifyVisibilityChanged(view: View, semanticsId: Int, isVisible: Boolean) {
    // notifyViewVisibilityChanged exists only from API 27, so on API 26 visibility changes are
    // dropped without any notice.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
      platformAndroidManager.notifyViewVisibilityChanged(view, semanticsId, isVisible)
    }
  }

}

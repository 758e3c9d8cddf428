/*
 * Declares the autofill notifications and requests for virtual views. Each view is named by its
 * host View plus a semantics id, with screen bounds where focus or a request is involved. Only
 * cancel and commit take no view or id.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import android.view.autofill.AutofillValue

/**
 * The autofill calls that Compose makes for its virtual views.
 */
interface AutofillCallbacks {
    fun notifyValueChangedCompat(view: View, semanticsId: Int, autofillValue: AutofillValue)
    fun notifyViewEntered(view: View, semanticsId: Int, bounds: Rect)
    fun notifyViewExited(view: View, semanticsId: Int)
    fun cancel()
    fun commit()
    fun requestAutofill(view: View, semanticsId: Int, bounds: Rect)
    fun notifyVisibilityChanged(view: View, semanticsId: Int, isVisible: Boolean)
}

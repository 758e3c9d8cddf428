/*
 * Sets a view's spot and ambient outline shadow colors, properties that exist only from API level
 * 28.
 */
package unnamed

import android.view.View
import androidx.annotation.RequiresApi

@RequiresApi(28)
object OutlineColorApi28 {

    fun setSpotShadowColor(view: View, target: Int) {
        view.outlineSpotShadowColor = target
    }

    fun setAmbientShadowColor(view: View, target: Int) {
        view.outlineAmbientShadowColor = target
    }
}

/*
 * Declares Surface extensions for registering callbacks on size change and destruction.
 */
package unnamed

import android.view.Surface

internal interface SurfaceListener {

    fun Surface.onSurfaceChanged(onChanged: (Surface, width: Int, height: Int) -> Unit)

    fun Surface.onSurfaceDestroyed(onDestroyed: (Surface) -> Unit)
}

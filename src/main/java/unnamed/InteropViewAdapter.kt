package unnamed

import android.view.View
import android.view.ViewGroup

/**
 * Hears when an interop view is about to be inserted, has been inserted, and has been updated.
 */
internal interface InteropViewAdapter {
    val id: Int
    fun willInsert(view: View, parent: ViewGroup)
    fun didInsert(view: View, parent: ViewGroup)
    fun didUpdate(view: View, parent: ViewGroup)
}

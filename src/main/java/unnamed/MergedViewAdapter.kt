/*
 * Combines several InteropViewAdapter instances into one adapter that passes each insert and
 * update callback to every child, in list order. Children join mainly through findOrCreate, which
 * reuses the first child whose id matches or builds and appends a new one. The merged adapter's
 * own id comes from viewId, which starts at 0.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

internal class MergedViewAdapter : InteropViewAdapter {
    override val id: Int
        get() = viewId
    internal var viewId: Int = 0

    val children: MutableList<InteropViewAdapter> = ArrayList()

    override fun willInsert(view: View, parent: ViewGroup) {
        for (child in children) {
            child.willInsert(view, parent)
        }
    }

    override fun didInsert(view: View, parent: ViewGroup) {
        for (child in children) {
            child.didInsert(view, parent)
        }
    }

    override fun didUpdate(view: View, parent: ViewGroup) {
        for (child in children) {
            child.didUpdate(view, parent)
        }
    }

    fun <T : InteropViewAdapter> findOrCreate(
        id: Int,
        factory: () -> T
    ): T {
        // Find child with the same id
        children.firstOrNull { it.id == id }?.let {
            // The cast is unchecked, so a matching id on a child of another type fails only later,
            // at the caller.
            @Suppress("UNCHECKED_CAST")
            return it as T
        }

        // Create new child using the factory
        val child = factory()
        // Appending at the end means the new child receives callbacks after all existing children.
        children += child
        return child
    }
}

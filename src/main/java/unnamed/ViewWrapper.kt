/*
 * Builds ViewWrapper instances through a replaceable factory. wrap calls whichever factory is
 * installed, and by default that picks ViewWrapperApi34 on API 34 and later and LegacyViewWrapper
 * otherwise.
 */
package unnamed

import android.os.Build
import android.view.View
import org.jetbrains.annotations.TestOnly

/**
 * Creates the [ViewWrapper] returned by [wrap].
 */
internal var factory: (View) -> ViewWrapper = ::createWrapper

private fun createWrapper(view: View): ViewWrapper = createPlatformWrapper(view)

fun wrap(view: View): ViewWrapper = factory(view)

fun createPlatformWrapper(view: View): ViewWrapper {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        ViewWrapperApi34(view)
    else LegacyViewWrapper(view)
}

// Installs newFactory and returns the previous one
@TestOnly
fun replaceFactory(newFactory: (View) -> ViewWrapper): (View) -> ViewWrapper {
    // Handing back the old factory lets a test put it back afterwards.
    val oldFactory = factory
    factory = newFactory
    return oldFactory
}

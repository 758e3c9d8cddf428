/*
 * Renders the BottomBanner composable, then walks the Android view tree from the composition's
 * root view, depth first, to check that a banner ad view of the expected type was added into it.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.test.junit4.v2.createComposeRule
import com.telriro.ads.banner.PhShimmerBannerAdView
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BottomBannerTest {

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun bottomBannerShowsTheShimmerBannerView() {
        var root: View? = null
        compose.setContent {
            root = androidx.compose.ui.platform.LocalView.current.rootView
            BottomBanner()
        }
        compose.waitForIdle()
        assertNotNull(find(root!!))
    }

    private fun find(view: View): PhShimmerBannerAdView? {
        if (view is PhShimmerBannerAdView) return view
        // Returns the first match in child order, searching each child's subtree before the next
        // child; null when no descendant has that type.
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i))?.let { return it }
        return null
    }
}

/*
 * Checks the theme's colour pairs against contrast ratios under Robolectric, resolving theme
 * attributes through a themed activity and a themed context wrapper.
 */
package unnamed

import android.content.Context
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AppCompatActivity
import androidx.test.core.app.ApplicationProvider
import com.telriro.premiumhelper.e
import com.welterex.audioeditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContrastCheckerTest {
    private val checker = ContrastChecker()
    private val themed = ContextThemeWrapper(ApplicationProvider.getApplicationContext<Context>(), R.style.Theme_PremiumHelper)

    @Test
    fun themeColourPairsMeetTheirRatios() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).get()
        activity.setTheme(R.style.Theme_PremiumHelper)
        // The test passes when this call returns without throwing.
        checker.verifyThemeContrast(activity)
    }

    @Test
    fun aPairBelowItsRatioThrowsNamingBothAttributes() {
        val error = assertThrows(IllegalStateException::class.java) {
            // NORMAL_TEXT asks for a higher ratio than NON_TEXT_UI, which is why the same pair
            // fails here and passes below.
            checker.requireContrast(themed, e.d.ni, e.d.gi, contentType = ContrastChecker.ContentKind.NORMAL_TEXT)
        }
        assertTrue(error.message!!.contains("content: ni and the background: gi"))
        // The same grey passes as a control, which needs only 3:1.
        checker.requireContrast(themed, e.d.ni, e.d.gi, contentType = ContrastChecker.ContentKind.NON_TEXT_UI)
    }

    @Test
    fun transparentDefaultBackgroundIsCheckedAgainstTheFallbackColour() {
        // ki is transparent; against transparent black the dark text would fail.
        checker.requireContrast(themed, e.d.mi, e.d.ki)
        // Resolves to 0, a fully transparent colour int.
        assertEquals(0, checker.resolveColor(themed, e.d.ki))
    }

    @Test
    fun ratioBlendsTranslucentContentOverTheBackground() {
        // Opaque white over opaque black gives (1 + 0.05) / (0 + 0.05) = 21, the largest ratio. At
        // alpha 0 the blended content is just the background, so the ratio is 1.
        assertEquals(21.0, checker.contrastRatio(0xFFFFFFFF.toInt(), 0xFF000000.toInt(), 1f), 1e-9)
        assertEquals(1.0, checker.contrastRatio(0xFFFFFFFF.toInt(), 0xFF000000.toInt(), 0f), 1e-9)
        assertEquals(0.87f, checker.resolveAlpha(themed, e.d.qi), 1e-6f)
    }
}

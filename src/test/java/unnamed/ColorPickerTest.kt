/*
 * Compose tests of colorPickerDialog in its ring, classic and circle modes. Each test shows the
 * dialog with an initial colour and checks the number of tagged sliders and the hex label. The
 * ring and circle tests also press OK and read back the colour passed to the callback.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorPickerTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * Receives the colour the dialog passes to its callback.
     */
    private var picked: Color? = null

    private fun show(mode: PickerMode) = rule.setContent {
        colorPickerDialog(isDismissed = true, onDismissRequest = {}, pickerMode = mode) { picked = it }
    }

    @Test
    fun dialogShowsTheRingModeAndOkReturnsItsColour() {
        show(PickerMode.Ring(initialColor = Color.Blue))
        // Lightness, darkness and alpha bars.
        rule.onAllNodesWithTag("ColorSlider").assertCountEquals(3)
        rule.onNodeWithText("#FF0000FF").assertExists()
        rule.onNodeWithText("OK").performClick()
        assertEquals(Color.Blue, picked)
        // Pressing OK also closes the dialog.
        rule.onNodeWithText("OK").assertDoesNotExist()
    }

    @Test
    fun classicModeShowsHueAndAlphaSliders() {
        show(PickerMode.Classic(showAlphaSlider = true, initialColor = Color.White))
        rule.onAllNodesWithTag("ColorSlider").assertCountEquals(2)
        rule.onNodeWithText("#FFFFFFFF").assertExists()
    }

    @Test
    fun dragOnTheCircleWheelPicksTheHueUnderTheFinger() {
        show(PickerMode.Circle(initialColor = Color.Red))
        rule.onNodeWithText("#FFFF0000").assertExists()
        // The wheel is 200 dp square inside 32 dp of padding; end straight below its centre, past
        // the rim, where the hue is a quarter turn: half way from yellow to green, unshaded.
        val dp = rule.density.density
        rule.onNode(isDialog()).performTouchInput {
            swipe(Offset(132 * dp, 132 * dp), Offset(132 * dp, 240 * dp))
        }
        rule.onNodeWithText("OK").performClick()
        val color = picked!!
        // Half way from yellow to green has red at 0.5, green at 1 and no blue, so zeroing red
        // must leave pure green.
        assertEquals(0.5f, color.red, 0.01f)
        assertEquals(Color(0f, 1f, 0f), color.copy(red = 0f))
    }
}

/*
 * Drives a waveform drag tracker with real pointer gestures and checks where its handles and scrub
 * position end up. Every field is state shared with the tracker: the test seeds the handle
 * positions, and each gesture builds a fresh tracker inside awaitEachGesture over the same state
 * objects. The tracker's three callbacks append "scrub", "start" or "end" and their value to
 * events, so the tests can read which callback fired and in what order.
 */
package unnamed

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performTouchInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The trimmer's waveform over 25.6 s on 256 px: 1 px is 100 ms. */
@RunWith(RobolectricTestRunner::class)
class FakeWaveformDragTrackerTest {
    @get:Rule val compose = createComposeRule()

    private val width = mutableStateOf(256f)
    private val leftX = mutableStateOf(32f)
    private val rightX = mutableStateOf(128f)
    private val scrubX = mutableStateOf(0f)
    private val isScrubbing = mutableStateOf(false)
    private val dragZone = mutableStateOf<DragZone?>(null)
    private val events = mutableListOf<String>()

    private var shown = false

    private fun drag(from: Float, to: Float) {
        // Content is set only on the first drag, so later drags in the same test reuse that tree,
        // and handle positions carry over from one gesture to the next.
        if (!shown) compose.setContent {
            Box(Modifier.fillMaxSize().testTag("wave").pointerInput(Unit) {
                awaitEachGesture {
                    FakeWaveformDragTracker(10f, { events += "scrub $it" }, { events += "start $it" }, { events += "end $it" },
                        width, isScrubbing, leftX, rightX, dragZone, scrubX, 25_600L, 12f).run { track() }
                }
            })
        }
        shown = true
        compose.onNodeWithTag("wave").performTouchInput {
            down(Offset(from, 10f)); moveTo(Offset((from + to) / 2, 10f)); moveTo(Offset(to, 10f)); up()
        }
        // Waits until the gesture and the state writes it caused are processed, so the assertions
        // see the final values.
        compose.waitForIdle()
    }

    @Test
    fun aHandleMovesWithinItsBoundsAndReportsItsTimeOnRelease() {
        // The press at 133 lands 5 px right of the right handle at 128, so that handle is dragged.
        // It reaches 200, and its release reports 200 px × 100 ms = 20000, with no scrub events.
        drag(133f, 200f)
        assertEquals(listOf("end 20000"), events)
        assertEquals(200f, rightX.value)

        events.clear()
        // The left handle, pressed 2 px from 32, follows the finger only up to 188, which is 12 px
        // short of the right handle now at 200, so its release reports 18800.
        drag(30f, 250f)
        assertEquals(188f, leftX.value)
        assertEquals(listOf("start 18800"), events)
        // After the release neither scrubbing nor a drag zone is left set.
        assertFalse(isScrubbing.value)
        assertNull(dragZone.value)
    }

    @Test
    fun whenBothHandlesAreInReachTheLeftOneIsTaken() {
        rightX.value = 40f
        // The press at 36 is 4 px from both the left handle at 32 and the right one at 40. The
        // left one moves to 16 and reports 1600.
        drag(36f, 16f)
        assertEquals(16f, leftX.value)
        assertEquals(40f, rightX.value)
        assertEquals(listOf("start 1600"), events)
    }

    @Test
    fun aPressInsideTheSelectionScrubsWithinItAndOneOutsideDoesNothing() {
        // A press at 80, between the handles at 32 and 128, scrubs. The first report is 8000, and
        // although the finger goes on to 220, the scrub stops at the right handle, 12800.
        drag(80f, 220f)
        assertEquals("scrub 8000", events.first())
        assertEquals("scrub 12800", events.last())
        assertEquals(128f, scrubX.value)

        events.clear()
        // A press at 230 is right of the selection and far from both handles, so nothing is
        // reported and the handles stay where they were.
        drag(230f, 250f)
        assertEquals(emptyList<String>(), events)
        assertEquals(32f to 128f, leftX.value to rightX.value)
    }
}

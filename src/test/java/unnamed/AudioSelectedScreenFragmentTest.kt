/*
 * Drives the Compose content of AudioSelectedScreenFragment against the AudioManager2 singleton's
 * selected list. The test registers itself on the event bus to collect SelectAudioEvent posts and
 * fills the list with three picks. It removes one through its row button, drags another row to the
 * end, then checks the list order and the events. The singleton is cleared before and after each
 * test and the subscriber is unregistered, so no picks or events carry over between tests.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AudioSelectedScreenFragmentTest {

    @get:Rule
    val compose = createComposeRule()

    /**
     * Filled by onSelectAudioEvent while the test is registered; the removal below must show up as
     * exactly one event with isAdded() false.
     */
    private val events = ArrayList<SelectAudioEvent>()

    @Subscribe
    fun onSelectAudioEvent(event: SelectAudioEvent) { events.add(event) }

    @Before
    fun setUp() {
        AudioManager2.getInstance().clear()
        EventBusHelper.register(this)
    }

    @After
    fun tearDown() {
        EventBusHelper.unregister(this)
        AudioManager2.getInstance().clear()
    }

    private fun audio(name: String) = AudioFile().apply { path = "/music/$name.mp3"; title = name }

    private fun paths() = AudioManager2.getInstance().getSelectedList().map { it.title }

    @Test
    fun stripRemovesAPickAndReordersByDrag() {
        listOf("a", "b", "c").forEach { AudioManager2.getInstance().add(audio(it)) }
        val strip = AudioSelectedScreenFragment()
        compose.setContent { strip.AudioSelectedScreenContent() }
        compose.onNodeWithText("b").assertExists()

        // The remove button of the second row.
        compose.onAllNodesWithContentDescription("")[1].performClick()
        compose.waitForIdle()
        assertEquals(listOf("a", "c"), paths())
        assertEquals(listOf(false), events.map { it.isAdded() })
        compose.onNodeWithText("b").assertDoesNotExist()

        // Dragging the first row's handle past the last row moves it to the end.
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button))[0]
            .performTouchInput {
                down(center)
                // A short move comes before the long one, so the gesture is already under way when
                // the row is carried 2000 px down, far beyond the last row.
                moveBy(Offset(0f, 40f))
                moveBy(Offset(0f, 2000f))
                up()
            }
        compose.waitForIdle()
        // With a and c left after the removal, moving a to the end gives c then a.
        assertEquals(listOf("c", "a"), paths())
    }
}

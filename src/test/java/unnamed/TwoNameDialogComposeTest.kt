/*
 * Drives the two-name dialog under Robolectric through Compose's test rule: the test types into
 * both text fields, clicks OK and reads what reached the two callbacks. A refused OK must leave
 * both callbacks untouched, while an accepted one calls each of them once.
 */
package unnamed

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TwoNameDialogComposeTest {

    @get:Rule
    val rule = createComposeRule()

    @Test
    fun okGivesTwoDifferentCleanedNamesAndRefusesEmptyOrEqualOnes() {
        // Collects each pair the OK callback hands over, so an empty list shows that no refused
        // click got through.
        val results = mutableListOf<Pair<String, String>>()
        // Counts calls of the dismiss callback; the final count of 1 shows that an accepted OK
        // also closes the dialog.
        var dismissed = 0
        rule.setContent {
            TwoNameDialogCompose("song", "song", { dismissed++ }, { a, b -> results += a to b })
        }
        // The two editable fields are told apart only by their order among the nodes that have a
        // set-text action.
        val first = rule.onAllNodes(hasSetTextAction())[0]
        val second = rule.onAllNodes(hasSetTextAction())[1]
        // With "song" given for both names, the fields open on "song_1" and "song_2", so the
        // defaults already differ.
        first.assertTextEquals("song_1")
        second.assertTextEquals("song_2")

        // Equal once cleaned up and compared without case.
        second.performTextReplacement("SONG:_1")
        rule.onNodeWithText("The two names must be different").assertExists()
        rule.onNodeWithText("OK").performClick()
        // A name of only illegal characters is empty.
        second.performTextReplacement(" */ ")
        rule.onNodeWithText("Enter a name of 1 to 80 characters").assertExists()
        rule.onNodeWithText("OK").performClick()
        // Neither refused click reached the OK callback or the dismiss callback.
        assertEquals(emptyList<Pair<String, String>>(), results)
        assertEquals(0, dismissed)

        first.performTextReplacement("  my:song* ")
        second.performTextReplacement("part<2>")
        rule.onNodeWithText("OK").performClick()
        // Trimming the blanks and dropping ':', '*', '<' and '>' turns the typed names into
        // "mysong" and "part2".
        assertEquals(listOf("mysong" to "part2"), results)
        assertEquals(1, dismissed)
    }
}

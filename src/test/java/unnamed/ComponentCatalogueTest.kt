/*
 * Compose tests of the component catalogue screen and its sample editors. Each sample shows its
 * component as JSON text. shownJson finds that text as the node containing the opening type entry
 * and joins it back into one string. The tests edit text fields, toggles and sections and check
 * that the JSON follows. Switching the shown composable through a state holder lets one
 * composition step through several samples.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComponentCatalogueTest {

    @get:Rule
    val rule = createComposeRule()

    /**
     * A text node may hold several annotated strings; joining them gives the whole shown text.
     */
    private fun SemanticsNodeInteraction.text() =
        fetchSemanticsNode().config[SemanticsProperties.Text].joinToString("") { it.text }

    /**
     * onNode needs exactly one match, so this fails if no node, or more than one, contains the
     * opening.
     */
    private fun shownJson(type: String) = rule.onNode(hasText("{\"type\":\"$type\"", substring = true)).text()

    @Test
    fun theCatalogueListsItsGroupsAndOpensASampleUnderItsName() {
        rule.setContent { ComponentCatalogueScreen() }
        listOf("Layouts", "Images", "Text", "Buttons", "Editors").forEach {
            rule.onNodeWithText(it).assertIsDisplayed()
        }

        rule.onNodeWithText("Layouts").performClick()
        rule.onNodeWithText("Row").performClick()
        // The app bar takes the sample's name, and the Row editor shows its JSON.
        rule.onNodeWithText("Row").assertIsDisplayed()
        assertTrue(shownJson("Row").contains("\"content\":\"Child Content 1\""))

        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Editors").assertIsDisplayed()
    }

    @Test
    fun aSampleEditsItsPropertiesAndTheShownJsonFollows() {
        rule.setContent { RowSample() }
        val start = shownJson("Row")
        // The modifier editor reports its defaults once it is shown.
        assertTrue(start, start.contains("\"modifier\":{\"fillMaxWidth\":true"))
        assertTrue(start, start.contains("\"horizontalArrangement\":\"Start\""))

        // Clearing and retyping the Child 1 field must turn three content entries in the JSON into
        // Hello.
        rule.onNode(hasSetTextAction() and hasText("Child 1")).apply {
            performTextClearance()
            performTextInput("Hello")
        }
        // Emptying the arrangement field must drop its key from the JSON rather than write an
        // empty value.
        rule.onNode(hasSetTextAction() and hasText("Horizontal Arrangement")).performTextClearance()
        rule.waitForIdle()

        val edited = shownJson("Row")
        assertEquals(3, Regex("\"content\":\"Hello\"").findAll(edited).count())
        assertFalse(edited, edited.contains("horizontalArrangement"))
    }

    @Test
    fun aNumberTypedInTheModifierEditorReachesBothEditedSpacers() {
        rule.setContent { SpacerSample() }
        // The Size section is open: its first field is the width.
        val width = rule.onAllNodes(hasSetTextAction())[0]
        width.performTextInput("40")
        rule.waitForIdle()
        assertEquals(2, Regex("\"width\":40").findAll(shownJson("Column")).count())

        // Typing x makes the field read 40x, which is not a number, so both spacers keep the last
        // valid width of 40.
        width.performTextInput("x")
        rule.waitForIdle()
        assertEquals(2, Regex("\"width\":40").findAll(shownJson("Column")).count())

        // Clearing the field removes the width from the JSON altogether.
        width.performTextClearance()
        rule.waitForIdle()
        assertFalse(shownJson("Column").contains("width"))
    }

    @Test
    fun eachEditorShowsItsComponentsJson() {
        // Held in state, so reassigning it in the loop below recomposes the same content with the
        // next sample.
        var shown by mutableStateOf<@Composable () -> Unit>({ ButtonSample() })
        rule.setContent { shown() }
        assertTrue(shownJson("Button").contains("\"enabled\":true,\"backgroundColor\":\"#3B82F6\""))
        rule.onNodeWithText("Button Properties").performClick()
        rule.onNode(isToggleable()).performClick()
        rule.waitForIdle()
        assertTrue(shownJson("Button").contains("\"enabled\":false"))

        listOf<Pair<String, @Composable () -> Unit>>(
            "Image" to { ImageSample() }, "Text" to { TextSample() },
            "Column" to { ColumnSample() }, "Box" to { SampleBox() }
        ).forEach { (type, sample) ->
            shown = sample
            rule.waitForIdle()
            // The result is unused: shownJson fails if the sample shows no JSON for its type.
            shownJson(type)
        }
    }
}

/*
 * Renders NameDialogCompose with the initial name "song" and a save callback that records each
 * name, then drives its text field: an empty field shows an error and OK saves nothing, while
 * typed text is saved only after cleaning.
 */
package unnamed

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NameDialogComposeTest {

    @get:Rule
    val rule = createComposeRule()

    @Test
    fun anEmptyNameIsRefusedAndATypedNameIsSavedWithoutIllegalCharacters() {
        val saved = mutableListOf<String>()
        rule.setContent { NameDialogCompose("song", {}, { saved += it }) }

        val field = rule.onNode(hasSetTextAction())
        field.performTextClearance()
        rule.onNodeWithText("The file name can't be empty").assertIsDisplayed()
        rule.onNodeWithText("OK").performClick()
        assertEquals(emptyList<String>(), saved)

        // The saved name loses its leading and trailing blanks, the colon and the question mark.
        field.performTextInput(" my:song? ")
        rule.onNodeWithText("OK").performClick()
        assertEquals(listOf("mysong"), saved)
    }
}

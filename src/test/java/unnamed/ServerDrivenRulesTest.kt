/*
 * Checks the server-driven layout helpers: variable lookup by plain name or by category#key,
 * passing a component's variables down to child maps, hex and light|dark colour parsing, and
 * decoding layout JSON into plain Kotlin values.
 */
package unnamed

import androidx.compose.ui.graphics.Color
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ServerDrivenRulesTest {
    /**
     * One flat value and one category map, so that both lookup forms can be tried.
     */
    private val variables = mapOf<String, Any?>("title" to "Pro", "texts" to mapOf("buy" to "Buy"))

    @Test
    fun plainNamesAndCategoryKeysResolveAndBadPathsThrow() {
        assertEquals("Pro", resolveVariable(variables, "title"))
        assertEquals("Buy", resolveVariable(variables, "texts#buy"))
        // A path with two # signs is refused with IllegalArgumentException, while a known category
        // with an unknown key throws NoSuchElementException.
        assertThrows(IllegalArgumentException::class.java) { resolveVariable(variables, "texts#buy#x") }
        assertThrows(NoSuchElementException::class.java) { resolveVariable(variables, "texts#sell") }

        // A component's value: absent gives the default, a stored null stays, "{...}" is looked up.
        val component = mapOf("content" to "{texts#buy}", "color" to null, "variables" to variables)
        assertEquals("Buy", component.resolveVariable("content", ""))
        assertEquals("x", component.resolveVariable("missing", "x"))
        assertNull(component.resolveVariable<Any?, String?>("color", "#000"))
    }

    @Test
    fun childMapsGetTheVariablesAndOtherValuesStayAsTheyAre() {
        val component = mapOf<String, Any?>("variables" to variables)
        // A map child gets the parent's variables added under "variables", and a non-map child
        // such as the colour string passes through unchanged.
        val children = withVariables<Any?>(listOf(mapOf("type" to "Text"), "#FFF"), component) as List<*>
        assertEquals(mapOf("type" to "Text", "variables" to variables), children[0])
        assertEquals("#FFF", children[1])
        // Passing "x" with a component that has no variables throws IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { withVariables<Any?>("x", mapOf("type" to "Text")) }
    }

    @Test
    fun coloursReadEveryHexLengthAndPickTheirThemeSide() {
        // Short forms double each digit, so #12A reads as 1122AA with full alpha. In a four-digit
        // form the last digit is alpha, so #12AC gives CC. An eight-digit form puts alpha first,
        // as #80102030 shows.
        assertEquals(Color(0xFF1122AA), parseHexColor("#12A"))
        assertEquals(Color(0xCC1122AA), parseHexColor("#12AC"))
        assertEquals(Color(0xFF102030), parseHexColor("102030"))
        assertEquals(Color(0x80102030), parseHexColor("#80102030"))
        // With two colours split by |, dark mode takes the second and light mode the first.
        assertEquals(Color.White, parseColorString("#000|#FFF", isDarkMode = true))
        assertEquals(Color.Black, parseColorString("#000|#FFF", isDarkMode = false))
        assertThrows(IllegalArgumentException::class.java) { parseColorString("red", false) }
        assertThrows(IllegalArgumentException::class.java) { parseColorString("#000|#FFF|#111", false) }
        // Unlike parseColorString, resolveColor does not throw on the five-digit string and gives
        // white instead.
        assertEquals(Color.White, resolveColor("#12345", false))
    }

    @Test
    fun aLayoutsJsonBecomesPlainValues() {
        // 5000000000 is too big for an Int, so it comes out as a Long while 8 stays an Int; a JSON
        // null stays null, and variables is an empty map when the key is absent.
        val layout = Json.decodeFromString<LayoutWithVariables>(
            """{"layout":{"type":"Spacer","size":8,"weight":0.5,"big":5000000000,"on":true,"none":null}}"""
        )
        assertEquals(mapOf("type" to "Spacer", "size" to 8, "weight" to 0.5, "big" to 5_000_000_000L, "on" to true, "none" to null), layout.layout)
        assertEquals(emptyMap<String, Any?>(), layout.variables)
    }
}

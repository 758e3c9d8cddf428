/*
 * Tests JSON parsers and templates for several div model types under Robolectric. Each parser is
 * built on the built-in parser component and gets an environment whose logger collects soft errors
 * in errors. Hard failures throw ParsingException and are judged by their reason. Templates are
 * parsed first and resolved later against data, where a field written under a $ key links to a
 * name in that data. Expressions are evaluated with a resolver that knows no variables, so only
 * constants give values.
 */
package unnamed

import android.net.Uri
import com.yandex.div.internal.template.Field
import com.yandex.div.json.ParsingEnvironment
import com.yandex.div.json.ParsingException
import com.yandex.div.json.ParsingExceptionReason
import com.yandex.div.json.expressions.ExpressionResolver
import com.yandex.div.serialization.builtInParserComponent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DivKitParsersTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time and counts
     * only that test's logged errors.
     */
    private val errors = mutableListOf<Exception>()
    private val env = ParsingEnvironment(logger = { errors += it })
    private val none = ExpressionResolver { null }
    private val component = builtInParserComponent

    private fun json(s: String) = JSONObject(s)
    private fun reason(block: () -> Unit) = assertThrows(ParsingException::class.java, block).reason

    @Test
    fun aspectRatioIsReadCheckedAndRequired() {
        val parser = AspectRatioParsers.AspectRatioJsonParser(component)
        assertEquals(1.5, parser.deserialize(env, json("""{"ratio": 1.5}""")).ratio.evaluate(none), 0.0)
        // A ratio of 0 is rejected as invalid, and so is -1 below, while 1.5 and 2 pass.
        assertEquals(ParsingExceptionReason.INVALID_VALUE, reason { parser.deserialize(env, json("""{"ratio": 0}""")) })
        assertEquals(ParsingExceptionReason.MISSING_VALUE, reason { parser.deserialize(env, json("{}")) })
        assertEquals(ParsingExceptionReason.TYPE_MISMATCH, reason { parser.deserialize(env, json("""{"ratio": "wide"}""")) })
    }

    @Test
    fun aspectRatioTemplateTakesItsValueFromTheDataItLinksTo() {
        // ${'$'} puts a literal $ in the raw string, so the key is $ratio, which links the field
        // to the data's r.
        val template = AspectRatioParsers.AspectRatioTemplateParser(component).deserialize(env, null, json("""{"${'$'}ratio": "r"}"""))
        val resolver = AspectRatioParsers.AspectRatioTemplateResolver(component)
        assertEquals(2.0, resolver.resolve(env, template, json("""{"r": 2}""")).ratio.evaluate(none), 0.0)
        assertEquals(ParsingExceptionReason.INVALID_VALUE, reason { resolver.resolve(env, template, json("""{"r": -1}""")) })
        assertEquals(ParsingExceptionReason.MISSING_VALUE, reason { resolver.resolve(env, template, json("{}")) })
        // A child template without its own ratio keeps the parent's link.
        val child = AspectRatioParsers.AspectRatioTemplateParser(component).deserialize(env, template, json("{}"))
        assertEquals(3.0, resolver.resolve(env, child, json("""{"r": 3}""")).ratio.evaluate(none), 0.0)
    }

    @Test
    fun setStateDefaultsTemporaryAndLogsABadOne() {
        val parser = SetStateParsers.SetStateJsonParser(component)
        val state = parser.deserialize(env, json("""{"state_id": "0/a"}"""))
        assertEquals("0/a", state.stateId.evaluate(none))
        assertSame(SetStateParsers.defaultTemporary, state.temporary)
        assertFalse(parser.deserialize(env, json("""{"state_id": "0/a", "temporary": 0}""")).temporary.evaluate(none))
        // A string where a boolean is expected is logged rather than thrown, and the default
        // object is kept; the 0 above was read as false.
        assertSame(SetStateParsers.defaultTemporary, parser.deserialize(env, json("""{"state_id": "x", "temporary": "no"}""")).temporary)
        // single() shows that the bad temporary was the only logged error.
        assertEquals(ParsingExceptionReason.TYPE_MISMATCH, (errors.single() as ParsingException).reason)
        assertEquals(ParsingExceptionReason.MISSING_VALUE, reason { parser.deserialize(env, json("""{"temporary": true}""")) })
        // Serializing adds the type field, and the output parses back to the same state id.
        val out = parser.serialize(env, state)
        assertEquals("set_state", out.getString("type"))
        assertEquals("0/a", parser.deserialize(env, out).stateId.evaluate(none))
    }

    @Test
    fun setStateTemplateLetsTheDataOverrideOnlyWhereAllowed() {
        val data = json("""{"state_id": "from_data"}""")
        val open = SetStateParsers.SetStateTemplateParser(component).deserialize(env, null, json("""{"state_id": "t"}"""))
        val resolver = SetStateParsers.SetStateTemplateResolver(component)
        assertEquals("from_data", resolver.resolve(env, open, data).stateId.evaluate(none))
        // With an environment built with false, the template's own state_id wins over the data's,
        // and temporary stays at the default.
        val closed = SetStateParsers.SetStateTemplateParser(component).deserialize(ParsingEnvironment(false), null, json("""{"state_id": "t"}"""))
        val resolved = resolver.resolve(env, closed, data)
        assertEquals("t", resolved.stateId.evaluate(none))
        assertSame(SetStateParsers.defaultTemporary, resolved.temporary)
    }

    @Test
    fun pivotFixedReadsItsUnitAndValue() {
        val parser = PivotFixedParsers.PivotFixedEntityParser(component)
        val plain = parser.deserialize(env, json("{}"))
        // With no fields the unit defaults to DP and the value is left null.
        assertEquals(PivotUnit.DP, plain.unit.evaluate(none))
        assertNull(plain.value)
        val set = parser.deserialize(env, json("""{"unit": "sp", "value": 12}"""))
        assertEquals(PivotUnit.SP, set.unit.evaluate(none))
        assertEquals(12L, set.value!!.evaluate(none))
        val out = parser.serialize(env, set)
        assertEquals("pivot-fixed", out.getString("type"))
        assertEquals("sp", out.getString("unit"))
        // An unknown unit is logged and the default applies.
        assertEquals(PivotUnit.DP, parser.deserialize(env, json("""{"unit": "em"}""")).unit.evaluate(none))
        // Only the unknown unit was logged; the valid parses above added nothing.
        assertEquals(1, errors.size)

        val template = PivotFixedParsers.PivotFixedTemplateParser(component).deserialize(env, null, json("""{"value": 4}"""))
        // Empty data leaves the template's own value of 4 and the default unit.
        val resolved = PivotFixedParsers.PivotFixedTemplateResolver(component).resolve(env, template, json("{}"))
        assertEquals(PivotUnit.DP, resolved.unit.evaluate(none))
        assertEquals(4L, resolved.value!!.evaluate(none))
    }

    @Test
    fun valueTemplatesResolveThroughTheParserComponent() {
        val text = component.divTextJsonTemplateParser.value.deserialize(env, null, json("""{"value": "@{title}"}"""))
        // The expression text is kept unevaluated; the resolver here maps title to Song.
        val resolved = text.resolve(env, json("{}"))
        assertEquals("Song", resolved.value.evaluate { if (it == "title") "Song" else null })
        // Writing the template back gives the original expression text, not a value.
        assertEquals("@{title}", text.writeToJSON().getString("value"))

        val index = IndexTemplate(Field.nullField(false))
        // An index template whose field is null cannot resolve, so it reports a missing value.
        assertEquals(ParsingExceptionReason.MISSING_VALUE, reason { index.resolve(env, json("{}")) })
        val linked = component.indexJsonTemplateParser.value.deserialize(env, null, json("""{"${'$'}value": "i"}"""))
        assertEquals(7L, linked.resolve(env, json("""{"i": 7}""")).value.evaluate(none))
        assertEquals(0.25, PercentageTemplate(Field.Value(false, com.yandex.div.json.expressions.Expression.constant(0.25))).resolve(env, json("{}")).value.evaluate(none), 0.0)
        // The number parser rejects a string at template parse time, before any resolve.
        assertEquals(ParsingExceptionReason.TYPE_MISMATCH, reason { component.numberJsonTemplateParser.value.deserialize(env, null, json("""{"value": "x"}""")) })
    }

    @Test
    fun plainValuesReadWriteAndCompare() {
        val url = UrlValue.fromJson(env, json("""{"name": "home", "value": "https://example.com/a"}"""))
        assertEquals(Uri.parse("https://example.com/a"), url.urlValue.evaluate(none))
        assertEquals("url", url.writeToJSON().getString("type"))
        // Equality compares values evaluated with each side's resolver, so a url written and read
        // back compares equal.
        assertTrue(url.equalsWithResolvers(UrlValue.fromJson(env, url.writeToJSON()), none, none))
        // Without a name the url is rejected as missing.
        assertEquals(ParsingExceptionReason.MISSING_VALUE, reason { UrlValue.fromJson(env, json("""{"value": "a"}""")) })

        val offset = OffsetTemplate.fromJson(env, json("""{"value": "@{o}"}"""))
        // The first resolver gives 3 for @{o}, so the expression side equals the constant 3.
        assertTrue(offset.isValueEqual(OffsetTemplate.fromJson(env, json("""{"value": 3}""")), { 3L }, none))
        assertFalse(offset.isValueEqual(null, none, none))

        // Values with no fields hash the same whether they are read from JSON or built directly.
        assertEquals(DivEndValue.fromJson(env, json("{}")).hash(), DivEndValue().hash())
        assertEquals("end", DivEndValue().writeToJSON().getString("type"))
    }

    @Test
    fun fixedLengthMaskReadsItsElementsWithDefaults() {
        val mask = FixedLengthInputMask.fromJson(env, json(
            """{"pattern": "+7 ###", "raw_text_variable": "phone", "pattern_elements": [{"key": "#", "regex": "\\d"}]}"""
        ))
        assertFalse(mask.alwaysVisible.evaluate(none))
        assertEquals("phone", mask.rawTextVariable)
        val element = mask.patternElements.single()
        // The element gives no placeholder, so the default underscore applies; alwaysVisible
        // likewise defaults to false.
        assertEquals("_", element.placeholder.evaluate(none))
        assertEquals("\\d", element.regex!!.evaluate(none))
        assertTrue(mask.equalsWithResolvers(FixedLengthInputMask.fromJson(env, mask.writeToJSON()), none, none))
        // A copy that differs only in rawTextVariable is not equal.
        assertFalse(mask.equalsWithResolvers(mask.copy(rawTextVariable = "other"), none, none))
        // Without pattern_elements the mask lacks a required value, and an element without a key
        // fails the same way.
        assertEquals(ParsingExceptionReason.MISSING_VALUE, reason { FixedLengthInputMask.fromJson(env, json("""{"pattern": "#", "raw_text_variable": "v"}""")) })
        assertEquals(ParsingExceptionReason.MISSING_VALUE, reason { FixedLengthInputMask.PatternElement.fromJson(env, json("""{"placeholder": "*"}""")) })
    }
}

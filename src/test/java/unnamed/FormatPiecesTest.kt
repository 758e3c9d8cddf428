/*
 * Unit-tests small formatting pieces: time parsing joined with a date, the AnySerializer that
 * turns JSON into and out of plain Kotlin values, escaped string writing, and the JSON composer's
 * indentation. The suppressions and opt-in at the top let the test reach internal
 * kotlinx.serialization members such as JsonToStringWriter and create. Each test stands alone,
 * using the default Json or a pretty-printing one built inline.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(kotlinx.serialization.json.internal.JsonFriendModuleApi::class)

package unnamed

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.Month
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.internal.JsonToStringWriter
import org.junit.Assert.assertEquals
import org.junit.Test

class FormatPiecesTest {

    @Test
    fun timeJoinsADateAndFormats() {
        val time = "10:30".parseTime()
        // The same date, given as a month number, a Month enum or a LocalDate, yields one equal
        // LocalDateTime.
        assertEquals(LocalDateTime(2024, 3, 5, 10, 30), time.dateTime(2024, 3, 5))
        assertEquals(LocalDateTime(2024, 3, 5, 10, 30), time.dateTime(2024, Month.MARCH, 5))
        assertEquals(LocalDateTime(2024, 3, 5, 10, 30), time.dateTime(LocalDate(2024, 3, 5)))
        // The default format writes seconds even when they are zero.
        assertEquals("10:30:00", LocalTime(10, 30).formatWith(defaultFormat))
    }

    /** JSON becomes plain maps, lists and primitives; each primitive is probed as boolean, int, float, then double. */
    @Test
    fun anySerializerReadsJsonIntoPlainValues() {
        val value = Json.decodeFromString(AnySerializer, """{"s":"x","b":true,"i":7,"f":1.5,"l":["a"],"n":{"k":"v"}}""")
        // 7 comes back as an Int and 1.5 as the Float 1.5f, since each fits an earlier probe;
        // nested objects and arrays become Map and List.
        assertEquals(mapOf("s" to "x", "b" to true, "i" to 7, "f" to 1.5f, "l" to listOf("a"), "n" to mapOf("k" to "v")), value)
    }

    @Test
    fun anySerializerKeepsTheDigitsOfLongAndPreciseNumbers() {
        val value = Json.decodeFromString(AnySerializer, """{"t":1700000000001,"d":0.123456789}""")
        // Neither value survives as an Int or a Float, so both come back as Double: 1700000000001
        // is over Int.MAX_VALUE, and 0.123456789 has more digits than a Float holds. A bare
        // top-level number is read the same way.
        assertEquals(mapOf("t" to 1700000000001.0, "d" to 0.123456789), value)
        assertEquals(1700000000001.0, Json.decodeFromString(AnySerializer, "1700000000001"))
    }

    @Test
    fun anySerializerWritesMapsOfSupportedValues() {
        val json = Json.encodeToString(AnySerializer, mapOf("a" to listOf("x"), "b" to 2, "c" to listOf(mapOf("d" to true))))
        // The Int 2 is written without a decimal point, and nested lists and maps are written
        // recursively.
        assertEquals("""{"a":["x"],"b":2,"c":[{"d":true}]}""", json)
    }

    @Test(expected = SerializationException::class)
    fun anySerializerRefusesMixedLists() {
        // A list holding a String and an Int has no single element type, so encoding throws.
        Json.encodeToString(AnySerializer, listOf("x", 1))
    }

    /** Runs between escaped chars are handed on as half-open ranges, with the escape between them. */
    @Test
    fun writeEscapedSplitsAroundEscapes() {
        val out = StringBuilder()
        TextWriter.writeEscaped("a\"b\n") { text, start, end -> out.append(text, start, end) }
        // The quote and the newline each come out as backslash escapes, while a and b are appended
        // as plain runs.
        assertEquals("a\\\"b\\n", out.toString())
    }

    /** With prettyPrint each item goes on its own indented line; without it items follow on directly. */
    @Test
    fun composerIndentsOnlyForPrettyPrint() {
        fun written(json: Json) = JsonToStringWriter().also { w ->
            val c = create(w, json)
            // Opens an object, indents, writes one item, unindents and closes it, so the output
            // shows where the composer breaks lines.
            c.print('{'); c.indent(); c.nextItem(); c.print("a"); c.unIndent(); c.nextItem(); c.print('}')
        }.toString()
        // Pretty printing puts each item on a new line indented by four spaces per level and moves
        // the closing brace back to column zero.
        assertEquals("{\n    a\n}", written(Json { prettyPrint = true }))
        // The default Json writes no whitespace at all.
        assertEquals("{a}", written(Json))
    }
}

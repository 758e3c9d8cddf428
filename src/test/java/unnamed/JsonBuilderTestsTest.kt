/*
 * Runs the JSON builder's self-test with System.out captured and checks its printed report line by
 * line. Each line shaped like "name: actual (expected: value)" must show the same actual and
 * expected text. The test also requires exactly 18 such lines, two existence reports, one known
 * compact JSON line and a closing success line.
 */
package unnamed

import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class JsonBuilderTestsTest {

    @Test
    fun theSelfTestReportsEachCheckWithTheExpectedValue() {
        val out = ByteArrayOutputStream()
        val saved = System.out
        System.setOut(PrintStream(out, true))
        try {
            JsonBuilderTests.runAll()
        } finally {
            // System.out is restored in finally, so a failing run does not leave later output
            // captured.
            System.setOut(saved)
        }
        val lines = out.toString().lines()
        // In each match, group 1 holds the printed actual value and group 2 the expected one; the
        // whole matched text serves as the failure message.
        val checks = lines.mapNotNull { Regex(""": (.*) \(expected: (.*)\)$""").find(it) }
        assertEquals(18, checks.size)
        checks.forEach { assertEquals(it.value, it.groupValues[2], it.groupValues[1]) }
        assertTrue(lines.contains("[DEBUG_LOG] Padding exists: true"))
        assertTrue(lines.contains("[DEBUG_LOG] Children exists: true"))
        assertTrue(lines.last { it.isNotEmpty() }.endsWith("completed successfully!"))
        assertTrue(lines.contains(
            "[DEBUG_LOG] {\"type\":\"column\",\"height\":600,\"fullMaxWidth\":true," +
                "\"padding\":{\"all\":16},\"children\":[{\"type\":\"text\",\"content\":\"{main_header}\"}]}"
        ))
    }
}

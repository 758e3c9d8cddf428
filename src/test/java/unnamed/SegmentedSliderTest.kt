/*
 * dispatchClampedValue clamps to 0..max before calling onValueChange: -5 becomes 0, 3 stays and 12
 * becomes 10.
 */
package unnamed

import org.junit.Assert.assertEquals
import org.junit.Test

class SegmentedSliderTest {

    @Test
    fun aDragPastEitherEndOfTheTrackReachesTheCallerAsThatEnd() {
        val seen = mutableListOf<Float>()
        for (value in listOf(-5f, 3f, 12f)) {
            dispatchClampedValue(onValueChange = { seen.add(it) }, max = 10f, v = value)
        }
        assertEquals(listOf(0f, 3f, 10f), seen)
    }
}

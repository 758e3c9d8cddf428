/*
 * Plain JVM tests of the carousel keyline builders and the fling spline, run at density 1 so
 * pixels and dp are equal. The keyline tests check sizes, anchor and focal flags, descending
 * order, and that item sizes add up to the 400 px viewport. The spline test samples flingInfo at
 * four points in time and checks that distance rises from 0 to 1 while velocity falls to 0.
 */
package unnamed

import androidx.compose.ui.unit.Density
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CarouselAndFlingTest {

    @Test
    fun keylinesFromItemSizeFillTheCarousel() {
        // 400 px, items of 100 with 10 spacing: three full items of 110 and 70 px left for a medium one.
        val keylines = createKeylineListFromItemSize(Density(1f), 400f, 100f, 10f)

        assertEquals(listOf(46.75f, 110f, 110f, 110f, 93.5f, 10f), keylines.map { it.size })
        assertEquals(listOf(true, false, false, false, false, true), keylines.map { it.isAnchor })
        assertEquals(listOf(false, true, true, true, false, false), keylines.map { it.isFocal })
        // 55 is half of the 110 size, so the first focal item's offset is its centre measured from
        // the start.
        assertEquals(55f, keylines[1].offset, 0f)
    }

    @Test
    fun multiBrowseKeylinesShrinkFromLargeToSmall() {
        val keylines = createKeylineList(Density(1f), 400f, 300f, 0f, itemCount = 10)
        val items = keylines.filter { !it.isAnchor }.map { it.size }

        assertTrue(items.size >= 2)
        assertEquals(items.sortedDescending(), items)
        assertEquals(400f, items.sum(), 0.5f)
        // The smallest item must fall between 40 and 56 px, the same 56 px bound the next test
        // uses to recognise a small item.
        assertTrue(items.last() in 40f..56f)
    }

    @Test
    fun multiBrowseKeylinesDropSmallItemsBeyondTheItemCount() {
        // Ten items leave room for a small one; a single item drops it and shares the space among large ones.
        val keylines = createKeylineList(Density(1f), 400f, 300f, 0f, itemCount = 1)
        val items = keylines.filter { !it.isAnchor }.map { it.size }

        assertTrue(items.none { it <= 56f })
        assertEquals(400f, items.sum(), 0.5f)
    }

    @Test
    fun emptyCarouselHasNoKeylines() {
        // A zero available space gives no keylines at all, even with three items.
        assertTrue(createKeylineList(Density(1f), 0f, 300f, 0f, itemCount = 3).isEmpty())
    }

    @Test
    fun flingSplineRunsFromStartToRest() {
        val start = AndroidFlingSpline.FlingResult(AndroidFlingSpline.flingInfo(0f))
        val middle = AndroidFlingSpline.FlingResult(AndroidFlingSpline.flingInfo(0.5f))
        val late = AndroidFlingSpline.FlingResult(AndroidFlingSpline.flingInfo(0.9f))
        val end = AndroidFlingSpline.FlingResult(AndroidFlingSpline.flingInfo(1f))

        assertEquals(0f, start.distance, 1e-4f)
        assertTrue(middle.distance > 0.5f && middle.distance < late.distance && late.distance < 1f)
        assertTrue(start.velocity > middle.velocity && middle.velocity > late.velocity)
        assertEquals(1f, end.distance, 0f)
        assertEquals(0f, end.velocity, 0f)
    }
}

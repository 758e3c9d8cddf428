/*
 * Tests UI and helper pieces one at a time under Robolectric, most through the Compose test rule
 * and some by calling them directly. Composable tests set up their whole tree once, drive it with
 * touch or click actions on tagged nodes, and then check captured state or node bounds. The
 * remaining tests check calendar grid cells, JSON5 transitions, generated constraint ids,
 * split-rule equality, the handwriting fallback and small casting helpers. Each test builds its
 * own inputs, so none depends on another.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.graphics.RectF
import android.view.inputmethod.HandwritingGesture
import android.view.inputmethod.SelectGesture
import androidx.compose.foundation.ScrollState
import androidx.compose.material3.internal.CalendarDate
import androidx.compose.material3.internal.CalendarMonth
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.layout.LazyLayoutAnimationSpecsNode
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PageSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.assertHasNoClickAction
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ComposePiecesTest {

    @get:Rule
    val rule = createComposeRule()

    @Test
    fun radioButtonSelectsOnClickAndIsInertWithoutHandler() {
        // Snapshot state, so the click handler's write recomposes the button before the next
        // assertion runs.
        var selected by mutableStateOf(false)
        rule.setContent {
            Row {
                RadioButton(selected, onClick = { selected = true }, Modifier.testTag("radio"))
                RadioButton(false, onClick = null, Modifier.testTag("static"))
            }
        }

        // Checking the unselected state first shows that the click caused the selection.
        rule.onNodeWithTag("radio").assertIsNotSelected().performClick()
        rule.onNodeWithTag("radio").assertIsSelected()
        rule.onNodeWithTag("static").assertHasNoClickAction()
    }

    @Test
    fun rippleIndicationDrawsAPressWithItsColourAndAlpha() {
        var alphaReads = 0
        var clicks = 0
        // The alpha lambda counts its reads, so a count above zero shows the pressed state was
        // drawn with it.
        val ripple = RippleIndication(true, 20.dp, { Color.Red }, {
            alphaReads++
            RippleAlpha(0.1f, 0.1f, 0.1f, 0.2f)
        })
        rule.setContent {
            Box(
                Modifier.size(40.dp).testTag("target")
                    .clickable(remember { MutableInteractionSource() }, ripple) { clicks++ }
            )
        }

        // Down and up are sent as separate inputs with waitForIdle between them, so a frame runs
        // while the pointer is held.
        rule.onNodeWithTag("target").performTouchInput { down(center) }
        rule.waitForIdle()
        rule.onNodeWithTag("target").performTouchInput { up() }

        assertEquals(1, clicks)
        assertTrue(alphaReads > 0)
    }

    @Test
    fun scrollAreaThumbFollowsTheContentAndDragsIt() {
        // The scrolled column and the area state share this object, so the thumb follows scrolling
        // and dragging the thumb writes back here.
        val scroll = ScrollState(0)
        val area = ScrollAreaState(scroll, isVertical = true)
        val interactions = MutableInteractionSource()
        val held = mutableStateOf<DragInteraction.Start?>(null)
        rule.setContent {
            // At density 1 a dp is a pixel, so a 200 px viewport over 800 px of content leaves a
            // 600 px scroll range.
            CompositionLocalProvider(LocalDensity provides Density(1f)) {
                Row(Modifier.size(100.dp, 200.dp)) {
                    Column(Modifier.size(90.dp, 200.dp).verticalScroll(scroll)) {
                        Box(Modifier.fillMaxWidth().height(800.dp))
                    }
                    // The measure policy reports a track length into the area state through the
                    // lambda and lays out the thumb inside the full-height track.
                    Layout(
                        content = {
                            Box(Modifier.testTag("thumb").pointerInput(Unit, ScrollbarDragPointerHandler(
                                mutableStateOf(interactions), mutableStateOf(held), mutableStateOf(area)
                            )))
                        },
                        modifier = Modifier.fillMaxHeight().testTag("track")
                            .pointerInput(Unit, ScrollAreaPointerHandler(true, ScrollAreaScope(area))),
                        measurePolicy = ScrollAreaVerticalMeasurePolicy({ area.trackLength = it }, area, 8)
                    )
                }
            }
        }

        // 200 px of 800 are shown, so the thumb is a quarter of the track.
        val thumb = rule.onNodeWithTag("thumb").fetchSemanticsNode().boundsInRoot
        assertEquals(50f, thumb.height, 0.5f)
        assertEquals(8f, thumb.width, 0.5f)
        assertEquals(0f, thumb.top, 0.5f)

        // Scrolling 300 of the 600 px range is halfway, and halfway along the 150 px of free track
        // is 75.
        rule.runOnIdle { runBlocking { scroll.scrollTo(300) } }
        rule.waitForIdle()
        assertEquals(75f, rule.onNodeWithTag("thumb").fetchSemanticsNode().boundsInRoot.top, 0.5f)

        // Moving the thumb 30 px of its 150 px of free track scrolls 120 px of content.
        rule.onNodeWithTag("thumb").performTouchInput {
            down(center)
            moveBy(Offset(0f, 30f))
            up()
        }
        rule.runOnIdle {
            // The 300 from before the drag plus 120 from the drag gives 420; the null held value
            // shows that releasing ended the drag interaction.
            assertEquals(420, scroll.value)
            assertNull(held.value)
        }

        // A tap on the track centres the thumb there; at 175 px that is past the end, so it stops at the bottom.
        rule.onNodeWithTag("track").performTouchInput { click(Offset(4f, 175f)) }
        // 600 is the full range, 800 minus 200.
        rule.runOnIdle { assertEquals(600, scroll.value) }
    }

    /** A range is laid out in the month's seven-column grid, clipped to the month where it runs past it. */
    @Test
    fun calendarRangeFindsItsCellsInTheMonthGrid() {
        val day = 86_400_000L
        // The asserted cells put day 1 at index 5, so day d sits at index 4 + d, in column index
        // mod 7 and row index / 7.
        val month = CalendarMonth(2024, 6, 30, 5, 0L)
        // Each date's time is (d - 1) days after the month's start time of 0.
        fun date(d: Int) = CalendarDate(2024, 6, d, (d - 1) * day)
        val inside = CalendarRange.createRange(month, date(3), date(10))!!
        // Day 3 is index 7, cell (0, 1); day 10 is index 14, cell (0, 2).
        assertEquals(IntOffset(0, 1), IntOffset(inside.startCell))
        assertEquals(IntOffset(0, 2), IntOffset(inside.endCell))
        assertTrue(inside.startsInMonth && inside.endsInMonth)

        // This range runs from the previous month into the next, so it is clipped to day 1, cell
        // (5, 0), and to day 30, index 34, cell (6, 4); neither end counts as inside the month.
        val across = CalendarRange.createRange(month, CalendarDate(2024, 5, 20, -10 * day), CalendarDate(2024, 7, 2, 31 * day))!!
        assertEquals(IntOffset(5, 0), IntOffset(across.startCell))
        assertEquals(IntOffset(6, 4), IntOffset(across.endCell))
        assertFalse(across.startsInMonth || across.endsInMonth)
        assertNull(CalendarRange.createRange(month, CalendarDate(2024, 7, 2, 31 * day), CalendarDate(2024, 7, 3, 32 * day)))
    }

    @Test
    @OptIn(androidx.constraintlayout.compose.ExperimentalMotionApi::class)
    fun transitionIsReadFromJson5AndFallsBackToAnEmptyOne() {
        // Unquoted keys and single quotes are JSON5 forms the parser accepts.
        val transition = parseJson5("{ from: 'collapsed', to: 'expanded' }")
        assertEquals("collapsed", transition.getStartConstraintSetId())
        assertEquals("expanded", transition.getEndConstraintSetId())
        // A truncated document must give the same start id as an empty one rather than throw.
        assertEquals(parseJson5("{}").getStartConstraintSetId(), parseJson5("{ from: ").getStartConstraintSetId())
    }

    /** Refs past the given ids get generated ids, each new. */
    @Test
    fun constraintSetScopeGeneratesIdsPastTheGivenOnes() {
        // One id is given for three refs, so the other two get generated ids counting up from 0.
        val (a, b, c) = ConstraintSetScope(null).createRefsFor("a")
        assertEquals(listOf("a", "androidx.constraintlayout.id0", "androidx.constraintlayout.id1"), listOf(a.id, b.id, c.id))
    }

    @Test
    fun splitRuleBuilderDefaultsAndStickinessCountInEquality() {
        val rule = WindowSplitRule.Builder().build()
        assertEquals(600, rule.minWidthDp)
        assertFalse(rule.isSticky())
        // Two default builds are equal, and a difference in stickiness alone makes them unequal.
        assertEquals(rule, WindowSplitRule.Builder().build())
        assertNotEquals(rule, WindowSplitRule.Builder().setSticky(true).build())
    }

    /** Without a text field the gesture fails with result 3, handed over on the executor when there is one. */
    @Test
    fun handwritingGestureWithoutATextFieldReportsFailure() {
        val gesture = SelectGesture.Builder().setSelectionArea(RectF(0f, 0f, 10f, 10f))
            .setGranularity(HandwritingGesture.GRANULARITY_CHARACTER).build()
        val results = mutableListOf<Int>()
        val queued = mutableListOf<Runnable>()
        // The executor lambda only stores the runnable, so no result arrives until it runs; with a
        // null executor the result is delivered within the call.
        HandwritingGestureHandler.handleHandwritingGesture(null, null, gesture, null, { queued += it }, { results += it }) {}
        assertEquals(emptyList<Int>(), results)
        queued.single().run()
        HandwritingGestureHandler.handleHandwritingGesture(null, null, gesture, null, null, { results += it }) {}
        assertEquals(listOf(3, 3), results)
        assertFalse(HandwritingGestureHandler.previewHandwritingGesture(null, null, gesture, null))
    }

    @Test
    fun pagerBeyondBoundsWidensTheVisiblePagesWithinThePageCount() {
        lateinit var state: PagerState
        rule.setContent {
            // Ten pages starting from page 5; a 300 dp pager of 100 dp pages shows pages 5 to 7
            // once layout settles.
            state = rememberPagerState(initialPage = 5) { 10 }
            HorizontalPager(state, Modifier.size(300.dp), pageSize = PageSize.Fixed(100.dp)) {
                Box(Modifier.fillMaxHeight())
            }
        }
        rule.waitForIdle()
        val counter = PrefetchPageCounter(state, beyondViewportPageCount = 1)
        // 300 / 100 gives 3 pages per viewport, and one page beyond each side widens 5..7 to 4..8.
        assertEquals(3, counter.itemsPerViewport())
        assertEquals(4, counter.firstPlacedIndex)
        assertEquals(8, counter.lastPlacedIndex)
        // Three pages beyond each side would reach 2..10, but the last index of ten pages is 9.
        assertEquals(9, PrefetchPageCounter(state, 3).lastPlacedIndex)
        assertEquals(2, PrefetchPageCounter(state, 3).firstPlacedIndex)
    }

    @Test
    fun lazyItemSpecsCastsOnlyAnimationSpecNodes() = with(LazyItemUtils) {
        // The specs extension gives back an animation specs node as itself and null for anything
        // else, such as a string.
        val node = LazyLayoutAnimationSpecsNode(null, null, null)
        assertSame(node, node.specs)
        assertNull("item".specs)
        assertEquals(0, emptyItems.size)
    }

    @Test
    fun stringAnnotationKeepsItsValueInsideAnAnnotatedString() {
        // The annotation covers "a" only; the full subsequence keeps it, with its type and value
        // intact.
        val text = AnnotatedString("ab", listOf(AnnotatedString.Range(StringAnnotation("v"), 0, 1, "t")))
        assertEquals("v", (text.subSequence(0, 2).annotations!!.single().item as StringAnnotation).value)
    }
}

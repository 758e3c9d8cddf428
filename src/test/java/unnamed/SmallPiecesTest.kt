/*
 * Unit checks for small helpers that share no state. They cover IntStack sorting of three-int
 * snakes, TouchBoundsExpansion's start/end mapping and range check, roundToDigits and
 * VectorizedCombinedSpec's hand-over between animations. They also cover ranking rectangles by
 * distance from a point, overflow-checked Int arithmetic, JavaNullabilityAnnotationsStatus with
 * FlexibilityKt, and a UIntConstantValue typed against a module built by the Kotlin reflection
 * runtime.
 */
package unnamed

import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.VectorizedTweenSpec
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.unit.LayoutDirection
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.RuntimeModuleData
import kotlin.reflect.jvm.internal.impl.load.java.ReportLevel
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class SmallPiecesTest {

    @Test
    fun intStackSortsSnakesByStartThenEnd() {
        val stack = IntStack(4)
        stack.pushSnake(5, 1, 1)
        stack.pushSnake(2, 7, 0)
        stack.pushSnake(2, 3, 0)
        stack.sort()

        // Triples are ordered by first value, then second, so (2,3,0) comes before (2,7,0).
        // pushSnake(5, 1, 1) reads back as 6, 2, 1: with a third value of 1 the first two come
        // back one higher, while with 0 they come back as pushed.
        assertEquals(listOf(2, 3, 0, 2, 7, 0, 6, 2, 1), (0 until stack.size).map { stack[it] })
    }

    @Test(expected = IllegalStateException::class)
    fun intStackRefusesToSortRangesOfFour() {
        // pushRange adds four ints, and sort throws IllegalStateException on a stack holding such
        // entries.
        IntStack(8).apply { pushRange(0, 1, 2, 3) }.sort()
    }

    @Test
    fun touchBoundsStartAndEndFollowTheLayoutDirection() {
        // With start 1 and end 3, right-to-left swaps them, so start reads 3 and end 1. A value
        // built with ofSides from absolute left and right keeps start at 1 even for Rtl.
        val aware = TouchBoundsExpansion(start = 1, top = 2, end = 3, bottom = 4)
        assertEquals(3, aware.getStart(LayoutDirection.Rtl))
        assertEquals(1, aware.getEnd(LayoutDirection.Rtl))
        assertEquals(1, aware.getStart(LayoutDirection.Ltr))
        assertEquals(4, aware.getBottom())

        val absolute = TouchBoundsExpansion.ofSides(left = 1, right = 3)
        assertEquals(1, absolute.getStart(LayoutDirection.Rtl))
    }

    @Test(expected = IllegalArgumentException::class)
    fun touchBoundsRefuseASideOutOfRange() {
        TouchBoundsExpansion.ofSides(top = 40000)
    }

    @Test
    fun roundToDigitsRoundsHalfAwayFromZero() {
        // 1.25f is a tie and rounds away from zero to 1.3; zero digits prints no decimal point,
        // and NaN prints as NaN.
        assertEquals("1.3", 1.25f.roundToDigits(1))
        assertEquals("-1.3", (-1.26f).roundToDigits(1))
        assertEquals("3", 2.6f.roundToDigits(0))
        assertEquals("NaN", Float.NaN.roundToDigits(2))
    }

    @Test
    fun combinedSpecHandsEachTimeToTheAnimationThatStartedLast() {
        // Times are in nanoseconds. The tween lasts 100 ms and the second copy starts at 100 ms,
        // so the total is 200 ms. At 50 ms the first tween is halfway, 5 of 10. At 125 ms the
        // second is 25 ms in, a quarter, giving 2.5.
        val ms = 1_000_000L
        val tween = VectorizedTweenSpec<AnimationVector1D>(100, 0, LinearEasing)
        val spec = VectorizedCombinedSpec(listOf(0L to tween, 100 * ms to tween))
        val from = AnimationVector1D(0f)
        val to = AnimationVector1D(10f)
        val still = AnimationVector1D(0f)

        assertEquals(200 * ms, spec.getDurationNanos(from, to, still))
        assertEquals(5f, spec.getValueFromNanos(50 * ms, from, to, still).value, 1e-3f)
        assertEquals(2.5f, spec.getValueFromNanos(125 * ms, from, to, still).value, 1e-3f)
    }

    @Test
    fun nearerBoxComesFirstAndInsideIsNearest() {
        val point = Offset(5f, 5f)
        val around = Rect(0f, 0f, 10f, 10f)
        val near = Rect(8f, 8f, 20f, 20f)
        val far = Rect(50f, 50f, 60f, 60f)

        // The point lies inside around, so around ranks before near (-1) and its distance to the
        // edge is 0; far ranks after near (1).
        assertEquals(-1, point.compareDistance(around, near))
        assertEquals(1, point.compareDistance(far, near))
        assertEquals(0f, point.distanceToEdge(around), 0f)
    }

    @Test
    fun overflowingIntArithmeticFallsBack() {
        // Int.MAX_VALUE + 1 and Int.MIN_VALUE - 1 overflow, so the fallback's -1 is returned; 10 -
        // 3 fits and gives 7.
        assertEquals(-1, Int.MAX_VALUE.plusOrElse(1) { -1 })
        assertEquals(-1, Int.MIN_VALUE.minusOrElse(1) { -1 })
        assertEquals(7, 10.minusOrElse(3) { -1 })
    }

    /** The default status is strict since 1.0; with bit 4 of the mask the level after copies the level before. */
    @Test
    fun nullabilityStatusDefaultsAndEquality() {
        val default = JavaNullabilityAnnotationsStatus.DEFAULT
        assertEquals(ReportLevel.STRICT, default.reportLevelAfter)
        assertEquals(KotlinVersion(1, 0), default.sinceVersion)
        val warn = JavaNullabilityAnnotationsStatus(ReportLevel.WARN, null, ReportLevel.STRICT, 4, null)
        assertEquals(ReportLevel.WARN, warn.reportLevelAfter)
        val same = JavaNullabilityAnnotationsStatus(ReportLevel.WARN, null, ReportLevel.WARN)
        // WARN then STRICT with mask 4 equals WARN twice, in both equals and hashCode.
        assertEquals(same, warn)
        assertEquals(same.hashCode(), warn.hashCode())
        assertNotEquals(default, warn)
        // INFLEXIBLE is not flexible, while FLEXIBLE_LOWER_BOUND is.
        assertFalse(FlexibilityKt.isFlexible(JavaTypeFlexibility.INFLEXIBLE))
        assertTrue(FlexibilityKt.isFlexible(JavaTypeFlexibility.FLEXIBLE_LOWER_BOUND))
    }

    /** A UInt constant is typed by the UInt class of its module and prints as source; a fixed-type function ignores the module. */
    @Test
    fun uintConstantIsTypedByItsModuleAndPrintsAsSource() {
        // Kotlin sees only the nested class under the name of RuntimeModuleData's static Companion field.
        val companion = RuntimeModuleData::class.java.getField("Companion").get(null)
        // create is given this test's class loader, so the module can find the UInt class that
        // types the constant.
        val module = (companion.javaClass.getMethod("create", ClassLoader::class.java).invoke(companion, javaClass.classLoader) as RuntimeModuleData).module
        val constant = UIntConstantValue(5)
        assertEquals("UInt", constant.getType(module).toString())
        assertEquals("5.toUInt()", constant.toString())
        // A negative Int prints in the same source form as a positive one, -1.toUInt().
        assertEquals("-1.toUInt()", UIntConstantValue(-1).toString())
        val type = ErrorUtils.createErrorType(ErrorTypeKind.NOT_FOUND_UNSIGNED_TYPE, "UInt")
        // assertSame checks identity: the error type passed to ConstantValueFunction comes back as
        // that very instance.
        assertSame(type, ConstantValueFunction(type).invoke(module))
    }
}

package unnamed

import kotlin.math.abs
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.truncate

/**
 * Returns this value rounded to [digits] decimal places as a string.
 * NaN and infinite values are returned as "NaN", "Infinity" or "-Infinity".
 */
fun Float.roundToDigits(digits: Int): String {

    // Handle non-finite values
    if (this.isNaN()) {
        return "NaN"
    }
    if (this.isInfinite()) {
        return if (this < 0f) "-Infinity" else "Infinity"
    }

    // Calculate the multiplier and scale the value using standard float math
    val multiplier = 10.0f.pow(digits.coerceAtLeast(0))
    // Negative digits are treated as 0, so the multiplier is at least 1.
    val scaledValue = this * multiplier

    // Round the scaled value manually: the truncated value is bumped away from zero
    // when the dropped fraction is at least 0.5
    val truncated = truncate(scaledValue)
    // truncate rounds toward zero. For example, 1.25f with 1 digit scales to 12.5, truncates to
    // 12, and the 0.5 fraction bumps it to 13, giving 1.3; -1.26f likewise gives -1.3.
    val fraction = scaledValue - truncated
    val rounded = if (abs(fraction) >= 0.5f) truncated + fraction.sign else truncated

    // Return to original scale
    val result = rounded / multiplier

    // Without decimal places the value is returned as an integer string
    return if (digits > 0) {
        result.toString()
    } else {
        // toLong drops the trailing ".0" that a Float string would carry.
        result.toLong().toString()
    }
}

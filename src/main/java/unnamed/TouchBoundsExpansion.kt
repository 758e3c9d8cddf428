package unnamed

import androidx.compose.ui.unit.LayoutDirection

/**
 * A type specifying how the bounds of a touch target should be expanded.
 *
 * Each side of touch target bounds can be between 0 and 32767 pixels expanded.
 */
@JvmInline
value class TouchBoundsExpansion internal constructor(
    @PublishedApi internal val packedValue: Long
) {
    /**
     * Bit layout: start in bits 0-14, top in 15-29, end in 30-44, bottom in 45-59, and the
     * layout-aware flag in bit 63. Bits 60-62 stay zero.
     */
    companion object {
        // 2^15 - 1, which is 32767
        internal const val MAX_SIDE = 0x7fff

        // How many bits are used per side.
        internal const val BITS_PER_SIDE = 15

        // 0x7fff
        internal const val SIDE_MASK = (1 shl BITS_PER_SIDE) - 1

        /**
         * If set, the left and right side of the bounding box will be flipped depending on the
         * layout direction. If the layout direction is RTL, the start and end values represent
         * the right and left side of the bounding rectangle, respectively.
         */
        internal const val LAYOUT_AWARE_FLAG: Long = Long.MIN_VALUE

        /**
         * Specifies the padding for each side with the provided values in pixels.
         *
         * @param left Pixels added to the left side of the component.
         * @param top Pixels added to the top side of the component.
         * @param right Pixels added to the right side of the component.
         * @param bottom Pixels added to the bottom side of the component.
         */
        fun ofSides(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0): TouchBoundsExpansion {
            // These checks matter because packSide masks to 15 bits, so 32768 would pack as 0.
            if (left !in 0..MAX_SIDE) {
                throw IllegalArgumentException("Start must be in the range of 0 .. 32767")
            }
            if (top !in 0..MAX_SIDE) {
                throw IllegalArgumentException("Top must be in the range of 0 .. 32767")
            }
            if (right !in 0..MAX_SIDE) {
                throw IllegalArgumentException("End must be in the range of 0 .. 32767")
            }
            if (bottom !in 0..MAX_SIDE) {
                throw IllegalArgumentException("Bottom must be in the range of 0 .. 32767")
            }
            // The flag is never set here, so left and right never swap with layout direction.
            return TouchBoundsExpansion(
                packSides(
                    start = left,
                    top = top,
                    end = right,
                    bottom = bottom,
                    isLayoutDirectionAware = false
                )
            )
        }

        /**
         * A [TouchBoundsExpansion] with 0 pixels padding for each side.
         */
        val Zero: TouchBoundsExpansion = TouchBoundsExpansion(start = 0)

        /**
         * Packs the provided side values to a single long, so it can be stored in value class.
         */
        internal fun packSides(
            start: Int,
            top: Int,
            end: Int,
            bottom: Int,
            isLayoutDirectionAware: Boolean
        ): Long {
            // For example, left 1 and top 2 pack as 1 or (2 shl 15), which is 32769.
            return packSide(start, 0) or
                    packSide(top, 1) or
                    packSide(end, 2) or
                    packSide(bottom, 3) or
                    if (isLayoutDirectionAware) LAYOUT_AWARE_FLAG else 0L
        }

        private fun packSide(side: Int, sideIndex: Int): Long {
            // The mask keeps a negative Int's sign extension from spilling into the other sides.
            return (side.toLong() and SIDE_MASK.toLong()) shl (sideIndex * BITS_PER_SIDE)
        }

        internal fun unpackSide(packedValue: Long, sideIndex: Int): Int {
            // shr copies the flag bit into the high bits, but toInt and the mask drop them, so the
            // result is always 0..32767.
            return (packedValue shr (sideIndex * BITS_PER_SIDE)).toInt() and SIDE_MASK
        }
    }

    /**
     * Whether the start and end sides follow the layout direction.
     */
    fun isLayoutAware(): Boolean =
        (packedValue and LAYOUT_AWARE_FLAG) != 0L

    /**
     * The start side of the component in pixels.
     */
    fun getStart(layoutDirection: LayoutDirection): Int {
        // Any direction other than Ltr swaps start to the right side.
        return if (isLayoutAware() && layoutDirection != LayoutDirection.Ltr) {
            getRight()
        } else {
            getLeft()
        }
    }

    /**
     * The left side of the component in pixels.
     */
    fun getLeft(): Int {
        return unpackSide(packedValue, 0)
    }

    /**
     * The top side of the component in pixels.
     */
    fun getTop(): Int {
        return unpackSide(packedValue, 1)
    }

    /**
     * The end side of the component in pixels.
     */
    fun getEnd(layoutDirection: LayoutDirection): Int {
        return if (isLayoutAware() && layoutDirection != LayoutDirection.Ltr) {
            getLeft()
        } else {
            getRight()
        }
    }

    /**
     * The right side of the component in pixels.
     */
    fun getRight(): Int {
        return unpackSide(packedValue, 2)
    }

    /**
     * The bottom side of the component in pixels.
     */
    fun getBottom(): Int {
        return unpackSide(packedValue, 3)
    }
}

/**
 * Expands touch bounds by the given sides, start and end following the layout direction.
 */
fun TouchBoundsExpansion(start: Int = 0, top: Int = 0, end: Int = 0, bottom: Int = 0): TouchBoundsExpansion =
    TouchBoundsExpansion(TouchBoundsExpansion.packSides(start, top, end, bottom, isLayoutDirectionAware = true))

/*
 * A size given as a Long weight, pixels or percent, or Auto.
 */
package unnamed

sealed class SizeValue {
    class Weight(val value: Long) : SizeValue()
    class Pixels(val value: Long) : SizeValue()
    class Percent(val value: Long) : SizeValue()
    object Auto : SizeValue()
}

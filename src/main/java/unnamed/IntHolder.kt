/*
 * Wraps one mutable Int; toString shows it with the hash code in hex.
 */
package unnamed

class IntHolder(var element: Int = 0) {
    override fun toString(): String = "IntRef(element = $element)@${hashCode().toString(16)}"
}

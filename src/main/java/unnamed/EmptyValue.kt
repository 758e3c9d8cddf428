/*
 * Holds one shared empty string value.
 */
package unnamed

object EmptyValue {
    val empty = ""
}

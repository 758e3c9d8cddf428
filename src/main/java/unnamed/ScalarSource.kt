/*
 * Declares a contract for anything that exposes a single Long value through scalar.
 */
package unnamed

interface ScalarSource {
    val scalar: Long
}

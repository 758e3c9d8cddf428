/*
 * A contract for types that expose a label text and a description text.
 */
package unnamed

interface LabelProvider {
    val label: String

    val description: String
}

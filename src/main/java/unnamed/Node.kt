/*
 * Contract exposing a key, a controller, a settable widget, apply, and remove by key.
 */
package unnamed

interface Node {
    val widget: Widget?
    fun apply()
    fun remove(key: Any?)

    val controller: Element?
    fun setWidget(widget: Widget?)
    val key: Any?
}

/*
 * Declares a contract for something that can be shown and hidden.
 */
package unnamed

internal interface PopupHost {
    fun show()
    fun hide()
}

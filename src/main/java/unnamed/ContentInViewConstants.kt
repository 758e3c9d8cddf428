/*
 * Internal constants: a debug switch set off, a log tag and a one-half scale factor.
 */
package unnamed

object ContentInViewConstants {
    internal const val DEBUG = false
    internal const val TAG = "ContentInViewModifier"

    internal const val HALF_SCALE = .5f
}

/*
 * Holds a mutable rectangle as four float edges, with both centers computed from the edges on each
 * read.
 */
package unnamed

public class Rect2 {
    public var left: Float = 0.0f
    public var top: Float = 0.0f
    public var right: Float = 0.0f
    public var bottom: Float = 0.0f

    public val centerX: Float
        get() = (left + right) * 0.5f

    public val centerY: Float
        get() = (top + bottom) * 0.5f

    public companion object {
        public const val SIZE: Int = 8
    }
}

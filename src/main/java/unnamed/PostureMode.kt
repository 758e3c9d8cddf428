/*
 * Wraps an integer posture code as a value type whose equality and hash use only rawValue. Because
 * toString compares with equals, any instance with value 0 prints TABLETOP and every other value
 * prints UNKNOWN.
 */
package unnamed

/**
 * Posture mode.
 */
public class PostureMode (public val rawValue: Int) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null) return false
        if (other::class.java != PostureMode::class.java) return false
        other as PostureMode
        return rawValue == other.rawValue
    }

    override fun hashCode(): Int {
        return rawValue
    }

    override fun toString(): String {
        return when (this) {
            TABLETOP -> "TABLETOP"
            else -> "UNKNOWN"
        }
    }

    public companion object {
        @JvmField
        public val TABLETOP: PostureMode = PostureMode(0)
    }

}

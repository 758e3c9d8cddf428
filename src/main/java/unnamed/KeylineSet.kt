package unnamed

/**
 * One keyline of a carousel: the size an item takes there, and the offset of its centre from the
 * carousel's start. Anchors sit just outside the carousel; focal keylines hold the largest items.
 */
internal class Keyline(val size: Float, val offset: Float, val isFocal: Boolean, val isAnchor: Boolean)

/**
 * The keylines of a carousel whose main axis is mainAxisSize long, from start to end.
 */
internal class KeylineSet(val mainAxisSize: Float, keylines: List<Keyline>) : List<Keyline> by keylines

/**
 * Where the keylines are laid against the carousel: Start puts the first item at its start edge.
 */
internal enum class KeylineAlignment { Start }

internal object KeylineSets {
    fun empty(): KeylineSet = KeylineSet(0f, emptyList())

    /**
     * Lays the added sizes out in order, itemSpacing apart. A leading anchor ends at the start
     * edge; each following item starts where the previous one ended, plus the spacing.
     */
    fun create(
        mainAxisSize: Float,
        itemSpacing: Float,
        alignment: KeylineAlignment,
        block: (Builder) -> Unit
    ): KeylineSet {
        val builder = Builder().also(block)
        val focalSize = builder.items.filter { !it.second }.maxOfOrNull { it.first } ?: 0f
        val keylines = ArrayList<Keyline>(builder.items.size)
        var cursor = 0f
        builder.items.forEachIndexed { index, (size, isAnchor) ->
            if (index == 0 && isAnchor) {
                keylines += Keyline(size, -size / 2f, isFocal = false, isAnchor = true)
            } else {
                keylines += Keyline(size, cursor + size / 2f, !isAnchor && size == focalSize, isAnchor)
                cursor += size + itemSpacing
            }
        }
        return KeylineSet(mainAxisSize, keylines)
    }

    class Builder {
        internal val items = ArrayList<Pair<Float, Boolean>>()

        fun add(size: Float, isAnchor: Boolean = false) {
            items += size to isAnchor
        }
    }
}

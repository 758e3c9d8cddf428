/*
 * Presents one SlotTable group as a GroupNode, reading its key, node and slot range directly from
 * the packed groups and slots arrays. The table version captured at construction is checked by
 * slot and iterator, so a view kept across table edits fails instead of reading shifted indices.
 * Children come from a source-information iterator when the group has source information,
 * otherwise from a ChildIterator over the group's index range.
 */
package unnamed

import androidx.compose.runtime.SlotTable

// Groups are stored as 5 ints each: key at offset 0, flags at offset 1, slot anchor at offset 4.
private class SlotGroup(
    val table: SlotTable,
    val group: Int,
    val version: Int = table.version
) : GroupNode, Iterable<GroupNode> {

    override val size: Int
        get() = table.groups.groupSize(group)

    // Slots from this group's anchor up to the next group's anchor, or the end of the slots.
    override val slotCount: Int
        get() {
            val end = size + group
            // Example: group 3 of size 2 ends at 5; if group 5 exists with anchor 14 and this
            // group's anchor is 10, slotCount is 4.
            val endSlot = if (end < table.groupsSize) table.groups[end * 5 + 4] else table.slotsSize
            return endSlot - table.groups[group * 5 + 4]
        }

    override val key: Any
        get() = if ((table.groups[group * 5 + 1] and 0x20000000) != 0)
            table.slots[table.groups.dataIndex(group)]!!
        else
            table.groups[group * 5]

    override val node: Any?
        get() = if ((table.groups[group * 5 + 1] and 0x40000000) != 0) table.slots[table.groups[group * 5 + 4]] else null

    override val slot: Any
        get() {
            checkVersion()
            val reader = table.openReader()
            // Closing in finally releases the reader even if reading throws.
            try {
                return reader.a(group)
            } finally {
                reader.close()
            }
        }

    override val sourceInfo: String?
        get() = table.sourceInformationOf(group)?.sourceInformation

    /**
     * A ChildGroupIdentity resolves its parent identity first, then the child at its index; any
     * failed step gives null.
     */
    override fun findByIdentity(identityToFind: Any): GroupNode? =
        when (identityToFind) {
            is Anchor -> groupForAnchor(this, identityToFind)
            is ChildGroupIdentity -> findByIdentity(identityToFind.parentIdentity)
                ?.let { parent -> childAt(parent, identityToFind.index) }
            else -> null
        }

    override val children: Iterable<GroupNode>
        get() = this

    override val data: Iterable<Any?>
        get() = table.sourceInformationOf(group)
            ?.let { sourceProvider -> SourceInfoDataIterable(table, group, sourceProvider) }
            ?: GroupDataIterable(table, group)

    override fun isEmpty(): Boolean = size == 0

    override fun iterator(): Iterator<GroupNode> {
        checkVersion()
        val sourceProvider = table.sourceInformationOf(group)
        // ChildIterator gets the range group + 1 to group + size, e.g. 5 to 7 for group 4 of size
        // 3.
        return sourceProvider?.let {
            val startIndex = GroupStartIndex(group)
            SourceInfoChildIterator(table, group, sourceProvider, startIndex)
        } ?: ChildIterator(table, group + 1, group + table.groups.groupSize(group))
    }

    private fun checkVersion() {
        if (table.version != version) throwConcurrentModification()
    }

    companion object {

        internal fun childAt(parent: GroupNode, index: Int): GroupNode? =
            firstGroup(parent.children.childrenFrom(index))


        private fun groupForAnchor(parent: SlotGroup, anchor: Anchor): GroupNode? =
            if (parent.table.ownsAnchor(anchor)) {
                val anchorLocation = parent.table.anchorIndex(anchor)
                val parentLocation = parent.group
                val parentSize = parent.table.groups.groupSize(parentLocation)
                // Only anchors inside this group match: for group 4 of size 3, indices 4, 5 and 6
                // pass and 7 does not.
                if (anchorLocation >= parentLocation && anchorLocation - parentLocation < parentSize)
                    SlotGroup(parent.table, anchorLocation, parent.version)
                else
                    null
            } else null
    }
}

package unnamed

/**
 * Keeps a tree of hit nodes for the tracked pointers and dispatches pointer events through it.
 */
internal class HitPathTracker(
    private val rootCoordinates: NodeCoordinates
) {
    /**
     * While this is set, removals and refreshes are queued and run once the dispatch ends.
     */
    private var isDispatching = false
    private var pendingCleanup = false
    private var pendingRefresh = false
    private var pendingNodeRemoval = false
    /**
     * These are the nodes whose removal was requested during dispatch. The same node may appear
     * more than once.
     */
    private val removedNodes = PointerNodeList<androidx.compose.ui.i.d>()

    /**
     * Root of the tree of hit nodes.
     */
    val nodeTracker = HitNodeTracker()

    /**
     * Hit nodes per pointer id, as collected by the last [addHitPath].
     */
    private val hitPathsByPointerId = LongKeyedMap<PointerNodeList<PointerInputNodeHit>>(10)

    /**
     * Adds the attached nodes of [pointerInputNodes] as a hit path for [pointerId], reusing the
     * nodes of the existing tree as long as they match.
     */
    fun addHitPath(
        pointerId: Long,
        pointerInputNodes: List<androidx.compose.ui.i.d>,
        prunePointerIdsAndChangesNotInNodesList: Boolean = false
    ) {
        var parent: HitNodeTracker = nodeTracker
        // Only the path of this pointerId is kept, so pruning below touches this pointer only.
        hitPathsByPointerId.clear()
        var merging = true
        for (i in 0 until pointerInputNodes.size) {
            val pointerInputNode = pointerInputNodes[i]
            // Nodes whose o is false are skipped and get no removal callback.
            if (!pointerInputNode.o) {
                continue
            }
            // This is set on every call, replacing any earlier callback.
            pointerInputNode.n_2 = { removeNode(pointerInputNode) }
            // Existing children are reused while the path matches. After the first miss, every
            // later node is new and chained under the previous one.
            if (merging) {
                val children = parent.children
                val content = children.content
                val size = children.size
                var existing: PointerInputNodeHit? = null
                for (index in 0 until size) {
                    val child = content[index] as PointerInputNodeHit
                    // Matching uses equals, not identity.
                    if (child.pointerInputNode == pointerInputNode) {
                        existing = child
                        break
                    }
                }
                if (existing != null) {
                    existing.isHit = true
                    existing.pointerIds.add(pointerId)
                    var hitNodes = hitPathsByPointerId.get(pointerId)
                    if (hitNodes == null) {
                        hitNodes = PointerNodeList<PointerInputNodeHit>()
                        hitPathsByPointerId.set(pointerId, hitNodes)
                    }
                    hitNodes.add(existing)
                    parent = existing
                    continue
                }
                merging = false
            }
            val node = PointerInputNodeHit(pointerInputNode)
            node.pointerIds.add(pointerId)
            var hitNodes = hitPathsByPointerId.get(pointerId)
            if (hitNodes == null) {
                hitNodes = PointerNodeList<PointerInputNodeHit>()
                hitPathsByPointerId.set(pointerId, hitNodes)
            }
            hitNodes.add(node)
            parent.children.add(node)
            parent = node
        }

        if (prunePointerIdsAndChangesNotInNodesList) {
            val keys = hitPathsByPointerId.keys
            val values = hitPathsByPointerId.values
            val metadata = hitPathsByPointerId.metadata
            // If metadata holds fewer than two entries, nothing is walked.
            val lastIndex = metadata.size - 2
            if (lastIndex >= 0) {
                var groupIndex = 0
                while (true) {
                    var slot = metadata[groupIndex]
                    // Groups without any full slot are skipped.
                    if (((slot.inv() shl 7) and slot and -9187201950435737472L) != -9187201950435737472L) {
                        // This gives 7 for the last group (groupIndex == lastIndex) and 8 for
                        // every other group.
                        val slotsInGroup = 8 - ((groupIndex - lastIndex).inv() ushr 31)
                        for (j in 0 until slotsInGroup) {
                            // A metadata byte below 128 marks a full slot, and its entry is passed
                            // on.
                            if ((slot and 0xFFL) < 128L) {
                                val index = (groupIndex shl 3) + j
                                addHitNodes(keys[index], values[index] as PointerNodeList<PointerInputNodeHit>)
                            }
                            // Shift to the next slot's metadata byte.
                            slot = slot shr 8
                        }
                        // A group with fewer than 8 slots is the last one, so the walk ends.
                        if (slotsInGroup != 8) {
                            return
                        }
                    }
                    if (groupIndex == lastIndex) {
                        return
                    }
                    groupIndex++
                }
            }
        }
    }

    private fun flushPending() {
        if (pendingCleanup) {
            pendingCleanup = true
            return
        }
        nodeTracker.clearCache()
    }

    /**
     * Dispatches [internalPointerEvent] through the hit node tree, then applies the removals,
     * refreshes and cleanups requested while dispatching.
     *
     * @return `true` if either dispatch pass reported a result.
     */
    fun dispatchPointerEvent(
        internalPointerEvent: InternalPointerEvent,
        isInBounds: Boolean = true
    ) : Boolean {
        // With nothing to dispatch, this returns before isDispatching is set, so no deferred work
        // runs.
        val needsDispatch = nodeTracker.prepareDispatch(
            internalPointerEvent.changes,
            rootCoordinates,
            internalPointerEvent,
            isInBounds
        )
        if (!needsDispatch) {
            return false
        }

        // From here on, removals and refreshes are queued rather than changing the tree
        // mid-dispatch.
        isDispatching = true

        val consumedDownChange = nodeTracker.dispatchMainPass(
            internalPointerEvent.changes,
            rootCoordinates,
            internalPointerEvent,
            isInBounds
        )

        // Both results are stored before being combined, so the final pass runs even when the main
        // pass returned true.
        val consumedUpChange = nodeTracker.dispatchFinalPass(internalPointerEvent)

        // This is cleared before draining, so removeNode now acts at once instead of queueing
        // again.
        isDispatching = false
        // Queued removals run first, then the refresh, then the cleanup.
        if (pendingNodeRemoval) {
            pendingNodeRemoval = false
            val count = removedNodes.size
            for (index in 0 until count) {
                removeNode(removedNodes.get(index))
            }
            // The list is cleared after the loop, since removeNode no longer adds to it here.
            removedNodes.clear()
        }
        if (pendingRefresh) {
            pendingRefresh = false
            refreshHitPaths()

        }
        if (pendingCleanup) {
            pendingCleanup = false
            // The flag is reset first so that flushPending clears the cache instead of returning
            // early.
            flushPending()
        }


        return consumedDownChange || consumedUpChange
    }

    /**
     * Cleans up the hit node tree, or defers this until the current dispatch has finished.
     */
    fun refreshHitPaths() {
        if (isDispatching) {
            // Any number of requests during one dispatch lead to a single refresh afterwards.
            pendingRefresh = true
            return
        }
        nodeTracker.cleanUpHits()
        flushPending()
    }

    /**
     * Hands [hitNodes] of [pointerId] to the hit node tree.
     */
    private fun addHitNodes(pointerId: Long, hitNodes: PointerNodeList<PointerInputNodeHit>) {
        nodeTracker.pruneHitNodes(pointerId, hitNodes)
    }

    /**
     * Removes the [pointerInputNode] from the hit node tree, or defers this until the current
     * dispatch has finished.
     */
    private fun removeNode(pointerInputNode: androidx.compose.ui.i.d) {
        // A node requested twice while dispatching is queued, and later removed, twice.
        if (isDispatching) {
            pendingNodeRemoval = true
            removedNodes.add(pointerInputNode)
            return
        }
        nodeTracker.removeNode(pointerInputNode)
    }
}

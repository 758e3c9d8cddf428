/*
 * Provides a constraint scope, optionally extending a parent CLObject, that creates
 * ConstrainedLayoutReference objects by id; the Suppress annotation silences visibility errors so
 * the file can reach library members that are not public to it. createRefsFor wraps the given ids
 * in the inner ConstrainedLayoutReferences, whose component1 through component16 operators let a
 * caller destructure up to sixteen references in one declaration. Any position past the supplied
 * ids falls back to generateId, which reads and increments this scope's idCounter, so every
 * wrapper from one scope draws from a single counter and each generated id takes the next counter
 * value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope as ConstraintScope
import androidx.constraintlayout.core.parser.CLObject as ConstraintObject

class ConstraintSetScope (
    extendFrom: ConstraintObject?
) : ConstraintScope(extendFrom) {
    /**
     * Next suffix for generateId; it only grows and is shared by every wrapper this scope creates.
     */
    private var idCounter = 0

    /**
     * Creates a reference for the given [id].
     */
    fun createRef(id: Any): ConstrainedLayoutReference {
        return ConstrainedLayoutReference(id)
    }

    /**
     * Creates a [ConstrainedLayoutReferences] object for the given ids, to be destructured
     * into references.
     */
    fun createRefsFor(
        vararg ids: Any
    ): ConstrainedLayoutReferences {
        return ConstrainedLayoutReferences(*ids)
    }

    private fun generateId(): String {
        // Post-increment: with the counter at 0 this returns androidx.constraintlayout.id0 and
        // leaves the counter at 1.
        return "androidx.constraintlayout.id" + this.idCounter++
    }

    /**
     * Wrapper helper class for [createRefsFor].
     *
     * Accessing a reference past the specified list of ids returns a reference with an ID
     * generated with the `androidx.constraintlayout.id` prefix.
     */
    inner class ConstrainedLayoutReferences(private vararg val ids: Any) {
        operator fun component1(): ConstrainedLayoutReference {
            // With createRefsFor("a", "b"), val (x, y, z) gives x the id "a", y the id "b" and z a
            // generated id; destructuring the same wrapper again generates a fresh id for z.
            val id = if (0 < ids.size) ids[0] else generateId()
            // Built directly rather than through createRef, which performs the same construction.
            return ConstrainedLayoutReference(id)
        }

        operator fun component2(): ConstrainedLayoutReference {
            val id = if (1 < ids.size) ids[1] else generateId()
            return createRef(id)
        }

        operator fun component3(): ConstrainedLayoutReference {
            val id = if (2 < ids.size) ids[2] else generateId()
            return createRef(id)
        }

        operator fun component4(): ConstrainedLayoutReference {
            val id = if (3 < ids.size) ids[3] else generateId()
            return createRef(id)
        }

        operator fun component5(): ConstrainedLayoutReference {
            val id = if (4 < ids.size) ids[4] else generateId()
            return createRef(id)
        }

        operator fun component6(): ConstrainedLayoutReference {
            val id = if (5 < ids.size) ids[5] else generateId()
            return createRef(id)
        }

        operator fun component7(): ConstrainedLayoutReference {
            val id = if (6 < ids.size) ids[6] else generateId()
            return createRef(id)
        }

        operator fun component8(): ConstrainedLayoutReference {
            val id = if (7 < ids.size) ids[7] else generateId()
            return createRef(id)
        }

        operator fun component9(): ConstrainedLayoutReference {
            val id = if (8 < ids.size) ids[8] else generateId()
            return createRef(id)
        }

        operator fun component10(): ConstrainedLayoutReference {
            val id = if (9 < ids.size) ids[9] else generateId()
            return createRef(id)
        }

        operator fun component11(): ConstrainedLayoutReference {
            val id = if (10 < ids.size) ids[10] else generateId()
            return createRef(id)
        }

        operator fun component12(): ConstrainedLayoutReference {
            val id = if (11 < ids.size) ids[11] else generateId()
            return createRef(id)
        }

        operator fun component13(): ConstrainedLayoutReference {
            val id = if (12 < ids.size) ids[12] else generateId()
            return createRef(id)
        }

        operator fun component14(): ConstrainedLayoutReference {
            val id = if (13 < ids.size) ids[13] else generateId()
            return createRef(id)
        }

        operator fun component15(): ConstrainedLayoutReference {
            val id = if (14 < ids.size) ids[14] else generateId()
            return createRef(id)
        }

        operator fun component16(): ConstrainedLayoutReference {
            val id = if (15 < ids.size) ids[15] else generateId()
            return createRef(id)
        }
    }
}

/*
 * Reaches Compose's internal lazy layout animation types, giving a shared empty animation array
 * and a cast of any value to the specs node, with null for anything else.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import androidx.compose.foundation.lazy.layout.LazyLayoutItemAnimation
import androidx.compose.foundation.lazy.layout.LazyLayoutAnimationSpecsNode as ItemSpecs

internal object LazyItemUtils {
	
	/**
	 * An explicitly typed [Array] that contains no items.
	 */
	val emptyItems: Array<LazyLayoutItemAnimation> = emptyArray()
	
	val Any?.specs: ItemSpecs?
		get() = this as? ItemSpecs
}

package unnamed

import androidx.compose.foundation.lazy.layout.b

internal object LazyItemUtils {
	
	/**
	 * An explicitly typed [Array] that contains no items.
	 */
	val emptyItems: Array<b> = emptyArray()
	
	/**
	 * Gives null instead of throwing when the receiver is not an ItemSpecs.
	 */
	val Any?.specs: ItemSpecs?
		get() = this as? ItemSpecs
}

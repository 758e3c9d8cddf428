/*
 * Helpers around Compose saved state: a static composition local for an optional
 * SaveableStateRegistry that defaults to null, a registry factory, a whitespace check, and a copy
 * of a Map into a pre-sized MutableScatterMap.
 */
package unnamed

import androidx.collection.MutableScatterMap
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.staticCompositionLocalOf

internal val EMPTY_HOLDER: ProvidableCompositionLocal<SaveableStateRegistry?> =
	staticCompositionLocalOf { null }

internal fun CharSequence.isBlankText(): Boolean {
	for (index in 0 until length) {
		if (!this[index].isWhitespace()) {
			return false
		}
	}
	// Empty text also counts as blank.
	return true
}

internal fun createRegistry(
		restoredValues: Map<String, List<Any?>>?,
		canBeSaved: (Any) -> Boolean
): SaveableStateRegistry = SaveableStateRegistry(restoredValues, canBeSaved)

internal fun <K, V> Map<K, V>.ScatterMap(): MutableScatterMap<K, V> {
	return MutableScatterMap<K, V>(size).also { it.putAll(this) }
}

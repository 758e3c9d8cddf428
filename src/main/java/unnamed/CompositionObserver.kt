/*
 * Callback contract for learning when an observable composition is added or removed.
 */
package unnamed

import androidx.compose.runtime.ExperimentalComposeRuntimeApi
import androidx.compose.runtime.tooling.ObservableComposition

@ExperimentalComposeRuntimeApi
interface CompositionObserver {

	fun onCompositionAdded(composition: ObservableComposition)

	fun onCompositionRemoved(composition: ObservableComposition)
}

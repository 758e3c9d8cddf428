package unnamed

/**
 * Gets one callback per composition handle added and one per handle removed.
 */
@ExperimentalObserverApi
interface CompositionObserver {

	fun onCompositionAdded(composition: CompositionHandle)

	fun onCompositionRemoved(composition: CompositionHandle)
}

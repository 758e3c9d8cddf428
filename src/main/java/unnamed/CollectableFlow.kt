package unnamed

import kotlinx.coroutines.flow.FlowCollector

/**
 * Declaring T as out lets a CollectableFlow<String> be used where CollectableFlow<Any> is
 * expected.
 */
interface CollectableFlow<out T> {
    suspend fun collect(collector: FlowCollector<T>)
}

/*
 * A Flow interface that restates collect as an abstract suspend member for implementers.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

interface CollectableFlow<out T> : Flow<T> {
    override suspend fun collect(collector: FlowCollector<T>)
}

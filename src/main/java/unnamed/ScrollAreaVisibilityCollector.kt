/*
 * Flow collector that sets the visible flag to true on every emission; nothing here sets it back
 * to false.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class ScrollAreaVisibilityCollector(
    private val visible: MutableState<Boolean>,
) : FlowCollector<Unit> {
    override suspend fun emit(unit: Unit) {
        visible.value = true
    }
}

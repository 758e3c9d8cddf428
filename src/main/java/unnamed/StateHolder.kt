/*
 * A process-wide boolean state flow, starting as false, shared through a singleton.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow

object StateHolder {
    val sharedFlag = MutableStateFlow(false)
}

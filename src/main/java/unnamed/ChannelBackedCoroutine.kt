@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")
@file:OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)

package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelCoroutine
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.handleCoroutineException

/**
 * Coroutine that sends into its channel and closes the channel when it finishes.
 */
class ChannelBackedCoroutine<E>(
    parentContext: CoroutineContext,
    channel: Channel<E>
) : ChannelCoroutine<E>(parentContext, channel, true, true), ProducerScope<E> {
    fun asChannel(): SendChannel<E> = this

    override val isActive: Boolean
        get() {
            return super.isActive
        }

    /**
     * If close returns false and nothing else handled the cause, it is reported through the
     * context so the failure is not dropped.
     */
    override fun onCancelled(cause: Throwable, handled: Boolean) {
        if (_channel.close(cause) || handled) return
        handleCoroutineException(context, cause)
    }

    /**
     * Closes the channel without a cause after normal completion.
     */
    override fun onCompleted(value: Unit) {
        // Closing without a cause lets receivers finish normally.
        _channel.close()
    }
}

package unnamed

import kotlin.coroutines.CoroutineContext

/**
 * Coroutine that sends into its channel and closes the channel when it finishes.
 */
class ChannelBackedCoroutine<E>(
    parentContext: CoroutineContext,
    channel: MessageChannel<E>
) : ChannelCoroutineBase<E>(parentContext, channel, true, true), ProducingScope<E> {
    override fun asChannel(): OutgoingChannel<E> = this

    override val isActive: Boolean
        get() {
            return super.isActive
        }

    /**
     * If close returns false and nothing else handled the cause, it is reported through the
     * context so the failure is not dropped.
     */
    override fun handleCancelCause(cause: Throwable, handled: Boolean) {
        if (delegateChannel.close(cause) || handled) return
        reportCoroutineException(context, cause)
    }

    /**
     * Closes the channel without a cause after normal completion.
     */
    override fun onChannelClosed(value: Unit) {
        // Closing without a cause lets receivers finish normally.
        delegateChannel.close()
    }
}

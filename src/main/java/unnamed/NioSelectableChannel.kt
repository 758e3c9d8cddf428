package unnamed
import io.ktor.network.selector.InterestSuspensionsMap
import io.ktor.network.selector.SelectInterest
import kotlinx.coroutines.DisposableHandle

import java.io.Closeable
import java.nio.channels.SelectableChannel

/**
 * Wraps a SelectableChannel for selector-driven I/O; interestOps is read-only here, so interest
 * changes go through setInterest.
 */
public interface NioSelectableChannel : Closeable, DisposableHandle {
    /**
     * The [InterestSuspensionsMap] of this channel.
     */
    val registry: InterestSuspensionsMap

    /**
     * Turns the given [interest] on or off for this channel, depending on [state].
     */
    fun setInterest(interest: SelectInterest, state: Boolean)


    /**
     * The underlying NIO channel.
     */
    val channel: SelectableChannel

    /**
     * The interest ops of this channel.
     */
    val interestOps: Int

    /**
     * Whether this channel is closed.
     */
    val isClosed: Boolean
}

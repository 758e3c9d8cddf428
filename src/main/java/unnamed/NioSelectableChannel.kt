package unnamed

import java.io.Closeable
import java.nio.channels.SelectableChannel

/**
 * Wraps a SelectableChannel for selector-driven I/O; interestOps is read-only here, so interest
 * changes go through setInterest.
 */
public interface NioSelectableChannel : Closeable, L51 {
    /**
     * The [SelectionRegistry] of this channel.
     */
    val registry: SelectionRegistry

    /**
     * Turns the given [interest] on or off for this channel, depending on [state].
     */
    fun setInterest(interest: SelectionInterest, state: Boolean)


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

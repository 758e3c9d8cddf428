package unnamed

import kotlin.math.min
import kotlin.math.pow

interface BackoffPolicy {
    /** The wait before the given retry, counted from 1. */
    fun getDelay(attempt: Int): Long
}

class ExponentialBackoff(
    private val initialDelay: Long = 100,
    private val factor: Double = 2.0,
    private val maxDelay: Long = 1000,
) : BackoffPolicy {
    override fun getDelay(attempt: Int): Long =
        min(maxDelay.toDouble(), initialDelay * factor.pow(attempt - 1)).toLong()
}

/** Waits delayFactor times the attempt number, scaled by multiplier. */
class DelayFactorBackoff(private val delayFactor: Long, private val multiplier: Double) : BackoffPolicy {
    override fun getDelay(attempt: Int): Long = (delayFactor * attempt * multiplier).toLong()
}

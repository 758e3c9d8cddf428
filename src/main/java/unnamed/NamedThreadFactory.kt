/*
 * Wraps the default thread factory and renames each thread it creates to "<name>-th-<n>", with n
 * counting up from 1 per factory instance.
 */
package unnamed

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

class NamedThreadFactory(val name: String) : ThreadFactory {

    private val threadFactory: ThreadFactory = Executors.defaultThreadFactory()

    private val threadCount = AtomicInteger(0)

    override fun newThread(r: Runnable): Thread {
        val thread = threadFactory.newThread(r)
        thread.name = "$name-th-${threadCount.incrementAndGet()}"
        return thread
    }
}

/*
 * Queues pending items and delivers them through an EventDispatcher on the handler's looper,
 * keeping at most one handler message outstanding. enqueue appends under the object lock and sends
 * a message only when none is scheduled; handleMessage then delivers items until the queue is
 * empty or the time budget is spent. When the budget runs out it sends a follow-up message and
 * returns, so other looper work can run between batches. The scheduled flag, shared by both
 * methods, is what stops messages from piling up.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import org.greenrobot.eventbus.EventBusException;

public class QueuedMessageHandler extends Handler implements MessagePoster {
    public final EventDispatcher dispatcher;
    public final int timeBudgetMs;
    public final PendingQueue queue;
    public boolean scheduled;

    public QueuedMessageHandler(EventDispatcher dispatcher, Looper looper, int timeBudgetMs) {
        super(looper);
        this.queue = new PendingQueue(0);
        this.dispatcher = dispatcher;
        this.timeBudgetMs = timeBudgetMs;
    }

    @Override
    public void enqueue(SubscriberEntry event, Object message) {
        PendingItem pending = PendingItem.obtain(event, message);
        synchronized (this) {
            this.queue.add(pending);
            // Only the first enqueue after the queue drains sends a message; later calls just
            // append until handleMessage clears scheduled.
            if (!this.scheduled) {
                this.scheduled = true;
                if (!sendMessage(obtainMessage())) {
                    throw new EventBusException("Could not send handler message");
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Stays scheduled only when the time budget ran out and a follow-up message was sent.
        boolean rescheduled = false;
        boolean drained = false;
        try {
            long startUptime = SystemClock.uptimeMillis();
            while (true) {
                PendingItem pending = this.queue.poll();
                if (pending == null) {
                    synchronized (this) {
                        // The second poll under the lock closes a race with enqueue: an item added
                        // between the unlocked poll and clearing scheduled would otherwise sit in
                        // the queue with no message pending.
                        pending = this.queue.poll();
                        if (pending == null) {
                            this.scheduled = false;
                            drained = true;
                            return;
                        }
                    }
                }
                this.dispatcher.deliver(pending);
                // Example: with a 10 ms budget, items keep being delivered until 10 ms have passed
                // since this message started, then a new message is sent and the thread is
                // released.
                if (SystemClock.uptimeMillis() - startUptime >= this.timeBudgetMs) {
                    if (!sendMessage(obtainMessage())) {
                        throw new EventBusException("Could not send handler message");
                    }
                    rescheduled = true;
                    return;
                }
            }
        } finally {
            // Cleared under the lock when the queue is found empty, and here on every other exit,
            // including a throwing deliver, so the next enqueue sends a new message.
            if (!drained) {
                this.scheduled = rescheduled;
            }
        }
    }
}

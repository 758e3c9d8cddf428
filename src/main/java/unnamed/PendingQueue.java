package unnamed;

import java.util.ArrayDeque;

/** The events that wait for delivery, first in first out. The int argument is ignored. */
public final class PendingQueue {
    private final ArrayDeque<PendingItem> items = new ArrayDeque<>();

    public PendingQueue(int ignored) {
    }

    public synchronized void add(PendingItem item) {
        items.add(item);
    }

    /** The oldest waiting event, or null when none waits. */
    public synchronized PendingItem poll() {
        return items.poll();
    }
}

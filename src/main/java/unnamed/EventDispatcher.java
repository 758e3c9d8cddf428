package unnamed;

/** Delivers a pending event to its subscriber. */
public interface EventDispatcher {
    void deliver(PendingItem pending);
}

package unnamed;

/** An event waiting in a PendingQueue, with the subscriber it is for. */
public final class PendingItem {
    public final SubscriberEntry subscription;
    public final Object event;

    private PendingItem(SubscriberEntry subscription, Object event) {
        this.subscription = subscription;
        this.event = event;
    }

    public static PendingItem obtain(SubscriberEntry subscription, Object event) {
        return new PendingItem(subscription, event);
    }
}

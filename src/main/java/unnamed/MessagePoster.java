package unnamed;

/** Takes an event for a subscriber and delivers it later, on its own thread. */
public interface MessagePoster {
    void enqueue(SubscriberEntry subscription, Object event);
}

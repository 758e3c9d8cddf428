package unnamed;

/** A subscriber, with the method that receives its events. */
public interface SubscriberEntry {
}

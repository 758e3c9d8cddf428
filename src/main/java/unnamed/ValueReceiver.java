package unnamed;

/** Receives the values that ConsumerAdapter hands on. */
public interface ValueReceiver {
    void receive(Object value);
}

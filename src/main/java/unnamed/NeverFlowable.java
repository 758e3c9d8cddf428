package unnamed;

/**
 * Subscribers only ever get onSubscribe; no item, completion or error is sent.
 */
public final class NeverFlowable extends Flowable<Object> {

    public static final NeverFlowable INSTANCE = new NeverFlowable(0);

    public NeverFlowable() {
    }

    @Override
    public void subscribeActual(Subscriber<? super Object> subscriber) {
        // The subscription is handed over at once, so the subscriber's setup still runs before the
        // stream stays silent.
        subscriber.onSubscribe(EmptySubscription.NEVER);
    }

    public NeverFlowable(int i) {
    }
}

/*
 * Flowable that never emits. Each subscriber only receives EmptySubscription in onSubscribe and
 * then no onNext, onError or onComplete, so it never terminates.
 */
package unnamed;

import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.internal.subscriptions.EmptySubscription;
import org.reactivestreams.Subscriber;

public final class NeverFlowable extends Flowable<Object> {

    /**
     * Holds no state, so this one instance can serve every subscriber.
     */
    public static final NeverFlowable INSTANCE = new NeverFlowable(0);

    public NeverFlowable() {
    }

    @Override
    public void subscribeActual(Subscriber<? super Object> subscriber) {
        subscriber.onSubscribe(EmptySubscription.INSTANCE);
    }

    public NeverFlowable(int i) {
    }
}

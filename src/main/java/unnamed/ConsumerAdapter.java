/*
 * BiConsumer that casts its first argument to ValueReceiver and hands it the second through
 * receive.
 */
package unnamed;

import java.util.function.BiConsumer;

public final class ConsumerAdapter implements BiConsumer {
    public ConsumerAdapter() {}

    @Override
    public final void accept(Object receiver, Object value) {
        ((ValueReceiver) receiver).receive(value);
    }

    /**
     * The int argument is ignored; this builds the same adapter as the no-argument constructor.
     */
    public ConsumerAdapter(int i) {}
}

package unnamed;

import java.util.function.BiConsumer;

public final class ConsumerAdapter implements BiConsumer {
    public ConsumerAdapter() {}

    @Override
    public final void accept(Object obj, Object obj2) {
        ((ValueReceiver) obj).receive(obj2);
    }

    public ConsumerAdapter(int i) {}
}

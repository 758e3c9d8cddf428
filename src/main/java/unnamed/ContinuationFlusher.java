/*
 * A Kotlin one-argument function that ignores its argument. Each call flushes the held FlowHandler
 * and returns Unit.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ContinuationFlusher implements Function1 {
    public final FlowHandler handler;

    public ContinuationFlusher(FlowHandler handler) {
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object value) {
        this.handler.flush();
        return Unit.INSTANCE;
    }
}

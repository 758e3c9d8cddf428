/*
 * Adapts ComposableFunctions.render to ComposableSlot by casting the untyped arguments to Composer
 * and Integer; other argument types throw ClassCastException.
 */
package unnamed;

import androidx.compose.runtime.Composer;

public final class ComposableInvoker implements ComposableSlot {
    public ComposableInvoker() {
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return ComposableFunctions.render((Composer) composer, (Integer) changed);
    }

    public ComposableInvoker(int i) {
    }
}

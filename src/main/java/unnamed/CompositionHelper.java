/*
 * Creates a fresh RememberedHolder, hands it to the composer's r2 call, and returns that same
 * instance.
 */
package unnamed;

public final class CompositionHelper {
    public static RememberedHolder createAndRegister(androidx.compose.runtime.a composer) {
        RememberedHolder holder = new RememberedHolder();
        composer.r2(holder);
        return holder;
    }
}

/*
 * Stand-in for a type of the Yandex Mobile Ads SDK, which is not served to this build; it holds
 * only what the app's yads classes use.
 */
package unnamed;

public final class AdCallbacks {
    private AdCallbacks() {
    }

    /** Something that loads ads. */
    public interface Loader {
    }
}

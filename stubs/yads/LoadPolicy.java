/*
 * Stand-in for a type of the Yandex Mobile Ads SDK, which is not served to this build; it holds
 * only what the app's yads classes use.
 */
package yads;

/** Whether ads load before they are needed. */
public final class LoadPolicy {
    public final boolean preload;

    LoadPolicy(boolean preload) {
        this.preload = preload;
    }
}

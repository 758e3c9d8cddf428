/*
 * Stand-in for a type of the Yandex Mobile Ads SDK, which is not served to this build; it holds
 * only what the app's yads classes use.
 */
package yads;

public final class LoadPolicies {
    private LoadPolicies() {
    }

    public static LoadPolicy of(boolean preload) {
        return new LoadPolicy(preload);
    }
}

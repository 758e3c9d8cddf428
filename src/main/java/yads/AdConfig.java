/*
 * Pairs an ad loader with the policy that governs loading; the one-argument constructor falls back
 * to LoadPolicies.of(false).
 */
package yads;

import java.util.concurrent.TimeUnit;

import unnamed.AdCallbacks;

public final class AdConfig {
    /**
     * Ten seconds converted to milliseconds, which is 10000.
     */
    public static final long TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(10L);
    public final AdCallbacks.Loader loader;
    public final LoadPolicy policy;

    public AdConfig(AdLoader loader) {
        this(loader, LoadPolicies.of(false));
    }

    public AdConfig(AdLoader loader, LoadPolicy policy) {
        this.loader = loader;
        this.policy = policy;
    }
}

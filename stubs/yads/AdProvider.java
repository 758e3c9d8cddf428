/*
 * Stand-in for a type of the Yandex Mobile Ads SDK, which is not served to this build; it holds
 * only what the app's yads classes use.
 */
package yads;

/** The network that serves an ad break. */
public interface AdProvider {
}

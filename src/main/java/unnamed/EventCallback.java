/*
 * Declares a callback that takes an event name and its EventData, kept through SDK shrinking.
 */
package unnamed;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public interface EventCallback {
  void onEvent(String event, EventData data);
}

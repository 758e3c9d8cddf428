/*
 * Maps a UiModeManager to the result of O7.a, for use where AppMetrica expects a
 * FunctionWithThrowable.
 */
package unnamed;

import android.app.UiModeManager;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;

public final class UiModeManagerMapper implements FunctionWithThrowable {

  public UiModeManagerMapper() {
    super();
  }

  @Override
  public final Object apply(Object input) {
    // Any other input type throws ClassCastException.
    UiModeManager uiModeManager2 = (UiModeManager) input;
    return io.appmetrica.analytics.impl.O7.a(uiModeManager2);
  }

  public UiModeManagerMapper(int ignored) {
  }
}

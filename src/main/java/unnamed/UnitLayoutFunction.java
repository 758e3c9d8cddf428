/*
 * Supplies a one-argument function that ignores its input and always returns Unit.INSTANCE, usable
 * where a Function1 with no effect is needed.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class UnitLayoutFunction implements Function1 {

  public UnitLayoutFunction() {
  }

  @Override
  public final Object invoke(Object obj) {
    return Unit.INSTANCE;
  }

  public UnitLayoutFunction(int ignored) {
  }
}

package unnamed;

public final class UnitLayoutFunction implements Callback2 {

  public UnitLayoutFunction() {
  }

  /**
   * Ignores its argument and always returns the shared unit instance.
   */
  @Override
  public final Object invoke(Object obj) {
    return UnitValue.INSTANCE;
  }

  public UnitLayoutFunction(int ignored) {
  }
}

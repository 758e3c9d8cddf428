/*
 * Adapts State.Companion.reduce to a two-argument function by casting the state and the action.
 */
package unnamed;

public final class StateFunction implements BinaryFunction {
  public StateFunction() {}

  @Override
  public final Object invoke(Object o, Object o1) {
    return State.Companion.reduce((State) o, (State.Action) o1);
  }

  public StateFunction(int i) {}
}

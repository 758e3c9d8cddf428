package unnamed;

/** Gives the state that holds now. */
public interface StateSource {
    Object currentState();
}

/*
 * Function that casts its input to StateRecord but ignores it, returning the current state of the
 * StateSource given at construction.
 */
package unnamed;

import java.util.function.Function;

public final class StateMapper implements Function {
    public final StateSource source;

    public StateMapper(StateSource source) {
        this.source = source;
    }

    @Override
    public final Object apply(Object obj) {
        StateSource source = this.source;
        StateRecord record = (StateRecord) obj;
        return source.currentState();
    }
}

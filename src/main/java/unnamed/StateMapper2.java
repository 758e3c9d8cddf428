/*
 * Function adapter that casts its input to StateEntry and returns StateMapping.mapState's result.
 */
package unnamed;

import java.util.function.Function;

public final class StateMapper2 implements Function {

    public StateMapper2() {
    }

    @Override
    public final Object apply(Object p1) {
        StateEntry stamp1 = (StateEntry) p1;
        return StateMapping.mapState(stamp1);
    }

    public StateMapper2(int i) {
    }
}

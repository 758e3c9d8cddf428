/*
 * Function that casts its argument to PickerState and returns its value field.
 */
package unnamed;

import java.util.function.Function;

public final class StateValueGetter implements Function {
    public StateValueGetter() {}

    @Override
    public final Object apply(Object obj) {
        return ((PickerState) obj).value;
    }

    public StateValueGetter(int i) {}
}

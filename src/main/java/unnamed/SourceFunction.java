/*
 * Function that casts its argument to PickerState and returns the controller's currentValue(); the
 * state itself does not affect the result.
 */
package unnamed;

import java.util.function.Function;

public final class SourceFunction implements Function {
    public final SelectionController source;

    public SourceFunction(SelectionController source) {
        this.source = source;
    }

    @Override
    public final Object apply(Object obj) {
        SelectionController source = this.source;
        PickerState state = (PickerState) obj;
        return source.currentValue();
    }
}

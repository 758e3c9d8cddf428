/*
 * Function mapping a StateRecord to its value field; the int constructor argument is ignored.
 */
package unnamed;

import java.util.function.Function;

public final class StateFieldExtractor implements Function {
    public StateFieldExtractor() {}

    public StateFieldExtractor(int i) {}

    @Override
    public final Object apply(Object obj) {
        return ((StateRecord) obj).value;
    }
}

/*
 * Returns the value field of the StateRecord passed to apply; other inputs fail the cast.
 */
package unnamed;

import java.util.function.Function;

public final class StateFieldReader implements Function {
    public StateFieldReader() {}

    public StateFieldReader(int i) {}

    @Override
    public final Object apply(Object obj) {
        return ((StateRecord) obj).value;
    }
}

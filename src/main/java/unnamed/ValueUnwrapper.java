/*
 * Callback2 that passes its argument to ValueWrapper.unwrap and returns the result.
 */
package unnamed;

public final class ValueUnwrapper implements Callback2 {
    public ValueUnwrapper() {}

    @Override
    public final Object invoke(Object obj) {
        return ValueWrapper.unwrap(obj);
    }

    public ValueUnwrapper(int i) {}
}

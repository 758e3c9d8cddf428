/*
 * ObjectFilter that accepts a Class only when it is an interface; any other input type throws
 * ClassCastException.
 */
package unnamed;

public final class InterfaceFilter implements ObjectFilter {
    public InterfaceFilter() {}

    public InterfaceFilter(int i) {}

    @Override
    public final boolean apply(Object obj) {
        return ((Class) obj).isInterface();
    }
}

/*
 * ActionCallback whose invoke returns DefaultValues.createDefault(null, 1, null); the int
 * constructor argument is ignored.
 */
package unnamed;

public final class DefaultValueSupplier implements ActionCallback {
    public DefaultValueSupplier() {}

    public DefaultValueSupplier(int i) {}

    @Override
    public final Object invoke() {
        return DefaultValues.createDefault(null, 1, null);
    }
}

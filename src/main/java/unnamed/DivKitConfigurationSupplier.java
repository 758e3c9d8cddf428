package unnamed;

import com.yandex.div.core.DivKitConfiguration;

public final class DivKitConfigurationSupplier implements InstanceProvider {
    public DivKitConfigurationSupplier() {}

    @Override
    public final Object get() {
        // Every call builds a fresh configuration, and nothing is cached here.
        return new DivKitConfiguration.Builder().build();
    }

    public DivKitConfigurationSupplier(int i) {}
}

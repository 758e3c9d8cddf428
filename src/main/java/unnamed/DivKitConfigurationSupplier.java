package unnamed;

import com.yandex.div.core.DivKitConfiguration;

public final class DivKitConfigurationSupplier implements InstanceProvider {
    public DivKitConfigurationSupplier() {}

    @Override
    public final Object get() {
        // Every call delegates to DivKitConfiguration.Builder.c(), and nothing is cached here.
        return DivKitConfiguration.Builder.c();
    }

    public DivKitConfigurationSupplier(int i) {}
}

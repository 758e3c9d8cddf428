/*
 * Kotlin function adapter that casts its argument to ConfigInput, passes that object's value field
 * to configHolder.map and returns the result.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class MapperAdapter implements Function1 {
    public final ConfigHolder configHolder;

    public MapperAdapter(ConfigHolder configHolder) {
        this.configHolder = configHolder;
    }

    @Override
    public final Object invoke(Object property1) {
        return configHolder.map(((ConfigInput) property1).value);
    }
}

/*
 * Converts a value into a ConvertedValue, optionally guided by a reflective target Type.
 */
package unnamed;

import java.lang.reflect.Type;

public interface ValueConverter {
    public abstract ConvertedValue convertWithType(Object obj, Type type);

    public abstract ConvertedValue convert(Object obj);
}

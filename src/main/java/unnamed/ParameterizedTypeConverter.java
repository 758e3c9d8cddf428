/*
 * Adapts ParameterizedTypeMapping.map to Callback2, casting each invoke argument to
 * ParameterizedType. A shared stateless instance is held in a static field.
 */
package unnamed;

import java.lang.reflect.ParameterizedType;

public class ParameterizedTypeConverter implements Callback2 {

    public static final ParameterizedTypeConverter instance = new ParameterizedTypeConverter(0);

    public ParameterizedTypeConverter() {
    }

    @Override
    public Object invoke(Object value) {
        return ParameterizedTypeMapping.map((ParameterizedType)value);
    }

    public ParameterizedTypeConverter(int i) {
    }
}

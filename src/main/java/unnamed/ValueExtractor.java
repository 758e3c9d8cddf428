package unnamed;

import java.util.Map;

import java.util.function.Function;

public final class ValueExtractor implements Function {
    public ValueExtractor() {}

    public ValueExtractor(int i) {}

    @Override
    public final Object apply(Object obj) {
        // Input that is not a Map.Entry throws ClassCastException.
        return ((Map.Entry) obj).getValue();
    }
}

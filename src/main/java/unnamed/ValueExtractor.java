package unnamed;

import java.util.function.Function;

public final class ValueExtractor implements Function {
    public ValueExtractor() {}

    public ValueExtractor(int i) {}

    @Override
    public final Object apply(Object obj) {
        // Input that is not an EntryHolder.Entry throws ClassCastException.
        return ((EntryHolder.Entry) obj).getValue();
    }
}

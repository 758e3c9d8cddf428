package unnamed;

/**
 * Callback2 adapter that casts its argument to ConfigInput and delegates to ConfigMapper.map.
 */
public final class ValueMapper implements Callback2 {
    public ValueMapper() {
    }

    @Override
    public final Object invoke(Object input) {
        return ConfigMapper.map((ConfigInput) input);
    }

    public ValueMapper(int i) {
    }
}

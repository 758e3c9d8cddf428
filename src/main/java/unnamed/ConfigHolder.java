package unnamed;

/** Maps a config input value to its config value. */
public interface ConfigHolder {
    Object map(Object value);
}

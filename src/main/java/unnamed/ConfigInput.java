package unnamed;

/** One config input, carrying its value. */
public class ConfigInput {
    public Object value;
}

package unnamed;

/** The result of a ValueConverter. */
public interface ConvertedValue {
}

package unnamed;

/**
 * Marker interface with no members; implementing it only tags a type for instanceof checks.
 */
public interface Tagged {
}

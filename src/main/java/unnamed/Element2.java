package unnamed;

/** An element whose index, entering and exiting a Callback is told of. */
public interface Element2 {
}

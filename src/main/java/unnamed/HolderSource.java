package unnamed;

/** Where a holder gets what it holds. */
public interface HolderSource {
}

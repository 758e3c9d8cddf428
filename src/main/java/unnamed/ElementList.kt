package unnamed

/**
 * Collection of elements whose index lookup yields null rather than an element when absent.
 */
public interface ElementList : Collection<MatchGroup> {
    /**
     * Returns the element at the given [index], or `null` if there is none.
     */
    public operator fun get(index: Int): MatchGroup?
}

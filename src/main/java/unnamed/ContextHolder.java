/*
 * Extends HolderBase; constructors optionally pass a HolderSource to the superclass and ignore
 * their int argument.
 */
package unnamed;

public class ContextHolder extends HolderBase {
    public ContextHolder() {}

    public ContextHolder(HolderSource source) {
        super(source);
    }

    public ContextHolder(int i) {}

    public ContextHolder(HolderSource source, int i) {
        super(source);
    }
}

package unnamed;

/** A holder that may keep the source it was made from. */
public class HolderBase {
    public final HolderSource source;

    public HolderBase() {
        this.source = null;
    }

    public HolderBase(HolderSource source) {
        this.source = source;
    }
}

package unnamed;

/** A group of listeners to which one action is replayed. */
public interface ListenerGroup {
    /** An action run on each listener of the group. */
    interface Action {
        void invoke(Object context);
    }
}

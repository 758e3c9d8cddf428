package unnamed;

/** A handler whose pending output can be flushed. */
public interface FlowHandler {
    void flush();
}

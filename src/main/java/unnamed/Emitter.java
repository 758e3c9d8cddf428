package unnamed;

/** Emits a range, given by index and size, for a token. */
public interface Emitter {
    void emit(Token token, int index, int size);

    /** Names what is emitted. */
    interface Token {
    }
}

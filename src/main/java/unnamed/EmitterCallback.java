package unnamed;

/**
 * Carries a token, index and size, and on invoke passes all three to emit on the context, which
 * must be an Emitter or the cast fails.
 */
public final class EmitterCallback implements ListenerGroup.Action {
  public final Emitter.Token token;
  public final int index;
  public final int size;

  public EmitterCallback(Emitter.Token token, int index, int size) {
    this.token = token;
    this.index = index;
    this.size = size;
  }

  @Override
  public final void invoke(Object context) {
    ((Emitter) context).emit(token, index, size);
  }
}

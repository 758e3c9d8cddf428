package unnamed;

public final class ContinuationFlusher implements Callback2 {
    public final FlowHandler handler;

    public ContinuationFlusher(FlowHandler handler) {
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object value) {
        this.handler.flush();
        return Unit.a;
    }
}

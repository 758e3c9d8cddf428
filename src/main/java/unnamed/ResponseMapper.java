/*
 * Function1 adapter: invoke casts its argument to ActionCallback and returns
 * ActionCallbackMapping.mapCallback of it.
 */
package unnamed;

public final class ResponseMapper implements Function1 {

    public ResponseMapper() {
    }

    @Override
    public final Object invoke(Object p1) {
        ActionCallback callback = (ActionCallback) p1;
        return ActionCallbackMapping.mapCallback(callback);
    }

    public ResponseMapper(int i) {
    }
}

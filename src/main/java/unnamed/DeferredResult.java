/*
 * Keeps a source and its options and, on each invoke, passes both to ResultResolver.resolve and
 * returns whatever that produces.
 */
package unnamed;

public class DeferredResult implements ActionCallback {

    public final ResultSource source;
    public final ResultOptions options;

    public DeferredResult(ResultSource source, ResultOptions options) {
        this.source = source;
        this.options = options;
    }

    @Override
    public Object invoke() {
        return ResultResolver.resolve(source, options);
    }
}

/*
 * Adapts ContextMapping.mapContext to Function1: invoke casts its argument to InvocationContext
 * and returns the mapped result.
 */
package unnamed;

public class ContextMapper implements Function1 {
    public static final ContextMapper INSTANCE = new ContextMapper(0);

    public ContextMapper() {
    }

    @Override
    public Object invoke(Object p1) {
        InvocationContext context = (InvocationContext) p1;
        return ContextMapping.mapContext(context);
    }

    public ContextMapper(int i) {
    }
}

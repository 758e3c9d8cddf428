/*
 * Provides a property reference whose member queries are answered by a reflected object that
 * computeReflected obtains from ReflectionFactory.property. Getter, accessor and delegate lookups
 * cast getReflected() to ReceiverProperty and forward to it, and invoke just calls get. Every
 * constructor passes 0 as the last argument to the superclass.
 */
package unnamed;

public abstract class ReflectiveProperty extends ReflectedReference implements ReceiverProperty {
    public ReflectiveProperty() {
        super(0);
    }

    @SinceVersion(version = "1.1")
    public ReflectiveProperty(Object obj) {
        super(obj, 0);
    }

    @SinceVersion(version = "1.4")
    public ReflectiveProperty(Object obj, Class cls, String name, String signature, int flags) {
        super(obj, cls, name, signature, flags, 0);
    }

    @Override
    public ReflectedElement computeReflected() {
        return ReflectionFactory.property(this);
    }

    @Override
    @SinceVersion(version = "1.1")
    public Object getDelegate(Object obj) {
        return ((ReceiverProperty) getReflected()).getDelegate(obj);
    }

    @Override
    public ReceiverProperty.Getter getGetter() {
        return ((ReceiverProperty) getReflected()).getGetter();
    }

    @Override
    public BaseProperty.Accessor getAccessor() {
        return ((ReceiverProperty) getReflected()).getAccessor();
    }

    @Override
    public Object invoke(Object obj) {
        return get(obj);
    }

    public ReflectiveProperty(Object obj, Class cls, String name, String signature, int flags, int mask) {
        super(obj, cls, name, signature, flags, 0);
    }
}

package unnamed;

public class ConstantValueFunction implements Callback2 {

    public final ResolvedType type;

    public ConstantValueFunction(ResolvedType type) {
        this.type = type;
    }

    @Override
    public Object invoke(Object obj) {
        // The module is used only for the HA2.p call, and the stored type is always returned.
        HA2.p((ModuleContext) obj, "it");
        return this.type;
    }
}

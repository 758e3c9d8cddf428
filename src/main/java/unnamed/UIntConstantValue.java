package unnamed;

public final class UIntConstantValue extends UnsignedConstant<Integer> {

    public UIntConstantValue(int value) {
        super(Integer.valueOf(value), 0);
    }

    @Override
    @ExperimentalMarker3
    public ResolvedType getType(@ExperimentalMarker3 ModuleContext module) {
        HA2.p(module, "module");
        // Falls back to an error type when the module has no UInt class or that class has no
        // default type.
        ClassInfo it = ModuleLookup.findClass(module, BuiltinNames.ClassIds.UINT);
        if (it != null) {
            PlainType defaultType = it.defaultType();
            if (defaultType != null) {
                return defaultType;
            }
        }
        return ErrorTypes.create(ErrorKind.NOT_FOUND_UNSIGNED_TYPE, "UInt");
    }

    @Override
    @ExperimentalMarker3
    public String toString() {
        // Prints as source text, so 5 gives "5.toUInt()". The value is stored signed, so -1 prints
        // as "-1.toUInt()".
        return ((Number) value).intValue() + ".toUInt()";
    }
}

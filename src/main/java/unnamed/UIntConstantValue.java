/*
 * Constant holding an int as a Kotlin unsigned value. getType looks up the UInt class across the
 * module and its dependencies and returns its default type. If the class or its type is not found,
 * it returns an error type of kind NOT_FOUND_UNSIGNED_TYPE. toString renders the value as Kotlin
 * source.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.FindClassInModuleKt;
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.constants.UnsignedValueConstant;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.SimpleType;
import kotlin.reflect.jvm.internal.impl.types.error.ErrorTypeKind;
import kotlin.reflect.jvm.internal.impl.types.error.ErrorUtils;

public final class UIntConstantValue extends UnsignedValueConstant<Integer> {

    public UIntConstantValue(int value) {
        // The signed int is boxed unchanged; no unsigned conversion happens here.
        super(Integer.valueOf(value));
    }

    @Override
    @NotNull
    public KotlinType getType(@NotNull ModuleDescriptor module) {
        Intrinsics.checkNotNullParameter(module, "module");
        // The lookup follows module dependencies, so UInt can be found even when another module
        // declares it.
        ClassDescriptor it = FindClassInModuleKt.findClassAcrossModuleDependencies(module, StandardNames.FqNames.uInt);
        if (it != null) {
            SimpleType defaultType = it.getDefaultType();
            if (defaultType != null) {
                return defaultType;
            }
        }
        // Returns an error type in place of null, keeping the @NotNull contract when UInt cannot
        // be found.
        return ErrorUtils.createErrorType(ErrorTypeKind.NOT_FOUND_UNSIGNED_TYPE, "UInt");
    }

    @Override
    @NotNull
    public String toString() {
        // Prints the stored signed int: 5 gives "5.toUInt()" and -1 gives "-1.toUInt()".
        return ((Number) getValue()).intValue() + ".toUInt()";
    }
}

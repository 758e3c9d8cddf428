/*
 * Function1 that checks its argument and then returns the KotlinType given at construction. The
 * argument is never used: a null throws via Intrinsics, and a non-ModuleDescriptor fails the cast.
 */
package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;

public class ConstantValueFunction implements Function1 {

    public final KotlinType type;

    public ConstantValueFunction(KotlinType type) {
        this.type = type;
    }

    @Override
    public Object invoke(Object obj) {
        Intrinsics.checkNotNullParameter((ModuleDescriptor) obj, "it");
        return this.type;
    }
}

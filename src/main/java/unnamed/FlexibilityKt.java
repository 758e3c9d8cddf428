/*
 * Reports a JavaTypeFlexibility as flexible for every value except INFLEXIBLE; a null argument is
 * rejected by Intrinsics.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import kotlin.reflect.jvm.internal.impl.load.java.lazy.types.JavaTypeFlexibility;

public final class FlexibilityKt {
    public static final boolean isFlexible(@NotNull JavaTypeFlexibility flexibility) {
        Intrinsics.checkNotNullParameter(flexibility, "<this>");
        return flexibility != JavaTypeFlexibility.INFLEXIBLE;
    }
}

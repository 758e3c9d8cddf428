/*
 * Exposes one fixed set holding two qualified names, kotlin.internal.NoInfer and
 * kotlin.internal.Exact. The set is reachable through a static field, a getter and a shared static
 * instance, and the getter returns that same static set on every call.
 */
package unnamed;

import java.util.Set;
import kotlin.collections.ArraysKt;
import org.jetbrains.annotations.NotNull;
import kotlin.reflect.jvm.internal.impl.name.FqName;

public final class NoInferAnnotations {
    @NotNull
    public final static NoInferAnnotations instance = new NoInferAnnotations(0);
    @NotNull
    public final static Set<FqName> annotationClasses = ArraysKt.toSet(new FqName[]{new FqName("kotlin.internal.NoInfer"), new FqName("kotlin.internal.Exact")});

    public NoInferAnnotations() {}

    @NotNull
    public final Set<FqName> getAnnotationClasses() {
        return annotationClasses;
    }

    /**
     * The int argument is ignored.
     */
    public NoInferAnnotations(int i) {}
}

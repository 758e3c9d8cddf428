package unnamed;

import java.util.Set;

/**
 * A fixed set naming kotlin.internal.NoInfer and kotlin.internal.Exact. instance is shared, though
 * both constructors stay public.
 */
public final class NoInferAnnotations {
    @ExperimentalMarker3
    public final static NoInferAnnotations instance = new NoInferAnnotations(0);
    @ExperimentalMarker3
    public final static Set<AnnotationClassId> annotationClasses = SetFactory.toSet(new AnnotationClassId[]{new AnnotationClassId("kotlin.internal.NoInfer"), new AnnotationClassId("kotlin.internal.Exact")});

    public NoInferAnnotations() {}

    @ExperimentalMarker3
    public final Set<AnnotationClassId> getAnnotationClasses() {
        return annotationClasses;
    }

    public NoInferAnnotations(int i) {}
}

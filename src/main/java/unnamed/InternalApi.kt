/*
 * Opt-in marker: callers must opt in to use anything annotated with it, or compilation fails.
 */
package unnamed

@RequiresOptIn(
    message = "Internal/Unstable API for use only between foundation modules sharing the same exact version, subject to change without notice."
)
/**
 * BINARY retention keeps the marker in class files, so the opt-in check also works in other
 * modules.
 */
@Retention(AnnotationRetention.BINARY)
@Target(
    AnnotationTarget.CLASS,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.PROPERTY,
    AnnotationTarget.PROPERTY_GETTER,
    AnnotationTarget.PROPERTY_SETTER
)
public annotation class InternalApi

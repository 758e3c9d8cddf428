package unnamed

/**
 * Binary retention keeps this marker in compiled classes but hides it from runtime reflection.
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
@StabilityMeta
internal annotation class StabilityMarker

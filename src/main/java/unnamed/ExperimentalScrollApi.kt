package unnamed

/**
 * Marks scroll APIs that may still change.
 */
@RequiresOptIn
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalScrollApi

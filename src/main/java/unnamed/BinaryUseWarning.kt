package unnamed

/**
 * Opt-in marker; using an API marked with it without opting in produces a warning.
 */
@RequiresOptIn(
    level = RequiresOptIn.Level.WARNING,
)
/**
 * Binary retention keeps the marker in compiled output, so callers in other modules still get the
 * opt-in warning.
 */
@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
annotation class BinaryUseWarning

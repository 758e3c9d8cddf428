package unnamed

/**
 * Used through the Annotation interface, this value is boxed rather than kept as a bare String.
 */
inline class StringAnnotation(
    val value: String
) : AnnotatedText.Annotation

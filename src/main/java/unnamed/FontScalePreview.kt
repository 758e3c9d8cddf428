package unnamed

// Shows a preview at each of several font scales.
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.FUNCTION)
@in4(fontScale = 0.85f, name = "85%")
@in4(fontScale = 1.0f, name = "100%")
@in4(fontScale = 1.15f, name = "115%")
@in4(fontScale = 1.3f, name = "130%")
@in4(fontScale = 1.5f, name = "150%")
@in4(fontScale = 1.8f, name = "180%")
@in4(fontScale = 2.0f, name = "200%")
annotation class FontScalePreview

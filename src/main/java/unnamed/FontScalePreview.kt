package unnamed

import androidx.compose.ui.tooling.preview.Preview

// Shows a preview at each of several font scales.
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.FUNCTION)
@Preview(fontScale = 0.85f, name = "85%")
@Preview(fontScale = 1.0f, name = "100%")
@Preview(fontScale = 1.15f, name = "115%")
@Preview(fontScale = 1.3f, name = "130%")
@Preview(fontScale = 1.5f, name = "150%")
@Preview(fontScale = 1.8f, name = "180%")
@Preview(fontScale = 2.0f, name = "200%")
annotation class FontScalePreview

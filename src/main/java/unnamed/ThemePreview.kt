/*
 * Combines two Preview annotations, so one use renders both a Light and a Dark preview.
 */
package unnamed

import androidx.compose.ui.tooling.preview.Preview

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.ANNOTATION_CLASS, AnnotationTarget.FUNCTION)
@Preview(name = "Light")
@Preview(name = "Dark", uiMode = 33)
public annotation class ThemePreview

/*
 * Wraps one String as an inline AnnotatedString annotation; the suppressions permit the sealed
 * inheritance.
 */
@file:Suppress("SEALED_INHERITOR_IN_DIFFERENT_MODULE", "SEALED_INHERITOR_IN_DIFFERENT_PACKAGE")

package unnamed

import androidx.compose.ui.text.AnnotatedString

inline class StringAnnotation(
    val value: String
) : AnnotatedString.Annotation

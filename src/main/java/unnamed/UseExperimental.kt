/*
 * Declares a deprecated annotation that takes any number of marker annotation classes. Its
 * deprecation offers OptIn as the replacement. With binary retention, it is kept in class files
 * but hidden from runtime reflection.
 */
package unnamed

import kotlin.reflect.KClass

@Deprecated(
   message = "This annotation has been replaced by `@OptIn`",
   replaceWith = ReplaceWith(
      "OptIn",
      "androidx.annotation.OptIn"
   )
)
@Retention(AnnotationRetention.BINARY)
@Target(
   AnnotationTarget.CLASS, AnnotationTarget.PROPERTY, AnnotationTarget.LOCAL_VARIABLE, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.CONSTRUCTOR, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY_GETTER, AnnotationTarget.PROPERTY_SETTER, AnnotationTarget.FILE, AnnotationTarget.TYPEALIAS
)
public annotation class UseExperimental(vararg val markerClass: KClass<out Annotation>)

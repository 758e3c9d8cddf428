/*
 * Runtime-retained marker annotation for classes, functions, properties and type aliases.
 */
package unnamed

@Retention(AnnotationRetention.RUNTIME)
@Target(
	AnnotationTarget.CLASS,
	AnnotationTarget.FUNCTION,
	AnnotationTarget.PROPERTY,
	AnnotationTarget.TYPEALIAS,
)
annotation class ExperimentalMarker

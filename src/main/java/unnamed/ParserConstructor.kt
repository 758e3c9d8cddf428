/*
 * Marks constructors, and keeps the mark at runtime so reflection can read it.
 */
package unnamed

@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
@Target(AnnotationTarget.CONSTRUCTOR)
annotation class ParserConstructor {
}

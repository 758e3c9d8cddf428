/*
 * Logs a tag and message; as a fun interface, accepts lambdas.
 */
package unnamed

fun interface Logger2 {
    fun log(tag: String, message: String)
}

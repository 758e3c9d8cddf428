/*
 * An Exception whose message is exactly the given string.
 */
package unnamed

class MessageException(message: String) : Exception(message)

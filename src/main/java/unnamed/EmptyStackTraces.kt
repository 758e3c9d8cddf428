/*
 * One shared zero-length StackTraceElement array for any empty stack trace.
 */
package unnamed

val emptyStackTrace = emptyArray<StackTraceElement>()

/*
 * Wraps a block in a named platform trace section and ends the section even when the block throws.
 */
package unnamed

import android.os.Trace

@Deprecated("Use androidx.tracing.Trace instead", ReplaceWith("trace(sectionName, block)", "androidx.tracing.trace"))
inline fun <T> trace2(sectionName: String, block: () -> T): T {
    Trace.beginSection(sectionName)
    return try {
        block()
    } finally {
        Trace.endSection()
    }
}

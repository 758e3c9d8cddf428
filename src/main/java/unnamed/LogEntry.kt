/*
 * Holds one event log entry and renders it as a short text line with its time, an optional screen
 * tag and its title.
 */
package unnamed

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Model for an event log entry.
 */
data class LogEntry(
    val timestamp: Long,
    val type: EntryType,
    val screenName: String? = null,
    val title: String,
    val details: String,
    val tintColor: Int? = null,
) {
    override fun toString(): String {
        val timeFormatted = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(timestamp))
        val screenPrefix = if (screenName != null) "[$screenName]" else ""
        // For example, 14:03:07 on screen "Home" with title "Saved" gives "[14:03:07][Home]
        // Saved".
        return "[$timeFormatted]$screenPrefix $title"
    }
}

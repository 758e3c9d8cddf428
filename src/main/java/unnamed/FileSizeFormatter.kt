package unnamed

import java.util.Locale

/** Shows a size in bytes as B, KB, MB or GB (1024 each), with one decimal above bytes. */
object FileSizeFormatter {
    @JvmStatic
    fun format(sizeBytes: Long): String {
        if (sizeBytes < 1024) return "${sizeBytes.coerceAtLeast(0)} B"
        var value = sizeBytes.toDouble()
        var unit = 0
        val units = arrayOf("KB", "MB", "GB")
        value /= 1024
        while (value >= 1024 && unit < units.lastIndex) {
            value /= 1024
            unit++
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit])
    }
}

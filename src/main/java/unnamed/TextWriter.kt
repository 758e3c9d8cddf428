/*
 * Declares a sink for chars, text, attribute text and longs, plus release. writeEscaped
 * JSON-escapes a string by passing each unescaped run and escape sequence to a caller-supplied
 * range writer.
 */
package unnamed

interface TextWriter {

    fun writeChar(value: Char)

    fun writeText(text: String)

    fun writeAttribute(text: String)

    fun release()

    fun writeLong(value: Long)

    companion object {
        fun writeEscaped(
            text: String,
            writeImpl: (text: String, start: Int, end: Int) -> Unit
        ) {
            var index = 0
            val length = text.length
            var escapedOffset = 0
            // escapedOffset marks where the pending unwritten run starts. At each escapable char
            // the run before it is flushed, then the escape, and the run restarts after the char.
            // For a"b this writes a, then \", then b at the final call.
            while (index < length) {
                val char = text[index]
                // Codes above the backslash are never escaped, and this bound keeps the lookup
                // inside the table.
                if (char.code < EscapeTable.escapes().size) {
                    val escape = EscapeTable.ESCAPES[char.code]
                    if (escape != null) {
                        writeImpl(text, escapedOffset, index)
                        writeImpl(escape, 0, escape.length)
                        escapedOffset = index + 1
                    }
                }
                index++
            }
            writeImpl(text, escapedOffset, text.length)
        }


        /**
         * JSON escapes by char code: control chars, quote and backslash; null where a char is
         * written as it is.
         */
        private object EscapeTable {
            @JvmField
            val ESCAPES: Array<String?> = arrayOfNulls<String>('\\'.code + 1).also {
                for (c in 0 until 0x20) it[c] = "\\u" + c.toString(16).padStart(4, '0')
                it['\b'.code] = "\\b"
                it['\t'.code] = "\\t"
                it['\n'.code] = "\\n"
                it['\u000C'.code] = "\\f"
                it['\r'.code] = "\\r"
                it['"'.code] = "\\\""
                it['\\'.code] = "\\\\"
            }

            fun escapes(): Array<String?> = ESCAPES
        }
    }


}

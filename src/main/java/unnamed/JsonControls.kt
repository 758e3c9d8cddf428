package unnamed

/** Descriptions of single controls, ready to be put among a component's children. */
object JsonControls {
    fun text(content: String): Map<String, Any> = mapOf("type" to "text", "content" to content)
}

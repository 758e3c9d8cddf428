package unnamed

object JsonElements {
    /** Turns one control description into a component's children: a list holding it. */
    fun toElement(control: Map<String, Any>): List<Any> = listOf(control)
}

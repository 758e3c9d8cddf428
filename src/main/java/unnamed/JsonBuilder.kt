package unnamed

/**
 * Builds the description of one server-driven component: its type, its properties in the order
 * they are put, and its children.
 */
class JsonBuilder {
    var type: String = ""
    var children: List<Any> = emptyList()
    private val properties = LinkedHashMap<String, Any>()

    /** The entries in order: "type" first, then the properties, then "children" when there are any. */
    val fields: List<Pair<String, Any>>
        get() = buildList {
            add("type" to type)
            properties.forEach { (key, value) -> add(key to value) }
            if (children.isNotEmpty()) add("children" to children)
        }

    fun putInt(key: String, value: Int) { properties[key] = value }

    fun putString(key: String, value: String) { properties[key] = value }

    fun putBoolean(key: String, value: Boolean) { properties[key] = value }

    /** Writes the "padding" map with only the sides that are given. */
    fun setPadding(all: Int? = null, top: Int? = null, bottom: Int? = null, start: Int? = null, end: Int? = null) {
        properties["padding"] = buildMap<String, Any> {
            all?.let { put("all", it) }
            top?.let { put("top", it) }
            bottom?.let { put("bottom", it) }
            start?.let { put("start", it) }
            end?.let { put("end", it) }
        }
    }

    fun toJson(): String = json.encodeToString(CollectionFactory.toMap(fields))
}

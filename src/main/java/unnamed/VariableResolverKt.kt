/*
 * Looks up values in string-keyed maps. A string value written as {name} or {category#key} refers
 * to the map's "variables" entry, and one level of that reference is followed. getOrDefaultLazy
 * does the same null-aware lookup but never follows references. withVariables copies the
 * "variables" entry into each map it reaches, recursing through lists.
 */
package unnamed

inline fun <V, reified T> Map<in String, V>.resolveVariable(name: String, defaultValue: T): T {
    // If the map throws on get, the message is printed and the value counts as null.
    val value = runCatching {
        this[name]
    }.getOrElse { exception ->
            val errorMessage = "Error: ${exception.message} - $name"
            println(errorMessage)
            null
    }
    var result = defaultValue
    // A null stored under the name still replaces the default, because containsKey is checked.
    if (value != null || this.containsKey(name)) result = value as T
    if (result is String) {
        // Only a brace pair around the whole string counts: "{color}" is a reference, but "a{b}"
        // is not.
        val isVariable: Boolean = result.startsWith("{") && result.endsWith("}")
        if (isVariable) {
            // Убираем фигурные скобки
            val nestedPath = result.substring(1, result.length - 1)
            // A plain name is read with getValue, so a missing name throws NoSuchElementException.
            // This also happens when "variables" is absent, since it then becomes an empty map.
            if (!nestedPath.contains("#")) {
                val variablesMap = (this["variables"] as? Map<String, Any?>) ?: emptyMap()
                return unreachable(variablesMap.getValue(nestedPath))
            } else {
                // Unlike the plain case, this cast throws if "variables" is missing or is not a
                // map.
                return unreachable(resolveVariable(this["variables"] as Map<String, Any?>, nestedPath))
            }
        }
    }
    return unreachable(result)
}

fun <K, V> Map<K, V>.getOrDefaultLazy(key: K, defaultValue: () -> V): V? {
    val value = runCatching {
        this[key]
    }.getOrElse { exception ->
        val errorMessage = "Error: ${exception.message} - $key"
        println(errorMessage)
        null
    }
    if (value != null || this.containsKey(key)) return value
    return defaultValue()
}

/**
 * Resolves "a#b" by reading variablesMap["a"] as a map and then its "b". A path with more than one
 * '#' throws IllegalArgumentException.
 */
fun resolveVariable(variablesMap: Map<String, Any?>, nestedPath: String): Any? {
    val parts = nestedPath.split("#")
    // A plain name is a variable of its own.
    if (parts.size == 1) return variablesMap.getValue(nestedPath)
    if (parts.size != 2) throw IllegalArgumentException("Invalid path: $nestedPath")
    val (category, key) = parts
    // requireNotNull only catches a null stored under the category. An absent category already
    // throws in getValue.
    val categoryMap = requireNotNull(variablesMap.getValue(category) as Map<String, Any?>?) {
        "Unknown category: $category."
    }
    return categoryMap.getValue(key)
}

inline fun <reified T> unreachable(value: Any?): T {
    return value as T
}

fun <V> withVariables(v: Any, mapWithVariables: Map<in String, V>, debugging: Boolean = false): V {
    if (debugging)
        println("### withVariables -> $v")
    // Throws IllegalArgumentException unless the map is non-empty and has a non-null "variables"
    // entry.
    require(mapWithVariables.isNotEmpty() && mapWithVariables["variables"] != null)
    val result: Any = if (v is List<*>) {
        if (debugging)
            println("### v is list")
        (v as List<Any>).map { withVariables(it, mapWithVariables, debugging) }
    } else if (v is Map<*, *>) {
        if (debugging)
            println("### v is map")
        val variables = mapWithVariables["variables"] as Map<String, Any>
        (v as Map<String, Any?>) + ("variables" to variables)
    } else {
        if (debugging)
            println("### v is not map")
        v
    }
    if (debugging)
        println("### withVariables ${v is Map<*, *>}")
    if (debugging)
        println("### withVariables ${v::class.simpleName}")
    if (debugging)
        println("### withVariables returns -> $result,")
    return result as V
}

/*
 * Renders the elements held by the JsonContainer base as a JSON array, either compact or
 * pretty-printed. Formatting recurses into each element with two more spaces of indent and one
 * less forced level.
 */
package unnamed

/** Represents a JSON array type. */
class JsonArray : JsonContainer {

	constructor(clArray: JsonArray) : super(clArray)

	constructor(content: CharArray) : super(content)

	override fun toFormattedJson(indent: Int, forceIndent: Int): String {
		val builder = StringBuilder()
		val json = toJson()

		// Stays on one line when no forced level remains and the text fits: indent 4 with "[1, 2]"
		// (6 chars) gives 10, under 80, so it stays inline.
		if (forceIndent <= 0 && json.length + indent < 80) {
			builder.append(json)
		} else {
			builder.append("[\n")
			var first = true
			for (element in elements) {
				if (!first) {
					builder.append(",\n")
				} else {
					first = false
				}
				addIndent(builder, indent + 2)
				builder.append(element.toFormattedJson(indent + 2, forceIndent - 1))
			}
			builder.append("\n")
			addIndent(builder, indent)
			builder.append("]")
		}
		return builder.toString()
	}

	override fun toJson(): String {
		val builder = StringBuilder("[")
		val size = elements.size
		var first = true
		// An empty array yields "[]".
		for (i in 0 until size) {
			if (!first) {
				builder.append(", ")
			} else {
				first = false
			}
			builder.append(elements[i].toJson())
		}
		return "$builder]"
	}

	override fun clone(): JsonContainer = JsonArray(this)

	companion object {
		fun create(content: CharArray): JsonElement = JsonArray(content)
	}
}

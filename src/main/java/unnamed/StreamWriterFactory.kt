package unnamed

/**
 * prettyPrint selects the indenting composer; otherwise a plain JsonComposer writes to sb.
 */
fun create(sb: TextWriter, json: JsonEncoder): JsonComposer {
    return if (json.configuration.prettyPrint) PrettyJsonComposer(sb, json) else JsonComposer(sb)
}

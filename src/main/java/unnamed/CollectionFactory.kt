package unnamed

object CollectionFactory {
    /** Keeps the order of the entries; a later entry with the same key replaces an earlier one. */
    fun toMap(fields: List<Pair<String, Any>>): Map<String, Any> = fields.toMap(LinkedHashMap())
}

package unnamed

/** The keys of the values kept in TinyDB. */
object PrefKeys {
    const val LANGUAGE_SELECTED = "language_selected"
    const val LANGUAGE = "language"
}

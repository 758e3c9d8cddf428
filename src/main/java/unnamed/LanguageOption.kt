package unnamed

/** A language that the app can be shown in: its own name for itself, and its code. */
data class LanguageOption(val name: String, val code: String)

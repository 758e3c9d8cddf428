package unnamed

/** Kind of an event log entry. */
enum class EntryType {
    INFO,
    WARNING,
    ERROR,
}

/*
 * Builds a field keyed by names.a, rendering d() as dayOfWeek(...) and comparing instances by
 * names.a alone.
 */
package unnamed

class DayOfWeekNameField(
    val names: JM0,
) : iJ3<jL0>(kL0.e, names.a, "dayOfWeekName") {
    override fun d(): String {
        return "dayOfWeek(${names.b()})"
    }

    override fun equals(other: Any?): Boolean =
        other is DayOfWeekNameField && names.a == other.names.a

    override fun hashCode(): Int = names.a.hashCode()
}

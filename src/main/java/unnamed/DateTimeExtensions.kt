package unnamed

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.LocalTime
import kotlinx.datetime.Month
import kotlinx.datetime.format.DateTimeFormat

/**
 * Create LocalDateTime from LocalTime.
 */
public fun LocalTime.dateTime(
    year: Int,
    monthNumber: Int,
    dayOfMonth: Int = 1,
) = LocalDateTime(
    year,
    monthNumber,
    dayOfMonth,
    hour,
    minute,
    second,
    nanosecond,
)

/**
 * Create LocalDateTime from LocalTime.
 */
public fun LocalTime.dateTime(
    year: Int,
    month: Month,
    dayOfMonth: Int = 1,
) = LocalDateTime(
    year,
    month,
    dayOfMonth,
    hour,
    minute,
    second,
    nanosecond,
)

/**
 * Create LocalDateTime from LocalTime.
 */
public fun LocalTime.dateTime(
    date: LocalDate,
) = LocalDateTime(date, this)

/**
 * Format LocalTime as String with the given [DateTimeFormat].
 *
 * @param format [DateTimeFormat] to be used for formatting.
 *
 * @return [String] representation of [LocalTime].
 */
public fun LocalTime.formatWith(
    format: DateTimeFormat<LocalTime>,
): String = format.format(this)

/**
 * Get default [LocalTime] format.
 *
 * @return Returns the default format as [DateTimeFormat].
 */
public val defaultFormat: DateTimeFormat<LocalTime>
    get() {
        // Loads the formats holder before returning its default format.
        LocalTime.Formats
        // This getter has no backing field, so defaultTimeFormat() runs on every access. Callers
        // that reuse the format should keep their own reference.
        return LocalTime.Formats.ISO
    }

/**
 * Parse [String] to [LocalTime].
 */
@Deprecated(
    "Removed to support more idiomatic code. See https://github.com/Kotlin/kotlinx-datetime/issues/339",
    level = DeprecationLevel.WARNING,
    replaceWith = ReplaceWith("LocalTime.parse(this)"),
)
/**
 * Parsing rules and failures on bad input are those of LocalTime.parse.
 */
public fun String.parseTime(): LocalTime = LocalTime.parse(this)

package unnamed

import java.time.Month

/**
 * Create LocalDateTime from LocalDateTimeBuilder.
 */
public fun LocalDateTimeBuilder.dateTime(
    year: Int,
    monthNumber: Int,
    dayOfMonth: Int = 0,
) = LocalDateTime(
    year,
    monthNumber,
    dayOfMonth,
    time.hour,
    time.minute,
    time.second,
    time.nano,
)

/**
 * Create LocalDateTime from LocalDateTimeBuilder.
 */
public fun LocalDateTimeBuilder.dateTime(
    year: Int,
    month: Month,
    dayOfMonth: Int = 0,
) = LocalDateTime(
    year,
    month,
    dayOfMonth,
    time.hour,
    time.minute,
    time.second,
    time.nano,
)

/**
 * Create LocalDateTime from LocalDateTimeBuilder.
 */
public fun LocalDateTimeBuilder.dateTime(
    date: LocalDate,
) = LocalDateTime(date, this)

/**
 * Format LocalDateTimeBuilder as String with the given [DateTimeFormat].
 *
 * @param format [DateTimeFormat] to be used for formatting.
 *
 * @return [String] representation of [LocalDateTimeBuilder].
 */
public fun LocalDateTimeBuilder.formatWith(
    format: DateTimeFormat<LocalDateTimeBuilder>,
): String = format.format(this)

/**
 * Get default [LocalDateTimeBuilder] format.
 *
 * @return Returns the default format as [DateTimeFormat].
 */
public val defaultFormat: DateTimeFormat<LocalDateTimeBuilder>
    get() {
        // Loads the formats holder before returning its default format.
        LocalDateTimeBuilder.Formats
        // This getter has no backing field, so defaultTimeFormat() runs on every access. Callers
        // that reuse the format should keep their own reference.
        return defaultTimeFormat()
    }

/**
 * Parse [String] to [LocalDateTimeBuilder].
 */
@Deprecated(
    "Removed to support more idiomatic code. See https://github.com/Kotlin/kotlinx-datetime/issues/339",
    level = DeprecationLevel.WARNING,
    replaceWith = ReplaceWith("LocalTime.parse(this)"),
)
/**
 * Parsing rules and failures on bad input are those of LocalDateTimeBuilder.parse.
 */
public fun String.parseTime(): LocalDateTimeBuilder = LocalDateTimeBuilder.parse(this)

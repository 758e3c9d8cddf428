@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package unnamed

import androidx.compose.material3.internal.CalendarMonth
import androidx.compose.material3.internal.CalendarDate as CalendarDay
import androidx.compose.ui.unit.IntOffset

/**
 * Represents the part of a date range that falls into a single month.
 */
class CalendarRange(
    val startCell: Long,
    val endCell: Long,
    val startsInMonth: Boolean,
    val endsInMonth: Boolean
) {
    companion object {
        /**
         * Creates a CalendarRange object based on specified month and date range.
         * @param displayedMonth The month to lay the range out in
         * @param startDate The start date of the selected range
         * @param endDate The end date of the selected range
         * @return CalendarRange if the date range overlaps the month, null otherwise
         */
        fun createRange(
            displayedMonth: CalendarMonth,
            startDate: CalendarDay,
            endDate: CalendarDay
        ): CalendarRange? {
            // Check if the range overlaps the month
            if (startDate.utcTimeMillis > displayedMonth.endUtcTimeMillis || endDate.utcTimeMillis < displayedMonth.startUtcTimeMillis) {
                return null
            }

            // Calculate if the range starts or ends in this month
            val startsInMonth = startDate.utcTimeMillis >= displayedMonth.startUtcTimeMillis
            val endsInMonth = endDate.utcTimeMillis <= displayedMonth.endUtcTimeMillis

            // Calculate start and end cells
            val startCell: Int = if (startsInMonth) {
                startDate.dayOfMonth - 1 + displayedMonth.daysFromStartOfWeekToFirstOfMonth
            } else {
                displayedMonth.daysFromStartOfWeekToFirstOfMonth
            }

            val endCell: Int = if (endsInMonth) {
                endDate.dayOfMonth - 1 + displayedMonth.daysFromStartOfWeekToFirstOfMonth
            } else {
                displayedMonth.daysFromStartOfWeekToFirstOfMonth + displayedMonth.numberOfDays - 1
            }

            // Cells are laid out in a grid of seven columns
            return CalendarRange(
                IntOffset(startCell % 7, startCell / 7).packedValue,
                IntOffset(endCell % 7, endCell / 7).packedValue,
                startsInMonth,
                endsInMonth
            )
        }
    }
}

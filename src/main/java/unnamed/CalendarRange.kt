package unnamed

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
            if (startDate.epoch > displayedMonth.endEpoch || endDate.epoch < displayedMonth.startEpoch) {
                return null
            }

            // Calculate if the range starts or ends in this month
            val startsInMonth = startDate.epoch >= displayedMonth.startEpoch
            val endsInMonth = endDate.epoch <= displayedMonth.endEpoch

            // Calculate start and end cells
            val startCell: Int = if (startsInMonth) {
                startDate.dayOfMonth - 1 + displayedMonth.firstCellOffset
            } else {
                displayedMonth.firstCellOffset
            }

            val endCell: Int = if (endsInMonth) {
                endDate.dayOfMonth - 1 + displayedMonth.firstCellOffset
            } else {
                displayedMonth.firstCellOffset + displayedMonth.daysInMonth - 1
            }

            // Cells are laid out in a grid of seven columns
            return CalendarRange(
                cellOffset(startCell % 7, startCell / 7),
                cellOffset(endCell % 7, endCell / 7),
                startsInMonth,
                endsInMonth
            )
        }
    }
}

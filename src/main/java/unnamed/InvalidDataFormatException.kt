package unnamed

/**
 * Thrown when data is not in the expected format or structure.
 *
 * @param message message describing this exception
 */
open class InvalidDataFormatException(message: String = "Invalid data format"): Exception(message)

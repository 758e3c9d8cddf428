/*
 * Holds the width bounds, 90 minimum and 200 maximum, as compile-time constants.
 */
package unnamed

object Limits {
	const val MIN_WIDTH = 90
	const val MAX_WIDTH = 200
}

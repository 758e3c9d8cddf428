/*
 * Distinct marker objects; each is a plain Any, so it equals only itself.
 */
package unnamed

object Sentinels {
	val EMPTY = Any()
	val LOADING = Any()
	val READY = Any()
	val FAILED = Any()
	val IDLE = Any()
}

/*
 * Pool size comes from a system property and falls back to 1024*2048 = 2097152 when the property
 * is absent or not an integer.
 */
package unnamed

internal val poolSize: Int = runCatching {
    System.getProperty("kotlinx.serialization.json.pool.size")?.toIntOrNull()
}.getOrNull() ?: 1024*2048

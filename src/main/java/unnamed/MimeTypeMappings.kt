/*
 * A fixed table from file extension to MIME type, built once as an immutable map.
 */
package unnamed

/** MIME types that [MimeTypeResolver] knows by itself, keyed by lower-case extension. */
object MimeTypeMappings {
    /**
     * Lookups are exact, so "MP3" finds nothing while "mp3" gives audio/mpeg. A miss returns null.
     */
    val map: Map<String, String> = mapOf(
        "html" to "text/html",
        "htm" to "text/html",
        "css" to "text/css",
        "js" to "text/javascript",
        "json" to "application/json",
        "txt" to "text/plain",
        "xml" to "text/xml",
        "svg" to "image/svg+xml",
        "png" to "image/png",
        "jpg" to "image/jpeg",
        "jpeg" to "image/jpeg",
        "gif" to "image/gif",
        "webp" to "image/webp",
        "woff" to "font/woff",
        "woff2" to "font/woff2",
        "ttf" to "font/ttf",
        "mp3" to "audio/mpeg",
        "wav" to "audio/wav",
        "m4a" to "audio/mp4",
        "ogg" to "audio/ogg",
        "mp4" to "video/mp4",
    )
}

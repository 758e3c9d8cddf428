package unnamed

import java.util.Locale

/**
 * `[MimeTypeResolver]` is responsible for resolving and providing MIME types based on file extensions or URLs.
 * It primarily uses predefined mappings for MIME types and delegates unknown mappings to a fallback mechanism
 * provided by `[MimeTypeFallbacks]`.
 */
object MimeTypeResolver {

    /**
     * Retrieves the MIME type for file extension.
     * The extension is lowercased and looked up in [MimeTypeMappings.map]. If not found, it falls back to
     * [MimeTypeFallbacks.getMimeType] for further resolution.
     *
     * @param extension The file extension without the leading dot (e.g., "html", "css").
     * @return The MIME type as a string if found, or null if the extension is blank or no MIME type can be resolved.
     */
    fun getMimeTypeFromExtension(extension: String): String? {
        if (extension.isBlank()) {
            return null
        }
        // The lookup is case-insensitive: "HTML" and "html" resolve the same. Kotlin's lowercase()
        // ignores the default locale.
        val lowerCaseExtension = extension.lowercase()
        return MimeTypeMappings.map[lowerCaseExtension] ?: MimeTypeFallbacks.getMimeType(lowerCaseExtension)
    }

    /**
     * Retrieves the MIME type from a given URL by extracting its file extension.
     *
     * @param url The URL or filename from which to resolve the MIME type.
     * @return The MIME type as a string if found, or null if the URL is blank or no MIME type can be resolved.
     */
    fun getMimeTypeFromUrl(url: String): String? {
        if (url.isBlank()) {
            return null
        }
        val extension = url.substringBefore('#').substringBefore('?').substringAfterLast('/').substringAfterLast('.', "")
        return getMimeTypeFromExtension(extension)
    }
}

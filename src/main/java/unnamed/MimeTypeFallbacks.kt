package unnamed

import android.webkit.MimeTypeMap

/** Extensions missing from [MimeTypeMappings] are looked up in the platform's MIME table. */
object MimeTypeFallbacks {
    fun getMimeType(extension: String): String? =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
}

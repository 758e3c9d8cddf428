package unnamed

import android.content.Context
import java.io.File

/** Files that the app copies into its cache, such as the parts of a picked content Uri. */
class UriFileResolver(private val context: Context) {

    /** Deletes a folder of the cache with all it holds; a missing folder is left as it is. */
    fun deleteDirectory(name: String): Boolean {
        val dir = File(context.externalCacheDir ?: context.cacheDir, name)
        return !dir.exists() || dir.deleteRecursively()
    }
}

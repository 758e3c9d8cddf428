/*
 * Loads a Typeface from a font resource id through the Context's resources; the object requires
 * API 26 (O), where Resources.getFont exists.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.O)
internal object ResourceFontLoader {
    @RequiresApi(Build.VERSION_CODES.O)
    fun loadFont(context: Context, resId: Int): Typeface {
        return context.resources.getFont(resId)
    }
}

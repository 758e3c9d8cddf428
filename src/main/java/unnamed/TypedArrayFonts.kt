package unnamed

import android.content.res.TypedArray
import android.graphics.Typeface
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * Reads the font at [index], failing if none is set.
 */
@RequiresApi(Build.VERSION_CODES.O)
internal object TypedArrayFonts {
    /**
     * Throws NullPointerException when the attribute at [index] holds no font.
     */
    @JvmStatic
    fun TypedArray.loadFont(index: Int): Typeface = getFont(index)!!
}

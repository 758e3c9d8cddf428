package unnamed

import android.graphics.ColorMatrixColorFilter
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * ColorMatrixColorFilter.getColorMatrix exists only from API 26, hence the annotation.
 */
@RequiresApi(Build.VERSION_CODES.O)
object ColorFilterMatrix {

    fun extractColorMatrix(colorFilter: ColorMatrixColorFilter): FloatArray {
        // A fresh matrix that getColorMatrix overwrites. Its array is the 4x5 row-major form of 20
        // floats.
        val colorMatrix = android.graphics.ColorMatrix()

        // Extract the color matrix from the ColorMatrixColorFilter using getColorMatrix()
        colorFilter.getColorMatrix(colorMatrix)

        // Return the array values of the extracted color matrix
        return colorMatrix.array
    }
}

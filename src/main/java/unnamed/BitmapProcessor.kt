package unnamed

import android.graphics.Bitmap

/**
 * Bitmap Processor applies custom transformations to an image
 */
interface BitmapProcessor {
    /**
     * An identifier of a processor.
     */
    val key: String

    /**
     * Applies the transformation to an Original Bitmap and returns the new [Bitmap]
     */
    suspend fun process(input: Bitmap, size: Size): Bitmap
}

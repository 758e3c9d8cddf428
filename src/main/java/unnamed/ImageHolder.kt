package unnamed

import coil3.decode.ImageSource

/**
 * content is never null, while image may be null.
 */
internal interface ImageHolder {
    /**
     * content of this holder
     */
    val content: ImageSource
    /**
     * loaded image
     */
    val image: DrawableImage?
}

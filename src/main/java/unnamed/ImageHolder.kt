package unnamed

/**
 * content is never null, while image may be null.
 */
interface ImageHolder {
    /**
     * content of this holder
     */
    val content: ImageSource
    /**
     * loaded image
     */
    val image: DrawableImage?
}

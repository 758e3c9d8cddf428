package unnamed

import android.graphics.Canvas

internal interface DrawableImage {
  /**
   * Returns true if the image has been loaded, and false otherwise
   */
  public val isLoaded: Boolean
  public fun draw(canvas: Canvas)
  public val width: Int
  public val height: Int
  /**
   * size is a Long, unlike width and height, which are Int.
   */
  public val size: Long
}

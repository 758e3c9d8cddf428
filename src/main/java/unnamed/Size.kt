/*
 * Pairs a coil width and height Dimension. Unspecified has both set to Undefined and is exposed to
 * Java as a static field.
 */
package unnamed

import coil.size.Dimension

data class Size(
  val width: Dimension,
  val height: Dimension,
) {
  companion object {
    @JvmField
    val Unspecified = Size(
      Dimension.Undefined,
      Dimension.Undefined,
    )
  }
}

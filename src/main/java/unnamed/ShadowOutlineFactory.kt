/*
 * Builds a ShadowOutline from a shape, size, layout direction, density and shadow. Default points
 * at DefaultShadowOutline, which wraps the shape's outline.
 */
package unnamed

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

internal interface ShadowOutlineFactory {

	fun createOutline(
		shape: Shape,
		size: Size,
		layoutDirection: LayoutDirection,
		density: Density,
		shadow: Shadow,
	): ShadowOutline

	companion object {
		/**
		 * Callers without a custom factory get this shared object instance.
		 */
		val Default: ShadowOutlineFactory = DefaultShadowOutline
	}
}

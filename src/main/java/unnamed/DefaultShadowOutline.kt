/*
 * Creates shadow outlines from a shape's outline at the given size, direction and density. It
 * returns that outline unchanged, paired with the shadow. It serves as the default factory for
 * ShadowOutlineFactory.
 */
package unnamed

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.shadow.Shadow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

internal object DefaultShadowOutline : ShadowOutlineFactory {

	override fun createOutline(
		shape: Shape,
		size: Size,
		layoutDirection: LayoutDirection,
		density: Density,
		shadow: Shadow,
	): ShadowOutline {
		// The shadow does not shape the outline; only the Shape's own geometry is used.
		return ShadowOutline(
			shadow,
			shape.createOutline(
				size = size,
				layoutDirection = layoutDirection,
				density = density,
			)
		)
	}
}

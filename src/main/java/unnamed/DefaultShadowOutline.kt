package unnamed

internal object DefaultShadowOutline : ShadowOutlineFactory {

	override fun createOutline(
		shape: Shape,
		size: Long,
		layoutDirection: LayoutDirection,
		density: Density,
		shadow: Shadow,
	): ShadowOutline {
		// The outline comes from shape alone; shadow is passed to ShadowOutline unchanged.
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

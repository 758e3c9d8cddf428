package unnamed

internal interface ShadowOutlineFactory {

	fun createOutline(
		shape: Shape,
		size: Long,
		layoutDirection: LayoutDirection,
		density: Density,
		shadow: Shadow,
	): ShadowOutline

	companion object {
		/**
		 * Default wraps the shape's own outline via DefaultShadowOutline.
		 */
		val Default: ShadowOutlineFactory = DefaultShadowOutline
	}
}

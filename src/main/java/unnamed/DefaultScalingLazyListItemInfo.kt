/*
 * Holds one item's layout values for the ScalingLazyListItemInfo interface, all fixed when the
 * object is built and never changed.
 */
package unnamed

class DefaultScalingLazyListItemInfo(
    override val index: Int,
    override val key: Any,
    override val unadjustedOffset: Int,
    override val offset: Int,
    override val size: Int,
    override val scale: Float,
    override val alpha: Float,
    override val unadjustedSize: Int,
) : ScalingLazyListItemInfo {
    /**
     * Prints every property, with unadjustedSize placed right after size rather than in
     * constructor order.
     */
    override fun toString(): String =
        "DefaultScalingLazyListItemInfo(" +
                "index=$index, " +
                "key=$key, " +
                "unadjustedOffset=$unadjustedOffset, " +
                "offset=$offset, " +
                "size=$size, " +
                "unadjustedSize=$unadjustedSize, " +
                "scale=$scale, " +
                "alpha=$alpha)"
}

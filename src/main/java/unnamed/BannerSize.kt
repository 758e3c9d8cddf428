package unnamed

/** The sizes of the bottom banner: adaptive to the width, and anchored at the screen's edge. */
enum class BannerSize {
    ADAPTIVE_ANCHORED,
    ADAPTIVE
}

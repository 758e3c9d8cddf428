package unnamed

/**
 * Declares no members; only joins LayoutElement with androidx.compose.ui.layout.r.
 */
interface ImageSampleLayout : LayoutElement, androidx.compose.ui.layout.r

package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutModifier

/**
 * Declares no members; only joins Modifier.Element with LayoutModifier.
 */
interface ImageSampleLayout : Modifier.Element, LayoutModifier

/*
 * Holds two fixed sp text sizes as shared constants.
 */
package unnamed

import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

object SpacingTokens {
    val small: TextUnit = 12.sp
    val large: TextUnit = 112.sp
}

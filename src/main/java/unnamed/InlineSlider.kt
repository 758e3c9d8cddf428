/*
 * Supplies building blocks for an inline slider. One is a fixed-width, full-height clickable box
 * for its buttons. Another picks a value by layout direction. The last is a draw modifier for the
 * track. The modifier draws the end part, then the start part, then evenly spaced separators.
 */
package unnamed

import androidx.annotation.RestrictTo
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection

@Composable
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public fun InlineSliderButton(
    enabled: Boolean,
    onClick: () -> Unit,
    alignment: Alignment,
    width: Dp,
    modifier: Modifier,
    content: @Composable () -> Unit
) {
    // The caller's modifier is chained after the size and click modifiers.
    Box(
        Modifier.width(width)
            .fillMaxHeight()
            .repeatableClickable(null, LocalIndication.current, enabled, onClick = onClick)
            .then(modifier),
        contentAlignment = alignment
    ) {
        content()
    }
}

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public fun <T> pickByLayoutDirection(layoutDirection: LayoutDirection, ltrValue: T, rtlValue: T): T {
    // Any direction other than Ltr yields rtlValue.
    return if (layoutDirection == LayoutDirection.Ltr) ltrValue else rtlValue;
}

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public fun Modifier.drawSegments(
   startColor: State<Color>,
   endColor: State<Color>,
   segmentColor: State<Color>,
   segmentCount: Int,
   strokeWidth: Float,
   layoutDirection: LayoutDirection,
   drawStart: (Color, Float, LayoutDirection, DrawScope) -> Unit,
   drawEnd: (Color, Float, LayoutDirection, DrawScope) -> Unit,
   drawSegment: (Color, Float, DrawScope) -> Unit
): Modifier {
   // Colors are read from State inside the draw block, so a color change redraws without
   // recomposing the caller.
   return drawWithContent {
      drawEnd(endColor.value, strokeWidth, layoutDirection, this)
      // Start is drawn after end, so the start color lands on top wherever the two overlap.
      drawStart(startColor.value, strokeWidth, layoutDirection, this)
      // One separator between each pair of neighbouring segments
      for (segment in 1 until segmentCount) {
         // x is measured from the left edge. For example, width 300 and segmentCount 3 give
         // separators at 100 and 200. A count of 0 or 1 draws none.
         val x = size.width * segment / segmentCount
         drawSegment(segmentColor.value, x, this)
      }
   }
}

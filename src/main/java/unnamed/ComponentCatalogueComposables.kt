/*
 * Provides stored composable lambdas for a component catalogue: seven item lambdas that each show
 * one sample composable through a private render function, a text back arrow and a bold title row.
 * Because every lambda is a val on an object, each access returns the same instance.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComponentCatalogueComposables {
    val item1Lambda: @Composable () -> Unit = { renderItem1() }
    val item2Lambda: @Composable () -> Unit = { renderItem2() }
    val item3Lambda: @Composable () -> Unit = { renderItem3() }
    val item4Lambda: @Composable () -> Unit = { renderItem4() }
    val item5Lambda: @Composable () -> Unit = { renderItem5() }
    val item6Lambda: @Composable () -> Unit = { renderItem6() }
    val item7Lambda: @Composable () -> Unit = { renderItem7() }
    /**
     * The LazyItemScope receiver lets this lambda serve directly as item content in a lazy list,
     * where it shows the catalogue heading.
     */
    val itemLambda: @Composable LazyItemScope.() -> Unit = { renderTitleItem(this) }
    val backArrowLambda: @Composable () -> Unit = { renderBackArrow() }

    @Composable
    private fun renderItem1() { ButtonSample() }
    
    @Composable
    private fun renderItem2() { RowSample() }
    
    @Composable
    private fun renderItem3() { TextFieldSample() }
    
    @Composable
    private fun renderItem4() { SpacerSample() }
    
    @Composable
    private fun renderItem5() { ImageSample() }
    
    @Composable
    private fun renderItem6() { TextSample() }
    
    @Composable
    private fun renderItem7() { ExtraComponentSample() }
    
    @Composable
    private fun renderBackArrow() {
        // The back arrow is a text glyph at 18sp, not an icon resource.
        Text("←", fontSize = 18.sp)
    }
    
    @Composable
    private fun renderTitleItem(item: LazyItemScope) {
        // The bottom padding keeps 16dp between the heading and the next list entry.
        Text(
            "Component Catalogue",
            modifier = Modifier.padding(bottom = 16.dp),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold
        )
    }
}

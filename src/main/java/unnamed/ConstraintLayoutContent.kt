/*
 * Composes a table inside a ConstraintLayoutScope. The header is top, a spacer of width spacing,
 * then bottom, and it is anchored to the parent's top end corner. One row per chain item follows,
 * stacked under top. Each row has a label Row left of top's column, one cell under top and one
 * cell under bottom. After composition a SideEffect hands the scope to ContentStateInitializer,
 * which stores the constraint set or updates holder with it.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

internal class ConstraintLayoutContent(
    private val ready: MutableState<Unit>,
    private val state: ConstraintStateHolder,
    private val scope: ConstraintLayoutScope,
    private val holder: ConstraintSetHolder,
    private val first: MutableState<ConstraintSetImpl?>,
    private val second: MutableState<ConstraintSetImpl?>,
    private val topContent: @Composable BoxScope.() -> Unit,
    private val spacing: Dp,
    private val bottomContent: @Composable BoxScope.() -> Unit,
    private val chain: ChainDescriptor,
    private val startPadding: Dp,
    private val endPadding: Dp,
    private val startContent: @Composable BoxScope.() -> Unit,
    private val endContent: @Composable BoxScope.() -> Unit,
    private val itemContent: @Composable RowScope.(ItemProperties) -> Unit,
) {

    @Composable
    fun content() {
        ready.value = Unit

        // This only moves the state from Unknown to Content; any other state is left as it is.
        if (state.state == ContentState.Unknown) {
            state.state = ContentState.Content
        }

        // Runs before createRefs and createRef below, so every ref of this pass is made after the
        // reset.
        scope.reset()

        with(scope) {
            val (top, bottom, center) = scope.createRefs()

            // top ends at center's start and shares bottom's top edge, so the two header columns
            // sit side by side in one line.
            Box(Modifier.constrainAs(top, LinkedAnchorsConstraint(center, bottom))) {
                topContent()
            }
            // The spacer's end meets bottom's start and top ends at the spacer, so spacing becomes
            // the gap between the two header columns.
            Spacer(Modifier.width(spacing).constrainAs(center, StartAnchorConstraint(bottom)))
            // bottom is the only header piece tied to the parent, at its top end corner; top and
            // the spacer hang off it.
            Box(Modifier.constrainAs(bottom, ParentAnchorConstraint))
            {
                bottomContent()
            }

            // refs[i] is the anchor row i is placed below: the first header column, then the previous row
            val refs: MutableList<ConstraintRef> = MutableList(chain.items.size) { scope.createRef() }

            // With an empty chain, refs is empty and no rows or cells are composed.
            chain.items.forEachIndexed { index, value ->
                val centerRef = scope.createRef()

                // refs[index] is filled before this row's constraint uses it: entry 0 here, later
                // entries by the previous iteration.
                if (index == 0) {
                    refs[index] = top
                }

                // The last row has no successor, so nothing is written past the end of refs; with
                // 3 items, rows 0 and 1 fill refs[1] and refs[2].
                if (index != chain.items.lastIndex) {
                    refs[index + 1] = centerRef
                }

                // The label Row spans from the parent's start to top's start under its anchor,
                // filling the space left of the header.
                Row(
                    modifier = Modifier.constrainAs(
                        ref = centerRef,
                        constrainBlock = ChainItemConstraint(
                            columnRef = top,
                            chain = refs,
                            index = index,
                            firstMargin = startPadding,
                            otherMargin = endPadding,
                        ),
                    ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val item = chain.items[index]
                    // Item fields are passed as strings keyed by name, so isPro arrives as "true"
                    // or "false".
                    itemContent(
                        ItemProperties(
                            mapOf(
                                "name" to item.name,
                                "iconUrl" to item.iconUrl,
                                "isPro" to item.isPro.toString(),
                            )
                        )
                    )
                }

                val firstCellRef = scope.createRef()
                // This cell takes top's horizontal span and the row's vertical span.
                Box(modifier = Modifier.constrainAs(firstCellRef, FillBetweenConstraint(top, centerRef))) {
                    startContent()
                }

                val secondCellRef = scope.createRef()
                // This cell sits under bottom within the row's band; value is the same item as
                // chain.items[index].
                Box(modifier = Modifier.constrainAs(secondCellRef, CenterBetweenConstraint(bottom, centerRef))) {
                    when {
                        value.isPro -> endContent()
                        else -> startContent()
                    }
                }
            }
        }

        // Keyed on scope and holder, so the same initializer is reused until either changes; first
        // and second are not keys.
        val onStateEntry = remember(scope, holder) {
            ContentStateInitializer(
                scope = scope,
                first = first,
                second = second,
                holder = holder,
            )
        }

        // Runs after each successful composition, so the set is stored or updated once per
        // committed pass.
        SideEffect(onStateEntry)
    }
}

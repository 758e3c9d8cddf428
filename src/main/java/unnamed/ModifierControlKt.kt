/*
 * Keeps a form of editable modifier settings and reports them as a nested map of plain values.
 * Each setting lives in its own remembered state. A keyed remember folds the sixteen setting
 * values into one map, and a LaunchedEffect keyed on that map passes it to onModifierUpdated after
 * each change. The form groups its fields into five CollapsableControl sections, whose enabled
 * flags are kept apart and never enter the map. Numeric settings are nullable so that an unset
 * value can be left out of the output.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
public fun ModifierControl(modifier: Modifier = Modifier, onModifierUpdated: Function1<Map<String, Any>, Unit>) {
    // Null means unset: a null width, height or size gets no key in the map, rather than being
    // written as zero.
    var width by remember { mutableStateOf<Int?>(null) }
    var height by remember { mutableStateOf<Int?>(null) }
    var size by remember { mutableStateOf<Int?>(null) }
    var fillMaxWidth by remember { mutableStateOf(true) }
    var fillMaxHeight by remember { mutableStateOf(false) }
    var fillMaxSize by remember { mutableStateOf(false) }
    // With these defaults the first map sent carries padding {all=8, top=0, bottom=0}. Top and
    // bottom are kept because zero is non-null.
    var paddingAll by remember { mutableStateOf<Int?>(8) }
    var paddingHorizontal by remember { mutableStateOf<Int?>(null) }
    var paddingVertical by remember { mutableStateOf<Int?>(null) }
    var paddingStart by remember { mutableStateOf<Int?>(null) }
    var paddingTop by remember { mutableStateOf<Int?>(0) }
    var paddingEnd by remember { mutableStateOf<Int?>(null) }
    var paddingBottom by remember { mutableStateOf<Int?>(0) }
    var verticalScroll by remember { mutableStateOf(true) }
    var horizontalScroll by remember { mutableStateOf(true) }
    var backgroundMap by remember { mutableStateOf<Map<String, Any>>(emptyMap()) }
    // The five section flags go only to CollapsableControl and are not remember keys, so toggling
    // a section neither rebuilds the map nor calls the callback again.
    var sizeEnabled by remember { mutableStateOf(true) }
    var fillEnabled by remember { mutableStateOf(false) }
    var paddingEnabled by remember { mutableStateOf(false) }
    var scrollEnabled by remember { mutableStateOf(false) }
    var backgroundEnabled by remember { mutableStateOf(false) }

    // Rebuilt whenever any of the edited modifier values changes
    val modifierMap = remember(
        width,
        height,
        size,
        fillMaxWidth,
        fillMaxHeight,
        fillMaxSize,
        paddingAll,
        paddingHorizontal,
        paddingVertical,
        paddingStart,
        paddingTop,
        paddingEnd,
        paddingBottom,
        verticalScroll,
        horizontalScroll,
        backgroundMap
    ) {
        // The boolean settings are always written, so the map always has those five keys even when
        // they are false; numeric keys appear only when set.
        buildMap<String, Any> {
            width?.let { put("width", it) }
            height?.let { put("height", it) }
            size?.let { put("size", it) }
            put("fillMaxWidth", fillMaxWidth)
            put("fillMaxHeight", fillMaxHeight)
            put("fillMaxSize", fillMaxSize)
            put("verticalScroll", verticalScroll)
            put("horizontalScroll", horizontalScroll)
            // Padding sides go into their own inner map, where a null side simply has no key;
            // setting only paddingAll=4 with the rest null gives {all=4}.
            val padding = buildMap<String, Any> {
                paddingAll?.let { put("all", it) }
                paddingHorizontal?.let { put("horizontal", it) }
                paddingVertical?.let { put("vertical", it) }
                paddingStart?.let { put("start", it) }
                paddingTop?.let { put("top", it) }
                paddingEnd?.let { put("end", it) }
                paddingBottom?.let { put("bottom", it) }
            }
            // Skipping an empty inner map means that clearing every padding field removes the
            // "padding" key entirely instead of leaving an empty entry.
            if (padding.isNotEmpty()) {
                put("padding", padding)
            }
            if (backgroundMap.isNotEmpty()) {
                put("background", backgroundMap)
            }
        }
    }
    // The effect restarts only when the key map is unequal to the previous one. It also runs on
    // first composition, so the caller receives the default map at once.
    LaunchedEffect(modifierMap) {
        onModifierUpdated.invoke(modifierMap)
    }
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = "Modifier Controls", fontSize = 16.sp)
        // Each section gets its flag plus a setter lambda that writes back into remembered state,
        // so the open or closed choice survives recomposition.
        CollapsableControl("Size", sizeEnabled, { sizeEnabled = it }) {
            Row(modifier = Modifier.fillMaxWidth()) {
                NumberField("Width", width, { width = it })
                NumberField("Height", height, { height = it })
                NumberField("Size", size, { size = it })
            }
        }
        CollapsableControl("Fill", fillEnabled, { fillEnabled = it }) {
            Row(modifier = Modifier.fillMaxWidth()) {
                LabeledSwitch("Fill Max Width", fillMaxWidth, { fillMaxWidth = it })
                LabeledSwitch("Fill Max Height", fillMaxHeight, { fillMaxHeight = it })
            }
            Row(modifier = Modifier.fillMaxWidth()) {
                LabeledSwitch("Fill Max Size", fillMaxSize, { fillMaxSize = it })
            }
        }
        CollapsableControl("Padding", paddingEnabled, { paddingEnabled = it }) {
            Row(modifier = Modifier.fillMaxWidth()) {
                NumberField("All", paddingAll, { paddingAll = it })
                NumberField("Horizontal", paddingHorizontal, { paddingHorizontal = it })
                NumberField("Vertical", paddingVertical, { paddingVertical = it })
            }
            Row(modifier = Modifier.fillMaxWidth()) {
                NumberField("Start", paddingStart, { paddingStart = it })
                NumberField("Top", paddingTop, { paddingTop = it })
                NumberField("End", paddingEnd, { paddingEnd = it })
            }
            Row(modifier = Modifier.fillMaxWidth()) {
                NumberField("Bottom", paddingBottom, { paddingBottom = it })
            }
        }
        CollapsableControl("Scroll", scrollEnabled, { scrollEnabled = it }) {
            Row(modifier = Modifier.fillMaxWidth()) {
                LabeledSwitch("Vertical Scroll", verticalScroll, { verticalScroll = it })
                LabeledSwitch("Horizontal Scroll", horizontalScroll, { horizontalScroll = it })
            }
        }
        CollapsableControl("Background", backgroundEnabled, { backgroundEnabled = it }) {
            // BackgroundControl hands over a whole map that replaces backgroundMap; an empty map
            // drops the "background" key from the output.
            BackgroundControl { backgroundMap = it }
        }
    }
}

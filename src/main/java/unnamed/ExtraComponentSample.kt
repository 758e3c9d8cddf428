/*
 * Keeps both values in remembered state, so they survive recomposition but reset when the sample
 * leaves composition. Each control writes its new value back through its callback.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Live components that the other samples leave out: a switch and a checkbox. */
@Composable
fun ExtraComponentSample() {
    var switched by remember { mutableStateOf(false) }
    var checked by remember { mutableStateOf(false) }
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The lambda stores the new value, and that change recomposes the switch in its flipped
        // state.
        LabeledSwitch("Switch", switched) { switched = it }
        Checkbox(checked = checked, onCheckedChange = { checked = it })
    }
}

package unnamed

import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.snapshots.StateFactoryMarker

import kotlin.reflect.KProperty

@StateFactoryMarker
fun Vector(value: Int): MutableIntState = mutableIntStateOf(value)

/**
 * Lets an IntState back a read-only Int property through `by`.
 */
operator fun IntState.getValue(thisObj: Any?, property: KProperty<*>): Int = intValue

/**
 * Writes go through intValue, so a MutableIntState can back a var.
 */
operator fun MutableIntState.setValue(thisObj: Any?, property: KProperty<*>, value: Int) {
    intValue = value
}

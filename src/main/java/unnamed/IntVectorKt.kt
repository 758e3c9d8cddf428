package unnamed

import kotlin.reflect.KProperty

@eB5
fun Vector(value: Int): FG3 = X54(value, 0)

/**
 * Lets an Ix2 back a read-only Int property through `by`.
 */
operator fun Ix2.getValue(thisObj: Any?, property: KProperty<*>): Int = f()

/**
 * Writes go through j, so an FG3 can back a var.
 */
operator fun FG3.setValue(thisObj: Any?, property: KProperty<*>, value: Int) {
    j(value)
}

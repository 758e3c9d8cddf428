/*
 * Collects floats into a fixed-size array by writing at the inherited position counter, then
 * copies them out through the inherited toArray.
 */
package unnamed

import kotlin.jvm.internal.PrimitiveSpreadBuilder

class FloatArrayBuffer(size: Int) : PrimitiveSpreadBuilder<FloatArray>(size) {
    @JvmField
    val values: FloatArray = FloatArray(size)

    fun put(value: Float) {
        values[position++] = value
    }

    override fun FloatArray.getSize(): Int = size

    fun toArray(): FloatArray = toArray(values, FloatArray(size()))
}

package unnamed

class FloatArrayBuffer(size: Int) : ArrayBuffer<FloatArray>(size) {
    @JvmField
    val values: FloatArray = FloatArray(size)

    /**
     * The values array never grows, so a put beyond size throws an index exception.
     */
    fun put(value: Float) {
        values[position++] = value
    }

    override fun FloatArray.length(): Int = size

    fun toArray(): FloatArray = toArray(values, FloatArray(size()))
}

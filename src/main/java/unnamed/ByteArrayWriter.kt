package unnamed

internal class ByteArrayWriter(
    size: Int
) : ArrayBuffer<ByteArray>(size) {
    val buffer: ByteArray = ByteArray(size)

    fun writeByte(value: Byte) {
        // Throws ArrayIndexOutOfBoundsException once position reaches the buffer size.
        buffer[position++] = value
    }

    override fun ByteArray.sizeOf(): Int = size

    fun toByteArray(): ByteArray = ByteArray(currentSize()).also { copyInto(buffer, it) }
}

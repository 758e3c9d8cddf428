/*
 * Collects bytes one at a time into a fixed-size buffer and copies them out through the
 * spread-builder base class.
 */
package unnamed

import kotlin.jvm.internal.PrimitiveSpreadBuilder

internal class ByteArrayWriter(
    size: Int
) : PrimitiveSpreadBuilder<ByteArray>(size) {
    val buffer: ByteArray = ByteArray(size)

    fun writeByte(value: Byte) {
        // Writing more than size bytes runs past the buffer and throws.
        buffer[position++] = value
    }

    override fun ByteArray.getSize(): Int = size

    fun toByteArray(): ByteArray = toArray(buffer, ByteArray(size()))
}

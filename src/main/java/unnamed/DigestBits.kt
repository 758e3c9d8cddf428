/*
 * Helpers for a 32-bit left rotation and for digesting a byte range in one call.
 */
package unnamed

import java.security.MessageDigest

internal fun Int.rotateLeftBits(bitCount: Int): Int = rotateLeft(bitCount)
internal fun MessageDigest.digestRange(
    input: ByteArray,
    offset: Int = 0,
    length: Int = input.size - offset,
): ByteArray {
    update(input, offset, length)
    return digest()
}
/**
 * Bits shifted out at the top wrap to the bottom: 0x80000001 rotated by 1 gives 0x00000003.
 */
internal fun Int.rotateLeft(bitCount: Int): Int = (this ushr (32 - bitCount)) or (this shl bitCount)

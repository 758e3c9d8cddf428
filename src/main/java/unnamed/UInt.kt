package unnamed

/**
 * Stores the 32 bits in an Int, so values above Int.MAX_VALUE are held as negative data;
 * 3000000000u is held as -1294967296. Addition, subtraction, multiplication, inc and dec reuse the
 * Int operations and wrap modulo 2^32, so MAX_VALUE + 1u and inc() on MAX_VALUE give 0, and 0u -
 * 1u gives MAX_VALUE. toULong masks with 0xFFFF_FFFF because toLong alone would sign-extend: data
 * -1 becomes Long -1, and the mask turns it into 4294967295. toLong and toString go through that
 * widening, so they print the unsigned digits rather than the negative Int. toInt, toByte and
 * toShort keep the low bits without any range check. shr uses ushr so the top bits fill with
 * zeros. floorDiv and mod equal div and rem because no operand is negative. mod(UByte) and
 * mod(UShort) narrow the result without loss, since a remainder is below its divisor. Mixed-width
 * operations always widen this value to ULong rather than narrowing the other operand.
 */
@SinceKotlin("1.5")
@JvmInline
public value class UInt @IntrinsicConstEvaluation @PublishedApi internal constructor(@PublishedApi internal val data: Int) : Comparable<UInt> {
    /**
     * Compares this value with the specified value for order.
     * Returns zero if this value is equal to the specified other value, a negative number if it's less than other,
     * or a positive number if it's greater than other.
     */
    @InlineOnly
    public inline operator fun compareTo(other: UByte): Int = this.compareTo(other.toUInt())

    /**
     * Compares this value with the specified value for order.
     * Returns zero if this value is equal to the specified other value, a negative number if it's less than other,
     * or a positive number if it's greater than other.
     */
    @InlineOnly
    public inline operator fun compareTo(other: UShort): Int = this.compareTo(other.toUInt())

    /**
     * Compares this value with the specified value for order.
     * Returns zero if this value is equal to the specified other value, a negative number if it's less than other,
     * or a positive number if it's greater than other.
     */
    @InlineOnly
    public override inline operator fun compareTo(other: UInt): Int = compare(this.data, other.data)

    /**
     * Compares this value with the specified value for order.
     * Returns zero if this value is equal to the specified other value, a negative number if it's less than other,
     * or a positive number if it's greater than other.
     */
    @InlineOnly
    public inline operator fun compareTo(other: ULong): Int = this.toULong().compareTo(other)

    /** Converts this [UInt] value to [Byte]. */
    @InlineOnly
    public inline fun toByte(): Byte = data.toByte()
    /** Converts this [UInt] value to [Short]. */
    @InlineOnly
    public inline fun toShort(): Short = data.toShort()
    /** Converts this [UInt] value to [Int]. */
    @InlineOnly
    public inline fun toInt(): Int = data
    /** Converts this [UInt] value to [Long]. */
    @InlineOnly
    public inline fun toLong(): Long = toULong().toLong()

    /** Converts this [UInt] value to [UByte]. */
    @InlineOnly
    public inline fun toUByte(): UByte = data.toUByte()
    /** Converts this [UInt] value to [UShort]. */
    @InlineOnly
    public inline fun toUShort(): UShort = data.toUShort()
    /** Returns this value. */
    @InlineOnly
    public inline fun toUInt(): UInt = this
    /** Converts this [UInt] value to [ULong]. */
    @InlineOnly
    public inline fun toULong(): ULong = ULong(data.toLong() and 0xFFFF_FFFF)

    /** Converts this [UInt] value to [Float]. */
    @InlineOnly
    public inline fun toFloat(): Float = this.toDouble().toFloat()
    /** Converts this [UInt] value to [Double]. */
    @InlineOnly
    public inline fun toDouble(): Double = unsignedToDouble(data)

    /** Returns a string representation of this [UInt] value. */
    public override fun toString(): String = toLong().toString()

    // Arithmetic operations are implemented for signed integers in two's complement representation
    // so we just delegate them to Int and reinterpret the result as UInt.
    /** Adds the other value to this value. */
    @InlineOnly
    public inline operator fun plus(other: UInt): UInt = UInt(this.data + other.data)

    /** Adds the other value to this value. */
    @InlineOnly
    public inline operator fun plus(other: UByte): UInt = plus(other.toUInt())

    /** Adds the other value to this value. */
    @InlineOnly
    public inline operator fun plus(other: UShort): UInt = plus(other.toUInt())

    /** Adds the other value to this value. */
    @InlineOnly
    public inline operator fun plus(other: ULong): ULong = toULong().plus(other)

    /** Subtracts the other value from this value. */
    @InlineOnly
    public inline operator fun minus(other: UInt): UInt = UInt(this.data - other.data)

    /** Subtracts the other value from this value. */
    @InlineOnly
    public inline operator fun minus(other: UByte): UInt = minus(other.toUInt())

    /** Subtracts the other value from this value. */
    @InlineOnly
    public inline operator fun minus(other: UShort): UInt = minus(other.toUInt())

    /** Subtracts the other value from this value. */
    @InlineOnly
    public inline operator fun minus(other: ULong): ULong = toULong().minus(other)

    /** Multiplies this value by the other value. */
    @InlineOnly
    public inline operator fun times(other: UInt): UInt = UInt(this.data * other.data)

    /** Multiplies this value by the other value. */
    @InlineOnly
    public inline operator fun times(other: UByte): UInt = times(other.toUInt())

    /** Multiplies this value by the other value. */
    @InlineOnly
    public inline operator fun times(other: UShort): UInt = times(other.toUInt())

    /** Multiplies this value by the other value. */
    @InlineOnly
    public inline operator fun times(other: ULong): ULong = toULong().times(other)

    /** Divides this value by the other value. */
    @InlineOnly
    public inline operator fun div(other: UInt): UInt = UInt(divide(this.data, other.data))

    /** Divides this value by the other value. */
    @InlineOnly
    public inline operator fun div(other: UByte): UInt = div(other.toUInt())

    /** Divides this value by the other value. */
    @InlineOnly
    public inline operator fun div(other: UShort): UInt = div(other.toUInt())

    /** Divides this value by the other value. */
    @InlineOnly
    public inline operator fun div(other: ULong): ULong = toULong().div(other)

    /** Calculates the remainder of dividing this value by the other value. */
    @InlineOnly
    public inline operator fun rem(other: UInt): UInt = UInt(remainder(this.data, other.data))

    /** Calculates the remainder of dividing this value by the other value. */
    @InlineOnly
    public inline operator fun rem(other: UByte): UInt = rem(other.toUInt())

    /** Calculates the remainder of dividing this value by the other value. */
    @InlineOnly
    public inline operator fun rem(other: UShort): UInt = rem(other.toUInt())

    /** Calculates the remainder of dividing this value by the other value. */
    @InlineOnly
    public inline operator fun rem(other: ULong): ULong = toULong().rem(other)

    /** Divides this value by the other value, rounding the result down. */
    @InlineOnly
    public inline fun floorDiv(other: UByte): UInt = floorDiv(other.toUInt())

    /** Divides this value by the other value, rounding the result down. */
    @InlineOnly
    public inline fun floorDiv(other: UShort): UInt = floorDiv(other.toUInt())

    /** Divides this value by the other value, rounding the result down. */
    @InlineOnly
    public inline fun floorDiv(other: UInt): UInt = div(other)

    /** Divides this value by the other value, rounding the result down. */
    @InlineOnly
    public inline fun floorDiv(other: ULong): ULong = toULong().floorDiv(other)

    /** Calculates the remainder of flooring division of this value by the other value. */
    @InlineOnly
    public inline fun mod(other: UByte): UByte = mod(other.toUInt()).toUByte()

    /** Calculates the remainder of flooring division of this value by the other value. */
    @InlineOnly
    public inline fun mod(other: UShort): UShort = mod(other.toUInt()).toUShort()

    /** Calculates the remainder of flooring division of this value by the other value. */
    @InlineOnly
    public inline fun mod(other: UInt): UInt = rem(other)

    /** Calculates the remainder of flooring division of this value by the other value. */
    @InlineOnly
    public inline fun mod(other: ULong): ULong = toULong().mod(other)

    /** Increments this value. */
    @InlineOnly
    public inline operator fun inc(): UInt = UInt(data + 1)

    /** Decrements this value. */
    @InlineOnly
    public inline operator fun dec(): UInt = UInt(data - 1)

    /**
     * Creates a range from this value to the specified [other] value.
     */
    @InlineOnly
    public inline operator fun rangeTo(other: UInt): UIntRange = UIntRange(this, other)

    /**
     * Creates a range from this value up to but excluding the specified [other] value.
     */
    @SinceKotlin("1.9")
    @WasExperimental(ExperimentalStdlibApi::class)
    @InlineOnly
    public inline operator fun rangeUntil(other: UInt): UIntRange = this until other

    /** Shifts this value left by the [bitCount] number of bits. */
    @InlineOnly
    public inline infix fun shl(bitCount: Int): UInt = UInt(this.data shl bitCount)

    /** Shifts this value right by the [bitCount] number of bits, filling the leftmost bits with zeros. */
    @InlineOnly
    public inline infix fun shr(bitCount: Int): UInt = UInt(this.data ushr bitCount)

    /** Performs a bitwise AND operation between the two values. */
    @InlineOnly
    public inline infix fun and(other: UInt): UInt = UInt(this.data and other.data)

    /** Performs a bitwise OR operation between the two values. */
    @InlineOnly
    public inline infix fun or(other: UInt): UInt = UInt(this.data or other.data)

    /** Performs a bitwise XOR operation between the two values. */
    @InlineOnly
    public inline infix fun xor(other: UInt): UInt = UInt(this.data xor other.data)

    /** Inverts the bits in this value. */
    @InlineOnly
    public inline fun inv(): UInt = UInt(data.inv())

    /**
     * MAX_VALUE is UInt(-1), all 32 bits set, which reads as 4294967295. The sizes match Int
     * because the value is stored in one Int.
     */
    public companion object {
        /**
         * A constant holding the minimum value an instance of UInt can have.
         */
        public const val MIN_VALUE: UInt = UInt(0)

        /**
         * A constant holding the maximum value an instance of UInt can have.
         */
        public const val MAX_VALUE: UInt = UInt(-1)

        /**
         * The number of bytes used to represent an instance of UInt in a binary form.
         */
        public const val SIZE_BYTES: Int = Int.SIZE_BYTES

        /**
         * The number of bits used to represent an instance of UInt in a binary form.
         */
        public const val SIZE_BITS: Int = Int.SIZE_BITS
    }
}

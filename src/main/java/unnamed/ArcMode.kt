/*
 * Value class wrapping an Int, with three named constants: Wrap 0, Stretch 4 and Clip 5.
 */
package unnamed

@JvmInline
public value class ArcMode(public final val value: Int) {

    public override fun toString(): String {
        return "ArcMode(value=" + this.value + ")";
    }

    companion object {
        public val Clip: ArcMode = ArcMode(5)

        public val Stretch: ArcMode = ArcMode(4)

        public val Wrap: ArcMode = ArcMode(0)
    }
}

package unnamed

/** The bytes of the audio being edited, that the waveform views draw. */
object AudioCache {
    @JvmStatic
    var bytes: ByteArray = ByteArray(0)

    @JvmStatic
    fun loadBytes(): ByteArray = bytes
}

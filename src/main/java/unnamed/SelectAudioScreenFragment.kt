/*
 * A picker page marked as not video and titled from a string resource; newInstance hands its from
 * code to withFrom.
 */
package unnamed

/** The picker's audio page. */
class SelectAudioScreenFragment : BaseSelectFragment() {

    override val isVideo: Boolean = false

    override fun getTitle(): String = getString(R.string.select_page_audio)

    companion object {
        @JvmStatic
        fun newInstance(from: Int) = withFrom(SelectAudioScreenFragment(), from)
    }
}

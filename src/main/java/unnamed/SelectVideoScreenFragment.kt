package unnamed

/** The picker's video page, for Video to audio (10005 and 20005). */
class SelectVideoScreenFragment : BaseSelectFragment() {

    override val isVideo: Boolean = true

    override fun getTitle(): String = getString(R.string.select_page_video)

    companion object {
        @JvmStatic
        fun newInstance(from: Int) = withFrom(SelectVideoScreenFragment(), from)
    }
}

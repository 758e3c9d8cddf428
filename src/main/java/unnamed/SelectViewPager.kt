/*
 * A pager that remembers the index of the last shown page and, on each selection, calls
 * onScreenHidden on that page and onScreenShown on the new one.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/** The picker's pager: tells each page when it is shown or hidden. */
class SelectViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * -1 means no page has been shown yet, so the first selection only shows a page.
     */
    private var shown = -1

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                val pages = adapter as? SelectPagerAdapter ?: return
                // The range check skips a remembered index that the adapter's page list no longer
                // reaches after it shrank.
                if (shown in 0 until pages.count) (pages.getItem(shown) as BaseFragment).onScreenHidden()
                (pages.getItem(position) as BaseFragment).onScreenShown()
                shown = position
            }
        })
    }
}

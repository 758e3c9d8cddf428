/*
 * Mirrors a ViewPager's adapter as equal-width text tabs. The tabs are rebuilt when the adapter
 * changes, and the selected one is recoloured on each page change.
 */
package unnamed

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

/** A row of page titles over a pager: a tap shows that page, and the shown one is marked. */
class PagerTabIndicator(context: Context) : LinearLayout(context) {

    private var viewPager: ViewPager? = null

    fun setViewPager(pager: ViewPager) {
        viewPager = pager
        // A replaced adapter can change the page count and titles, so the whole row is rebuilt.
        pager.addOnAdapterChangeListener { _, _, _ -> buildTabs() }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = markTab(position)
        })
        // Builds the tabs now for the adapter the pager already has.
        buildTabs()
    }

    private fun buildTabs() {
        // Clearing first stops a rebuild from duplicating tabs. With no pager or adapter, the row
        // stays empty.
        removeAllViews()
        val pager = viewPager ?: return
        val adapter = pager.adapter ?: return
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            tab.setPadding(0, 24, 0, 24)
            tab.setOnClickListener { pager.currentItem = i }
            // Width 0 with weight 1 splits the row equally, e.g. three tabs take a third each.
            addView(tab, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        // Colours the tabs for the page already shown, since no page-change event fires for it.
        markTab(pager.currentItem)
    }

    private fun markTab(position: Int) {
        for (i in 0 until childCount) {
            // A position matching no child leaves every tab in the secondary colour.
            val color = if (i == position) R.color.done_text else R.color.select_secondary_text
            (getChildAt(i) as TextView).setTextColor(ContextCompat.getColor(context, color))
        }
    }
}

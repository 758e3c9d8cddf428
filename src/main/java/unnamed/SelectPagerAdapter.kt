/*
 * A pager adapter whose pages the caller replaces all at once, with page titles taken from each
 * fragment.
 */
package unnamed

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/** Holds the picker's pages; setPages replaces them, dropping the empty slots. */
class SelectPagerAdapter(fm: FragmentManager, behavior: Int) : FragmentStatePagerAdapter(fm, behavior) {

    private val pages = ArrayList<BaseSelectFragment>()

    fun setPages(list: List<BaseSelectFragment?>) {
        // A list equal to the current pages returns early, so the pager does not rebuild them.
        if (pages == list.filterNotNull()) return
        pages.clear()
        pages.addAll(list.filterNotNull())
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = pages[position]

    override fun getCount(): Int = pages.size

    override fun getPageTitle(position: Int): CharSequence = pages[position].getTitle()

    /**
     * POSITION_NONE for a page that is no longer listed lets the pager drop it after
     * notifyDataSetChanged; a kept page reports its new index.
     */
    override fun getItemPosition(item: Any): Int = pages.indexOf(item).takeIf { it >= 0 } ?: POSITION_NONE
}

package unnamed

import androidx.fragment.app.Fragment

/** A page of a pager screen: it has a title, and hears when it is shown or hidden. */
abstract class BaseFragment : Fragment() {

    abstract fun getTitle(): String

    abstract fun onScreenShown()

    abstract fun onScreenHidden()
}

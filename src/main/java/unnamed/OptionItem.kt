package unnamed

import androidx.annotation.DrawableRes

/** A tile of the home grid: its icon, title and subtitle, and the id it reports when tapped. */
data class OptionItem(@DrawableRes val icon: Int, val title: String, val subtitle: String, val id: Int)

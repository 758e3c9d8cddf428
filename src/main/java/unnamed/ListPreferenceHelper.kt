/*
 * Reads a comma-separated list of entry indices from XML attributes and combines it with the
 * inherited unlock state to route the dialog and to mark list entries with a tinted icon. Once
 * unlocked, entries pass through unchanged, and while locked only the entries outside the list get
 * the icon.
 */
package unnamed

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.AttributeSet
import androidx.core.content.res.ResourcesCompat

class ListPreferenceHelper(
    val context: Context,
    attrs: AttributeSet? = null,
) : PreferenceHelper(context, attrs) {
    // Indices of the entries that are shown without the icon.
    var iconIndices: List<Int>? = null

    init {
        val typedArray = context.obtainStyledAttributes(attrs, com.telriro.premiumhelper.e.s.fy)
        try {
            // A value such as "1, 3" becomes [1, 3]; a missing attribute leaves null, and a
            // non-numeric item throws NumberFormatException.
            iconIndices = typedArray.getString(com.telriro.premiumhelper.e.s.hy)?.split(",")?.map { it.trim().toInt() }
        } finally {
            typedArray.recycle()
        }
    }

    override fun prepareDialog() {
        // When locked with null or empty indices, this routes to onLocked.
        if (!isUnlocked() && iconIndices.isNullOrEmpty()) {
            onLocked()
            return
        }
        onUnlocked()
    }

    /**
     * Appends the icon to every entry whose index is not in [iconIndices].
     */
    fun addIconsToEntries(entries: Array<CharSequence>): Array<CharSequence> {
        if (isUnlocked() || (iconIndices != null && iconIndices!!.isEmpty())) {
            return entries
        }

        // A value of -1 means no icon was set, so the default drawable is used.
        val iconId = iconResId.takeUnless { it == -1 } ?: com.telriro.premiumhelper.e.h.i3
        val iconDrawable = ResourcesCompat.getDrawable(context.resources, iconId, context.theme)
            ?: error("Cannot load icon")

        // ImageSpan draws using the drawable's bounds, so these fixed 48x48 bounds are needed for
        // the icon to show.
        iconDrawable.setBounds(0, 0, 48, 48)

        textView?.let {
            iconDrawable.setTint(iconTint?.defaultColor ?: it.currentTextColor)
        }

        return entries
            .mapIndexed { index, entry ->
                if (iconIndices?.contains(index) == true) {
                    entry
                } else {
                    SpannableString("$entry   ").apply {
                        // For "Pro" the text becomes "Pro   " of length 6, and the span covers
                        // index 4, the middle of the three spaces.
                        setSpan(ImageSpan(iconDrawable, ImageSpan.ALIGN_BASELINE), length - 2, length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
            .toTypedArray()
    }
}

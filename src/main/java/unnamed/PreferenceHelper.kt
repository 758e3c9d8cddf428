package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.TextView
import com.telriro.premiumhelper.PremiumHelper

/**
 * The premium helper's base for a preference that premium unlocks: it tells whether premium is
 * active, opens the paywall when a locked preference is opened, and else runs what opening it
 * does. It holds the look of the lock icon that subclasses draw.
 */
open class PreferenceHelper(
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") attrs: AttributeSet?,
) {
    /** The lock icon's drawable; -1 means the default one. */
    var iconResId: Int = -1

    /** The lock icon's tint; null takes the colour of [textView]'s text. */
    var iconTint: ColorStateList? = null

    /** The preference's title, once its view is bound. */
    var textView: TextView? = null

    /** What opening the preference does once it is unlocked, such as showing its list dialog. */
    var onOpen: (() -> Unit)? = null

    fun isUnlocked(): Boolean = PremiumHelper.getInstance().premiumStatus.isPremium()

    /** Called when the preference is opened. */
    open fun prepareDialog() {
        if (isUnlocked()) onUnlocked() else onLocked()
    }

    fun onLocked() {
        (context as? Activity)?.let { PremiumHelper.getInstance().showPaywall(it, "preference") }
    }

    fun onUnlocked() {
        onOpen?.invoke()
    }
}

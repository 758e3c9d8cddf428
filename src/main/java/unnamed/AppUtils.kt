package unnamed

import android.app.Activity
import kotlinx.coroutines.flow.Flow

/** The screens' short ways to the premium helper: its analytics, its paywall and the purchase state. */
object AppUtils {

    fun logEvent(name: String) = PremiumHelperFacade.logEvent(name)

    /** Opens the paywall; [source] names the place it was opened from. */
    fun openPremium(activity: Activity, source: String) = PremiumHelperFacade.showMessage(activity, source)

    fun premiumState(): Flow<Boolean> = PremiumHelperFacade.observePremium()

    fun isPremium(): Boolean = PremiumHelperFacade.isPurchased()
}

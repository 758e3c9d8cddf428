package unnamed

import android.app.Activity
import androidx.core.os.bundleOf
import com.telriro.premiumhelper.PremiumHelper

/** An event handed to a paywall in its intent, to be handled once when the screen is created. */
class PendingEventHandler(private val activity: Activity) {

    fun takePendingEvent(): String? {
        val event = activity.intent?.getStringExtra(EXTRA_PENDING_EVENT) ?: return null
        activity.intent.removeExtra(EXTRA_PENDING_EVENT)
        return event
    }

    fun handle(screen: Activity, event: String) {
        PremiumHelper.getInstance().analytics.logEvent(
            "paywall_pending_event",
            bundleOf("event" to event, "screen" to screen.javaClass.simpleName)
        )
    }

    companion object {
        const val EXTRA_PENDING_EVENT = "pending_event"
    }
}

/*
 * Shared types for the paywall and billing flow. They cover screen state as Loading, Success or
 * Error, navigation events, launch arguments read from a SavedStateHandle, offers, and wrappers
 * over Play Billing results. A screen collects state and navigation from the two flows of
 * UiStateOwner.
 */
package unnamed

import android.app.Activity
import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.Flow

/**
 * Loading and Error are typed Nothing, so with out T they fit any UiState<T>.
 */
sealed class UiState<out T> {
    object Loading : UiState<Nothing>()
    data class Success<T>(val value: T) : UiState<T>()
    data class Error(val error: Exception) : UiState<Nothing>()
}

sealed class NavigationEvent {
    object Close : NavigationEvent()
    data class OpenActivity(val destination: Class<out Activity>) : NavigationEvent()
}

/** What a paywall screen renders, and where it goes next. */
interface UiStateOwner<SS> {
    val eventFlow: Flow<UiState<SS>>
    val navigationFlow: Flow<NavigationEvent>
}

enum class LaunchType { START_LIKE_PRO, RELAUNCH }

enum class PaywallType { APP_DEFINED, SERVER_DRIVEN }

enum class ScreenMode { UNKNOWN, FULLSCREEN, DEFAULT }

data class PaywallArgs(val launchType: LaunchType, val layoutId: String? = null) {
    companion object {
        const val EXTRA_LAUNCH_TYPE = "launch_type"

        /**
         * Reads the launch type stored under EXTRA_LAUNCH_TYPE by enum name. A missing entry gives
         * default, and a name matching no LaunchType makes valueOf throw IllegalArgumentException.
         * layoutId is left null.
         */
        fun fromState(state: SavedStateHandle, default: LaunchType) = PaywallArgs(
            launchType = state.get<String>(EXTRA_LAUNCH_TYPE)?.let(LaunchType::valueOf) ?: default,
        )
    }
}

sealed class Offer {
    abstract val sku: String

    /** A product; its Play details are null while billing can't be reached. */
    data class Product(override val sku: String, val productDetails: ProductDetails?) : Offer()

    object Empty : Offer() {
        override val sku: String = ""
    }
}

data class PaywallData(
    val title: String,
    val subtitle: String,
    val price: String,
    val period: String,
    @StringRes val buttonTextRes: Int,
    val skipNotice: Boolean,
    val showTerms: Boolean,
)

/** Marks the screens that sell premium, so no other paywall is put over them. */
interface PaywallScreen

interface PurchaseFlow {
    /** A screen that starts purchases. */
    interface Listener
}

sealed class OperationResult<out T> {
    data class Success<T>(val value: T) : OperationResult<T>()
    data class Failure(val error: Exception) : OperationResult<Nothing>()

    /**
     * A Success holding null also gives null, so null alone does not tell it from Failure.
     */
    fun valueOrNull(): T? = (this as? Success<T>)?.value
}

data class PurchaseInfo(val purchase: Purchase, val productDetails: ProductDetails?)

/**
 * purchases is nullable, apart from the result code.
 */
data class IapResult(val billingResult: BillingResult, val purchases: List<PurchaseInfo>?)

/**
 * Only the OK response code counts as success.
 */
val BillingResult.isSuccess: Boolean get() = responseCode == BillingClient.BillingResponseCode.OK

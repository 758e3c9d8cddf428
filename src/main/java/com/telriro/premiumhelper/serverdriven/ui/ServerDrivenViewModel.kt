/*
 * Builds the state for a server-driven paywall screen by merging the delegate's event flow with
 * the layout manager's layout flow into one StateFlow. The delegate is built from the saved state
 * and scoped to viewModelScope. Offers load when its event flow starts being collected. Each
 * emission becomes a finish state or a view state whose button callbacks route back to the
 * delegate.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import unnamed.Logger
import unnamed.OffersCoordinator
import unnamed.PremiumOffersCoordinator
import unnamed.PaywallArgs
import unnamed.PremiumVMDelegateProvider
import unnamed.ResourceProvider
import unnamed.LaunchType
import unnamed.ServerDrivenLayoutManager
import unnamed.UiState

/**
 * ViewModel for the Server-Driven UI paywall screen.
 *
 * [savedStateHandle] carries the screen parameters used to create the delegate.
 */
internal class ServerDrivenViewModel(
    private val application: Application,
    private val savedStateHandle: SavedStateHandle,
    private val layoutManager: ServerDrivenLayoutManager,
    private val premiumOffersCoordinator: PremiumOffersCoordinator = PremiumOffersCoordinator(
        application,
        ResourceProvider(application),
        PremiumHelper.getInstance().billing
    ),
    private val coordinator: OffersCoordinator = PremiumHelper.getInstance().offersCoordinator,
    vmDelegateProvider: PremiumVMDelegateProvider = PremiumVMDelegateProvider(
        PremiumHelper.getInstance().billing,
        application
    )
) : ViewModel() {

    /**
     * Property initializers run in declaration order, so the delegate must exist before
     * startLikePro and uiState, which both read it.
     */
    private val delegate = vmDelegateProvider.create(
        scope = viewModelScope,
        args = PaywallArgs.fromState(savedStateHandle, LaunchType.RELAUNCH)
    )

    /**
     * Read once at construction and passed to both fetchOffers and buildOffers, so offers are
     * fetched and built for the same launch type.
     */
    private val startLikePro: Boolean = delegate.getLaunchType() == LaunchType.START_LIKE_PRO

    /**
     * Lazy, so coordinator.isReady() is first evaluated on the first getCanClose call and that
     * result is reused afterwards.
     */
    private val canClose = lazy { coordinator.isReady() }

    private val uiState: StateFlow<ServerDrivenViewState> = run {
        Logger.i("[SERVER_DRIVEN] init, ${hashCode()}")
        // combine emits only after both flows have produced a value, so LoadingState stays until
        // the layout flow and event flow have each emitted.
        combine(
            // Offers are loaded once the delegate's state starts being collected.
            delegate.eventFlow.onStart {
                // onStart runs when collection begins, and with Eagerly sharing that is at
                // construction, so offers load once for the shared flow rather than once per
                // screen collector.
                delegate.loadOffers(
                    { premiumOffersCoordinator.fetchOffers(false, startLikePro) },
                    { premiumOffersCoordinator.buildOffers(it, false, startLikePro) }
                )
            },
            layoutManager.layoutFlow
        ) { state, layoutState ->
            Logger.d("[SERVER_DRIVEN] uiState: $state, layoutState.variables: ${layoutState?.variables}")
            // A null layout cannot be rendered, so the screen is told to finish instead.
            if (layoutState == null) {
                Logger.w("[SERVER_DRIVEN] layoutState is null")
                ServerDrivenViewState.FinishState
            } else ServerDrivenViewState.PremiumJsonViewState(
                layoutWithVariables = layoutState,
                priceText = (if (state is UiState.Success) state.value.priceText else null) ?: "",
                onCloseButtonClick = { delegate.close() },
                onCtaButtonClick = { activity: Activity ->
                    val offer = delegate.getOffers().firstOrNull()
                    if (offer != null) {
                        // Only the first offer is ever purchased, even if the delegate holds
                        // several.
                        delegate.purchase(offer, activity)
                    } else {
                        // Without any offer the CTA button closes the paywall instead of
                        // purchasing.
                        delegate.close()
                    }
                }
            )
        }.stateIn(
            viewModelScope,
            started = SharingStarted.Eagerly,
            initialValue = ServerDrivenViewState.LoadingState
        )
    }

    fun getCoordinator() = coordinator
    fun getDelegate() = delegate
    fun getUiState() = uiState

    /**
     * The first call triggers coordinator.isReady().
     */
    fun getCanClose() = canClose.value
    fun getStartLikePro() = startLikePro

    /** Returns a [ViewModelProvider.Factory] that creates the [ServerDrivenViewModel] using the application of [context]. */
    companion object Factory {
        fun createFactory(context: Context): ViewModelProvider.Factory {
            return ContextViewModelFactory(context)
        }

        /** Factory that takes the `Application` from [context] and the `SavedStateHandle` from [CreationExtras]. */
        private class ContextViewModelFactory(
            private val context: Context
        ) : ViewModelProvider.Factory {
            /**
             * The cast ignores modelClass and always returns a ServerDrivenViewModel. A null
             * layoutManager makes creation throw IllegalArgumentException.
             */
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                modelClass: Class<T>,
                extras: CreationExtras
            ): T = ServerDrivenViewModel(
                (context.applicationContext as Application),
                extras.createSavedStateHandle(),
                PremiumHelper.getInstance().layoutManager
                    ?: throw IllegalArgumentException("Required value was null.")
            ) as T
        }
    }
}

/*
 * Lists the three states the server-driven screen can show; the `when` in ContentView covers them
 * exhaustively, so a new state needs a matching branch there.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.app.Activity
import unnamed.LayoutWithVariables

sealed interface ServerDrivenViewState {
    data class PremiumJsonViewState(
        val layoutWithVariables: LayoutWithVariables,
        val priceText: String,
        val onCloseButtonClick: () -> Unit,
        val onCtaButtonClick: (activity: Activity) -> Unit,
    ) : ServerDrivenViewState

    object FinishState : ServerDrivenViewState

    object LoadingState : ServerDrivenViewState
}

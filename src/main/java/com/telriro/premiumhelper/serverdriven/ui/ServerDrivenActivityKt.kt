/*
 * Turns each ServerDrivenViewState into UI: a centered spinner while loading, finishing the
 * hosting activity when no layout is found, and otherwise passing the layout, price text and
 * button callbacks to PremiumJsonContent.
 */
@file:JvmName("ServerDrivenActivityKt")

package com.telriro.premiumhelper.serverdriven.ui

import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import unnamed.Logger
import unnamed.PremiumJsonContent

@Composable
fun ContentView(viewState: ServerDrivenViewState) {
    when (viewState) {
        ServerDrivenViewState.LoadingState -> {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        }
        ServerDrivenViewState.FinishState -> {
            val activity = LocalActivity.current
            // Keyed on the activity, so finish runs once when this state enters composition, not
            // on every recomposition.
            LaunchedEffect(activity) {
                // With no hosting activity, nothing is finished and the screen stays empty.
                if (activity != null) {
                    Logger.d("[SERVER_DRIVEN] No layout found for SDU, finishing")
                    activity.finish()
                }
            }
        }
        is ServerDrivenViewState.PremiumJsonViewState -> {
            PremiumJsonContent(
                viewState.layoutWithVariables,
                viewState.priceText,
                viewState.onCloseButtonClick,
                viewState.onCtaButtonClick,
            )
        }
    }
}

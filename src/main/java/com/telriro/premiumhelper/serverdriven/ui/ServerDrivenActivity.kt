/*
 * Hosts the server-driven paywall screen in Compose. It gets a ServerDrivenViewModel from the
 * factory built on the application, wraps the view model's delegate in a FlowUiDelegate with a
 * no-op renderer, and draws each emitted UI state through ContentView. Window focus changes switch
 * fullscreen on or off from a configuration flag.
 */
package com.telriro.premiumhelper.serverdriven.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.telriro.premiumhelper.PremiumHelper
import unnamed.ActivityUtils
import unnamed.Configuration
import unnamed.FlowUiDelegate
import unnamed.PaywallScreen

class ServerDrivenActivity : AppCompatActivity(), PaywallScreen {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            val viewModel: ServerDrivenViewModel = viewModel(
                factory = ServerDrivenViewModel.createFactory(application),
            )
            // Keyed on viewModel, so the FlowUiDelegate is built once per view model instance
            // rather than on each recomposition; the returned object is not kept.
            remember(viewModel) { FlowUiDelegate(
                this@ServerDrivenActivity,
                viewModel.getDelegate(),
                FlowUiDelegate.UiRenderer.NoOpRenderer(),
            ) }
            // Collection pauses while the lifecycle is below STARTED, and each new state
            // recomposes ContentView.
            val viewState by viewModel.getUiState().collectAsStateWithLifecycle()
            ContentView(viewState = viewState)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        val isFullScreen: Boolean = PremiumHelper.getInstance().configuration.get(Configuration.PH_IS_PAYWALL_FULLSCREEN)
        // Fullscreen needs both focus and the flag: with the flag true and focus lost, false is
        // passed and fullscreen is cleared.
        val shouldSetFullscreen = hasFocus && isFullScreen
        ActivityUtils.setFullscreen(this, shouldSetFullscreen)
    }
}

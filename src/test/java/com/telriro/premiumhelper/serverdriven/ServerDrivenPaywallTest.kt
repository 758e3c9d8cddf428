/*
 * Tests the server-driven paywall at two levels. ServerDrivenLayoutTest renders layouts straight
 * through DynamicLayoutWithVariables and checks variable substitution, the component kinds and the
 * action callback. ServerDrivenPaywallTest starts the helper against a MockWebServer holding the
 * shared paywall JSON and waits for the layout. It then builds ServerDrivenActivity with the
 * RELAUNCH launch type and clicks its buttons to check purchase, close and finish behaviour. Each
 * paywall test enqueues a single response, which the helper's start-up load takes.
 */
package com.telriro.premiumhelper.serverdriven

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.telriro.premiumhelper.serverdriven.ui.ServerDrivenActivity
import com.telriro.premiumhelper.loggedEvents
import com.telriro.premiumhelper.startHelper
import com.telriro.premiumhelper.waitUntil
import kotlinx.serialization.json.Json
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.Configuration
import unnamed.DynamicLayoutWithVariables
import unnamed.LayoutWithVariables
import unnamed.PH_SDU_URL
import unnamed.PaywallArgs
import unnamed.PremiumHelperFacade

@RunWith(RobolectricTestRunner::class)
class ServerDrivenLayoutTest {
    /**
     * This rule hosts the content itself, with no activity of the app's own.
     */
    @get:Rule val compose = createComposeRule()

    @Test
    fun eachComponentKindShowsWithItsVariablesPutIn() {
        val actions = mutableListOf<String>()
        compose.setContent {
            // The price is passed as an extra variable next to the parsed layout, and every action
            // name the layout fires is collected in order.
            DynamicLayoutWithVariables(Json.decodeFromString<LayoutWithVariables>(paywallJson), mapOf("price" to "1.99 €")) { actions += it }
        }
        // {cat#key} from the layout's variables over the defaults, {var} from the defaults and the price.
        compose.onNodeWithText("Audio Editor Pro").assertExists()
        // This text comes from the price map, not from the JSON.
        compose.onNodeWithText("1.99 €").assertExists()
        compose.onNodeWithContentDescription("Logo").assertExists()
        compose.onNodeWithText("Page one").assertExists()
        compose.onNodeWithText("No ads").assertExists()
        compose.onNodeWithText("Trim").assertExists()
        // The premium column supports both features; basic lacks the premium one.
        compose.onAllNodesWithText("yes").assertCountEquals(3)
        compose.onAllNodesWithText("no").assertCountEquals(1)

        compose.onNodeWithText("Buy").performClick()
        compose.onNodeWithText("Close").performClick()
        // The list keeps click order, so Buy must fire purchase and Close must fire close.
        assertEquals(listOf("purchase", "close"), actions)
    }

    @Test
    fun aTypeMayBeAVariableAndAnUnknownTypeShowsNothing() {
        // The first child's type resolves through the category kinds and key label to Text, so it
        // is drawn; Video is not a known kind, so its content is never drawn.
        val layout = LayoutWithVariables(
            mapOf("type" to "Column", "children" to listOf(
                mapOf("type" to "{kinds#label}", "content" to "Shown"),
                mapOf("type" to "Video", "content" to "Hidden"),
            )),
            variables = mapOf("kinds" to mapOf("label" to "Text")),
        )
        // No extra variable map is passed here.
        compose.setContent { DynamicLayoutWithVariables(layout) }
        compose.onNodeWithText("Shown").assertExists()
        compose.onNodeWithText("Hidden").assertDoesNotExist()
    }
}

@RunWith(RobolectricTestRunner::class)
class ServerDrivenPaywallTest {
    /**
     * The empty rule attaches to the Compose content of the activity the test builds itself.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * setup runs create, start and resume, so the Compose content exists before any node is looked
     * up.
     */
    private fun paywall(): Activity = Robolectric.buildActivity(
        ServerDrivenActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), ServerDrivenActivity::class.java)
            .putExtra(PaywallArgs.EXTRA_LAUNCH_TYPE, "RELAUNCH"),
    ).setup().get()

    @Test
    fun buyingStaysUnpaidAndCloseEndsThePaywall() {
        // The one queued response is taken by the helper's start-up load, and the paywall is built
        // only once the layout is present.
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody(paywallJson))
        val helper = startHelper(PH_SDU_URL.name to server.url("/").toString())
        waitUntil { helper.layoutManager.layoutFlow.value != null }
        val activity = paywall()

        compose.onNodeWithText("Buy").performClick()
        // The purchase runs asynchronously; once it has failed, nothing is bought and the paywall
        // must still be open.
        waitUntil { loggedEvents().any { it.first == "purchase_failed" } }
        assertFalse(PremiumHelperFacade.isPurchased())
        assertFalse(activity.isFinishing)

        compose.onNodeWithText("Close").performClick()
        waitUntil { activity.isFinishing }
        server.shutdown()
    }

    @Test
    fun withNoOfferTheCallToActionCloses() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody(paywallJson))
        // An empty main SKU leaves no offer, so Buy must close the paywall without ever starting a
        // purchase.
        val helper = startHelper(PH_SDU_URL.name to server.url("/").toString(), Configuration.PH_MAIN_SKU.name to "")
        waitUntil { helper.layoutManager.layoutFlow.value != null }
        val activity = paywall()
        compose.onNodeWithText("Buy").performClick()
        compose.waitUntil(5000) { activity.isFinishing }
        assertFalse(loggedEvents().any { it.first == "purchase_started" })
        server.shutdown()
    }

    @Test
    fun withoutALayoutThePaywallFinishes() {
        // No layout address is configured, so no layout is loaded and the activity finishes by
        // itself.
        startHelper()
        val activity = paywall()
        compose.waitUntil(5000) { activity.isFinishing }
    }
}

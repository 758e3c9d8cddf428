/*
 * Tests ListPreferenceHelper. Entries outside the free set, which is given as an attribute string
 * of entry indexes, get a lock icon for unpaid users. Opening a list with no free entry shows the
 * paywall instead. For premium users the entries are returned untouched.
 */
package com.telriro.premiumhelper

import android.app.Activity
import android.text.Spanned
import android.text.style.ImageSpan
import com.telriro.premium.base.relaunch.RelaunchActivity
import com.welterex.audioeditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ListPreferenceHelper

@RunWith(RobolectricTestRunner::class)
class ListPreferenceHelperTest {

    /**
     * Drains the activities that start-up launched over this host, so a later nextStartedActivity
     * is the one the test itself caused.
     */
    private fun host(): Activity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        while (shadowOf(host).nextStartedActivity != null) Unit
        return host
    }

    private fun helper(host: Activity, free: String?) = ListPreferenceHelper(host,
        free?.let { Robolectric.buildAttributeSet().addAttribute(R.attr.hy, it).build() })

    @Test
    fun lockedEntriesGetTheIconAndTheFreeOnesOpen() {
        startHelper()
        val host = host()
        // The free set "1, 2" leaves only index 0 locked. "Light" becomes a Spanned with one
        // ImageSpan, while "Dark" and "System" come back as plain strings.
        val entries = helper(host, "1, 2").addIconsToEntries(arrayOf("Light", "Dark", "System"))
        assertTrue((entries[0] as Spanned).getSpans(0, entries[0].length, ImageSpan::class.java).size == 1)
        assertEquals("Dark", entries[1])
        assertEquals("System", entries[2])

        // With free entries the list opens; with none, opening it shows the paywall instead.
        var opened = false
        helper(host, "1").apply { onOpen = { opened = true } }.prepareDialog()
        assertTrue(opened)
        // Without the attribute no entry is free, so prepareDialog starts RelaunchActivity instead
        // of calling onOpen.
        helper(host, null).prepareDialog()
        assertEquals(RelaunchActivity::class.java.name, shadowOf(host).nextStartedActivity.component?.className)
    }

    @Test
    fun premiumShowsTheEntriesAsTheyAre() {
        deliverPurchase(startHelper(), purchaseState = 0)
        val entries = arrayOf<CharSequence>("Light", "Dark")
        // For a premium user the very same array instance comes back.
        assertSame(entries, helper(host(), "1").addIconsToEntries(entries))
    }
}

/*
 * Builds the helper's settings screen in code. SettingsActivity puts a SettingsFragment over its
 * content view. The fragment lists four tappable text rows that call PremiumHelper for offers,
 * purchase restore, privacy options and the store rating page. Both classes reach the helper
 * through getInstance, so it must be initialized first.
 */
package com.telriro.premiumhelper.ui.settings

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.telriro.premiumhelper.PremiumHelper
import com.welterex.audioeditor.R

/** How the premium helper's settings are shown; the Builder gives the default. */
class SettingsConfig private constructor() {
    class Builder {
        fun build() = SettingsConfig()
    }
}

/** The premium helper's settings: one row for each of the helper's own actions. */
class SettingsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val helper = PremiumHelper.getInstance()
        val rows = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        fun row(title: Int, action: (Activity) -> Unit) {
            // Converts 16 dp to pixels, e.g. 32 px at density 2.0.
            val padding = (16 * resources.displayMetrics.density).toInt()
            rows.addView(TextView(requireContext()).apply {
                setText(title)
                textSize = 16f
                setPadding(padding, padding, padding, padding)
                // The activity is looked up on the tap, not when the row is made, so each action
                // gets the current host.
                setOnClickListener { action(requireActivity()) }
            })
        }
        row(R.string.premium_offers) { helper.showOffers(it) }
        row(R.string.premium_restore) { helper.restoreSubscription(it) }
        row(R.string.premium_privacy) { helper.showConsent(it) }
        row(R.string.premium_rate) { helper.showRateUs(it) }
        return ScrollView(requireContext()).apply { addView(rows) }
    }
}

/** Shows the premium helper's settings as a screen of their own. */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start. After recreation the fragment manager restores the fragment, so
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            val settings = PremiumHelper.getInstance().createSettings(SettingsConfig.Builder().build())
            supportFragmentManager.beginTransaction().replace(android.R.id.content, settings).commit()
        }
    }
}

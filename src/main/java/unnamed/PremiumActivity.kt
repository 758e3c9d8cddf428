/*
 * Shows a themed paywall screen: onCreate applies the theme before super.onCreate, inflates the
 * layout the view model names, then styles the title, subtitle, timer and labels by whether the
 * view model has an unexpired offer, and wires click, link and inset handling. Paywall content
 * arrives through the FlowUiDelegate renderer callbacks onLoading, onSuccess and onFailure, which
 * toggle the progress view and fill in the texts. The timer text streams from the view model while
 * the activity is at least started. Window insets move the top and legal views clear of the system
 * bars, and fullscreen mode follows window focus and a configuration flag.
 */
package unnamed

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.color.MaterialColors
import com.telriro.premiumhelper.PremiumHelper
import com.welterex.audioeditor.R
import kotlinx.coroutines.launch

abstract class PremiumActivity : AppCompatActivity(),
    FlowUiDelegate.UiRenderer<PaywallData>, PurchaseFlow.Listener, PaywallScreen {

    companion object {
        /**
         * Combines system bar and display cutout insets, so the margins clear a notch as well as
         * the status and navigation bars.
         */
        private val STABLE_BITS = WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout()
    }

    /**
     * Assigned in onCreate after setContentView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: FlowUiDelegate<PaywallData>
    protected open val viewModel: PremiumViewModel by viewModels()

    /**
     * Sets margins instead of padding and returns CONSUMED, so child views do not apply the same
     * insets again. Example: a top inset of 24px and a margin dimension of 16px give the header a
     * topMargin of 40px.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val initialInsets = insets.getInsets(STABLE_BITS)

        topView?.let { header ->
            header.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                topMargin = initialInsets.top + resources.getDimensionPixelSize(R.dimen.premium_paywall_margin)
            }
        }

        // A fullscreen paywall hides the system bars (see onWindowFocusChanged), so only the fixed
        // margin stays below the legal text.
        val bottomInset = if (isFullscreenPaywall()) 0 else initialInsets.bottom
        legalView?.let { legal ->
            legal.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                bottomMargin = bottomInset + resources.getDimensionPixelSize(R.dimen.premium_paywall_margin)
            }
        }

        return WindowInsetsCompat.CONSUMED
    }

    protected fun onCloseClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.close()
    }

    protected fun onUpgradeClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.purchase(this)
    }

    /**
     * These lookups are lazy and cache their first result, so they must first be read after
     * setContentView; an earlier read would keep null for good.
     */
    protected val titleView: TextView? by lazy { findViewById<TextView>(R.id.premium_title) }
    protected val subtitleView: TextView? by lazy { findViewById<TextView>(R.id.premium_subtitle) }
    protected val timerView: TextView? by lazy { findViewById<TextView>(R.id.premium_timer) }
    protected val buttonView: TextView? by lazy { findViewById<TextView>(R.id.premium_button) }
    protected val topView: View? by lazy { findViewById<View>(R.id.premium_top) }
    protected val legalView: TextView? by lazy { findViewById<TextView>(R.id.premium_legal) }
    protected val progressView: View? by lazy { findViewById<View>(R.id.premium_progress) }

    private fun applyTheme() {
        // Reads the attribute from the PremiumPaywallTheme style resource itself, not from the
        // current theme.
        val typedArray = obtainStyledAttributes(R.style.PremiumPaywallTheme, intArrayOf(R.attr.premiumPaywallTheme))
        // Falls back to PremiumPaywallTheme when the attribute is missing or not a positive resource id.
        val themeId = typedArray.getResourceId(0, -1).takeIf { it > 0 } ?: R.style.PremiumPaywallTheme
        // Runs before super.onCreate and setContentView, so inflated views pick up the chosen
        // theme.
        setTheme(themeId)
        typedArray.recycle()
    }

    /**
     * Cases: with showTerms the formatted terms come first, followed by a space and the notice
     * unless the notice is empty; without showTerms only the notice is returned, and it is empty
     * when skipNotice is set.
     */
    private fun buildLegalText(data: PaywallData): CharSequence {
        val validationText = if (data.skipNotice && !data.showTerms) "" else getString(R.string.premium_legal_notice)
        val legalText = Html.fromHtml(
            getString(R.string.premium_legal_terms, data.price, data.period),
            Html.FROM_HTML_MODE_LEGACY
        )

        val combinedText = if (validationText.isNotEmpty()) " $validationText" else ""
        return if (data.showTerms) {
            TextUtils.concat(legalText, combinedText)
        } else {
            validationText
        }
    }

    private fun applyWindowInsetsListener() {
        // The first child of the content frame is the root of the inflated layout; with no child,
        // no insets listener is installed.
        val rootView = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) ?: return
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { view, insets ->
            applyWindowInsets(view, insets)
        }
    }

    private fun isFullscreenPaywall(): Boolean {
        return PremiumHelper.getInstance().configuration.get(Configuration.PH_IS_PAYWALL_FULLSCREEN)
    }

    private fun observeTimer() {
        lifecycleScope.launch {
            // Collection restarts each time the activity reaches STARTED and is cancelled on
            // STOPPED; null values are skipped, so the last shown text remains.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.timerText.collect { timerText ->
                    timerText?.let { timerView?.text = it }
                }
            }
        }
    }

    protected fun setupCloseButton() {
        topView?.setOnClickListener { view -> onCloseClicked(view) }
    }

    protected fun updateCloseVisibility() {
        // Hidden while an unexpired offer is active and visible otherwise.
        findViewById<ImageView>(R.id.premium_close)?.let { closeButton ->
            closeButton.visibility = if (!viewModel.offerExpired && viewModel.hasOffer())
                View.GONE
            else
                View.VISIBLE
        }
    }

    protected fun setupUpgradeButton() {
        buttonView?.setOnClickListener { view -> onUpgradeClicked(view)}
    }

    protected fun updateTimerText() {
        findViewById<TextView>(R.id.premium_timer_label)?.let { timerText ->
            if (viewModel.hasOffer() && !viewModel.offerExpired) {
                timerText.text = getString(R.string.premium_offer_ends_in)
                timerText.visibility = View.VISIBLE
            } else {
                timerText.visibility = View.GONE
            }
        }
    }

    protected fun updateSubtitleStyle() {
        subtitleView?.let { subtitle ->
            subtitle.paintFlags = subtitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

            if (viewModel.hasOffer() && !viewModel.offerExpired) {
                subtitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            } else {
                // Text size from the theme, 12 if it is not set
                val typedArray = obtainStyledAttributes(
                    R.style.PremiumPaywallTheme,
                    intArrayOf(R.attr.premiumTextSize)
                )
                // A missing attribute yields -1, which fails the positive check, so 12sp is
                // converted to pixels (12px × density × font scale, e.g. 24px at density 2 and
                // scale 1). That is why the size is then set in PX units.
                val textSize = typedArray.getDimension(0, -1f).takeIf { it > 0 }
                    ?: TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
                typedArray.recycle()

                subtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }
        }
    }

    protected fun updateTitleStyle() {
        titleView?.let { title ->
            if (viewModel.hasOffer() && !viewModel.offerExpired) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            } else {
                val typedArray = obtainStyledAttributes(
                    R.style.PremiumPaywallTheme,
                    intArrayOf(R.attr.premiumTextSize)
                )
                val textSize = typedArray.getDimension(0, -1f).takeIf { it > 0 }
                    ?: TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics)
                typedArray.recycle()

                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }
        }
    }

    protected fun updateTimerStyle() {
        timerView?.let { timer ->
            if (viewModel.hasOffer() && !viewModel.offerExpired) {
                // Black if the theme attribute is not set
                val primaryColor = MaterialColors.getColor(this, R.attr.premiumTimerColor, Color.BLACK)
                timer.setTextColor(primaryColor)
                timer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 38f)
                // Passing the current typeface keeps its family and changes only the style.
                timer.setTypeface(timer.typeface, Typeface.BOLD)
            } else {
                // observeTimer can still overwrite this text with any non-null value it later
                // receives.
                timer.setText(R.string.premium_no_offer)
                timer.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                timer.setTypeface(timer.typeface, Typeface.NORMAL)
            }
        }
    }

    protected fun setupLegalLinks() {
        // Without a movement method, links produced by Html.fromHtml in the legal text would not
        // respond to taps.
        legalView?.movementMethod = LinkMovementMethod.getInstance()
    }

    protected fun updateButtonText() {
        findViewById<TextView>(R.id.premium_offer_label)?.let { button ->
            if (viewModel.hasOffer() && !viewModel.offerExpired) {
                button.setText(R.string.premium_offer_label)
            } else {
                button.setText(R.string.premium_plain_label)
            }
        }
    }

    override fun onLoading() {
        progressView?.visibility = View.VISIBLE
    }

    override fun onSuccess(data: PaywallData) {
        titleView?.text = data.title
        subtitleView?.text = data.subtitle
        // buttonTextRes is a string resource id, resolved here.
        buttonView?.text = getString(data.buttonTextRes)
        legalView?.text = buildLegalText(data)
        progressView?.visibility = View.GONE

        // Analytics hears only about successful loads; onFailure just hides the progress view.
        PremiumHelper.getInstance().analytics.onOffersLoaded()
    }

    override fun onFailure(error: Exception) {
        progressView?.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        applyTheme()
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        setContentView(viewModel.getLayoutId())
        // Built after setContentView, so its renderer callbacks can reach the inflated views.
        presenter = FlowUiDelegate(this, viewModel, this)

        setupCloseButton()
        updateCloseVisibility()
        updateButtonText()
        updateTimerStyle()
        updateTitleStyle()
        updateSubtitleStyle()
        updateTimerText()
        setupUpgradeButton()
        setupLegalLinks()
        applyWindowInsetsListener()
        val eventHandler = PendingEventHandler(this)
        // A pending event is taken once and handled before the timer starts and before the view
        // model is notified.
        val pendingEvent = eventHandler.takePendingEvent()
        if (pendingEvent != null) {
            eventHandler.handle(this, pendingEvent)
        }

        observeTimer()

        // Called last, once all views and listeners are in place.
        viewModel.onActivityCreated(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Fullscreen applies only while the window has focus and the configuration enables it;
        // losing focus passes false.
        ActivityUtils.setFullscreen(this, hasFocus && isFullscreenPaywall())
    }
}

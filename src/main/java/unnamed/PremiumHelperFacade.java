/*
 * Exposes the PremiumHelper singleton through static calls for paywalls, offers, settings,
 * purchase status, ads, consent, analytics, permissions and startup. The overloads without options
 * build a default OfferOptions, SettingsConfig or FlowOptions and route through the fuller method.
 * initialize builds the configuration and hands it to PremiumHelper.initialize. Permission
 * requests go through a new PermissionRequester rather than the singleton.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.telriro.premiumhelper.PremiumHelper;
import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;
import com.telriro.premiumhelper.ui.settings.SettingsConfig;
import com.telriro.premiumhelper.ui.settings.SettingsFragment;

import java.util.List;

/**
 * Static entry points; nearly every method forwards to PremiumHelper.getInstance().
 */
public class PremiumHelperFacade {

    public static void showMessage(Activity activity, String message)  {
        // The message string goes into the paywall call's second argument, the same slot that
        // showOffer fills with offerOptions.source.
        PremiumHelper.getInstance().showPaywall(activity, message);
    }

    public static void showOffers(Activity activity) {
        PremiumHelper.getInstance().showOffers(activity);
    }

    public static void showOffersFragment(FragmentManager fragmentManager) {
        PremiumHelper.getInstance().showOffers(fragmentManager);
    }


    public static void showDefaultOffer(Activity activity) {
        // Uses a freshly constructed OfferOptions, so the paywall receives whatever source that
        // constructor leaves.
        showOffer(activity, new OfferOptions());
    }

    public static void showOffer(Activity activity, OfferOptions offerOptions) {
        // Only the options' source field reaches the paywall.
        PremiumHelper.getInstance().showPaywall(activity, offerOptions.source);
    }

    public static void showStartScreen(AppCompatActivity activity) {
        PremiumHelper.getInstance().showStartScreen(activity);
    }

    public static SettingsConfig createSettingsConfig(Context context) {
        // Always the builder's default configuration; showSettings and getSettings both start from
        // it.
        return new SettingsConfig.Builder().build();
    }

    public static SettingsFragment getSettings(Context context) {
        return createSettings(createSettingsConfig(context));
    }

    public static SettingsFragment createSettings(SettingsConfig config) {
        return PremiumHelper.getInstance().createSettings(config);
    }

    public static boolean isPurchased()  {
        // Reads the premium status from the singleton on every call; nothing is cached here.
        return PremiumHelper.getInstance().getPremiumStatus().isPremium();
    }

    public static void clearData() {
        PremiumHelper.getInstance().clearData();
    }

    public static void initialize(Application applicationContext) {
        // Any Throwable from building or initializing, checked ones included, is rethrown
        // unchanged through sneakyThrow rather than wrapped.
        try {
            // The second constructor argument is false, and isPaywallFullscreen is set to false
            // before build() makes the configuration.
            PremiumHelperConfiguration.Builder builder = new PremiumHelperConfiguration.Builder(applicationContext, false);

            builder.isPaywallFullscreen = false;
            PremiumHelper.initialize(applicationContext, builder.build());
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static boolean isAdsEnabled()  {
        return PremiumHelper.getInstance().isAdsEnabled();
    }

    public static boolean isBillingReady()  {
        return PremiumHelper.getInstance().isBillingReady();
    }

    public static boolean isFeatureEnabled()  {
        return PremiumHelper.getInstance().isFeatureEnabled();
    }

    public static CollectableFlow<Boolean> observePremium()  {
        return PremiumHelper.getInstance().observePremium();
    }

    public static void showHappyMoment(AppCompatActivity activity, int code) {

        // The activity's simple class name is logged before forwarding.
        Logger.log("onHappyMoment: Activity=%s", activity.getClass().getSimpleName());
        
        // The code is passed as showPromo's second argument, the same call that showPromo makes.
        PremiumHelper.getInstance().showPromo(activity, code);
    }

    public static void showRateUs(Activity activity)  {
        PremiumHelper.getInstance().showRateUs(activity);
    }

    public static void showSettings(Activity activity)  {
        showSettingsWith(activity, createSettingsConfig(activity));
    }

    public static void showSettingsWith(Activity activity, SettingsConfig config)  {
        PremiumHelper.getInstance().showSettings(activity, config);
    }

    public static void requestPermissionsWithTheme(AppCompatActivity activity, List<String> permissions, @StyleRes int themeResId, PermissionCallback handler)  {
        // Each permission request builds a new PermissionRequester, here with the given theme
        // resource; requestPermissions uses the constructor without a theme.
        new PermissionRequester(activity, themeResId).request(permissions, handler);
    }

    public static void requestPermissions(final AppCompatActivity activity, List<String> permissions, final PermissionCallback handler)  {


        new PermissionRequester(activity).request(permissions, handler);

    }

    public static void logEvent(String eventName)  {
        // The event is logged by name with null as logEvent's second argument.
        PremiumHelper.getInstance().getAnalytics().logEvent(eventName, null);
    }

    public static void showConsent(Activity activity)  {
        PremiumHelper.getInstance().showConsent(activity);
    }

    public static void preloadAds()  {
        PremiumHelper.getInstance().getAds().preload();
    }

    public static void setTracking(boolean isGranted)  {
        PremiumHelper.getInstance().setTracking(isGranted);
    }

    public static void showInterstitialAd()  {
        PremiumHelper.getInstance().getAds().showInterstitial();
    }

    public static void initializeSdk(Context context)  {
        PremiumHelper.getInstance().initializeSdk(context);
    }

    public static void restoreSubscription(Context context)  {
        PremiumHelper.getInstance().restoreSubscription(context);
    }

    public static void showPromo(final AppCompatActivity activity, int triggerFrom)  {
        PremiumHelper.getInstance().showPromo(activity, triggerFrom);
    }

    public static void startFlow(final Activity activity)  {
        startFlowWith(activity, new FlowOptions());
    }

    public static void startFlowWith(final Activity activity, FlowOptions options)  {
        PremiumHelper.getInstance().startFlow(activity);
    }

    // Rethrows the given throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable T is erased at runtime, so the original throwable is
        // thrown as it is. Because T is inferred as RuntimeException at the call site, callers can
        // write throw sneakyThrow(...) without declaring anything, and this method never actually
        // returns.
        throw (T) thrown;
    }
}

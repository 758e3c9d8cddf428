package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration;

import java.util.List;

/**
 * Static entry points; nearly every method forwards to the object returned by g0().
 */
public class PremiumHelperFacade {

    public static void showMessage(Activity activity, String message)  {
        com.telriro.premiumhelper.d.g0().K.d(activity, message);
    }

    public static void showOffers(Activity activity) {
        com.telriro.premiumhelper.d.g0().p1(activity);
    }

    public static void showOffersFragment(androidx.fragment.app.l fragment) {
        com.telriro.premiumhelper.d.g0().q1(fragment);
    }


    public static void showDefaultOffer(Activity activity) {
        // Uses a fresh default OfferOptions.
        showOffer(activity, new OfferOptions());
    }

    public static void showOffer(Activity activity, OfferOptions offerOptions) {
        com.telriro.premiumhelper.d.g0().E.b.f(activity, offerOptions);
    }

    public static void showStartScreen(AppCompatActivity activity) {
        com.telriro.premiumhelper.d.g0().v1(activity);
    }

    public static com.telriro.premiumhelper.ui.settings.b.a createSettingsConfig(Context context) {
        return new com.telriro.premiumhelper.ui.settings.b.a.a_2().b();
    }

    /**
     * Builds the default config from createSettingsConfig, then hands it to createSettings.
     */
    public static com.telriro.premiumhelper.ui.settings.a getSettings(Context context) {
        return createSettings(createSettingsConfig(context));
    }

    public static com.telriro.premiumhelper.ui.settings.a createSettings(com.telriro.premiumhelper.ui.settings.b.a config) {
        return com.telriro.premiumhelper.d.g0().M.H(config);
    }

    public static boolean isPurchased()  {
        return com.telriro.premiumhelper.d.g0().d_3.G();
    }

    public static void clearData() {
        com.telriro.premiumhelper.d.g0().C0();
    }

    public static void initialize(Application applicationContext) {
        try {
            com.telriro.premiumhelper.d.a helper = com.telriro.premiumhelper.d.P;
            // The second constructor argument is false, and j is set to false before a() builds
            // the configuration.
            PremiumHelperConfiguration.a builder = new PremiumHelperConfiguration.a(applicationContext, false);

            builder.j = false;
            helper.c(applicationContext, builder.a());
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler. Any
            // Throwable, checked or not, leaves initialize unchanged.
            throw sneakyThrow(throwable);
        }
    }

    public static boolean isAdsEnabled()  {
        return com.telriro.premiumhelper.d.g0().o.b();
    }

    public static boolean isBillingReady()  {
        return com.telriro.premiumhelper.d.g0().M0();
    }

    public static boolean isFeatureEnabled()  {
        return com.telriro.premiumhelper.d.g0().o.c();
    }

    public static CollectableFlow<Boolean> observePremium()  {
        return com.telriro.premiumhelper.d.g0().Q0();
    }

    public static void showHappyMoment(AppCompatActivity activity, int code) {

        // The activity's simple class name is logged before forwarding; -1 is always passed as the
        // second argument.
        Logger.log("onHappyMoment: Activity=%s", activity.getClass().getSimpleName());
        
        com.telriro.premiumhelper.d.g0().V0(activity, -1, code);
    }

    public static void showRateUs(Activity activity)  {
        com.telriro.premiumhelper.d.g0().Y0(activity);
    }

    public static void showSettings(Activity activity)  {
        // Uses the default config from createSettingsConfig.
        showSettingsWith(activity, createSettingsConfig(activity));
    }

    public static void showSettingsWith(Activity activity, com.telriro.premiumhelper.ui.settings.b.a config)  {
        com.telriro.premiumhelper.d.g0().M.W(activity, config);
    }

    public static void requestPermissionsWithTheme(AppCompatActivity activity, List<String> permissions, @StyleRes int themeResId, PermissionCallback handler)  {
        // Same as requestPermissions but with an explicit theme resource.
        new PermissionRequester(activity, themeResId).request(permissions, handler);
    }

    public static void requestPermissions(final AppCompatActivity activity, List<String> permissions, final PermissionCallback handler)  {


        new PermissionRequester(activity).request(permissions, handler);

    }

    public static void logEvent(String eventName)  {
        com.telriro.premiumhelper.d.g0().m.z0(eventName);
    }

    public static void showConsent(Activity activity)  {
        com.telriro.premiumhelper.d.g0().G.e(activity);
    }

    public static void preloadAds()  {
        com.telriro.premiumhelper.d.g0().e.r();
    }

    public static void setTracking(boolean isGranted)  {
        com.telriro.premiumhelper.d.g0().d1(isGranted);
    }

    public static void showInterstitialAd()  {
        com.telriro.premiumhelper.d.g0().e.i();
    }

    public static void initializeSdk(Context context)  {
        com.telriro.premiumhelper.d.g0().I.a(context);
    }

    public static void restoreSubscription(Context context)  {
        com.telriro.premiumhelper.d.g0().M.N(context);
    }

    public static void showPromo(final AppCompatActivity activity, int triggerFrom)  {
        com.telriro.premiumhelper.d.g0().j1(activity, triggerFrom);
    }

    public static void startFlow(final Activity activity)  {
        // Uses a fresh default FlowOptions.
        startFlowWith(activity, new FlowOptions());
    }

    public static void startFlowWith(final Activity activity, FlowOptions options)  {
        com.telriro.premiumhelper.d.g0().E.a.e(activity, options);
    }

    // Rethrows the given throwable without having to declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so no ClassCastException occurs and the original throwable is
        // rethrown as is.
        throw (T) thrown;
    }
}

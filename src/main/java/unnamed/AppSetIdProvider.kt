/*
 * Picks an app set id source at runtime; callers get an AppSetIdProvider from obtain and then
 * suspend on getAppSetId.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context

/**
 * Supplies the app set id; [obtain] picks the implementation available on the device.
 */
abstract class AppSetIdProvider {

    abstract suspend fun getAppSetId(): AppSetId

    companion object {
        @JvmStatic
        @SuppressLint("NewApi", "ClassVerificationFailure")
        fun obtain(context: Context): AppSetIdProvider? {
            // Checked first, so when both versions qualify, the direct implementation wins over
            // the compat one.
            if (SdkExtensionInfo.apiVersion() >= 4) {
                return AppSetIdProviderImpl(context)
            }
            if (SdkExtensionInfo.extensionVersion() >= 9) {
                return CompatManagers.getManager(context, "AppSetIdManager") {
                    CompatAppSetIdProvider(context)
                }
            }
            // Neither version threshold is met, so callers must handle null.
            return null
        }
    }
}

/*
 * Reports a failed privacy URL opening as a VungleError with PRIVACY_URL_ERROR.
 */
package unnamed

import com.vungle.ads.VungleError
import com.vungle.ads.internal.protos.Sdk

public class PrivacyUrlException(privacyUrl: String) :
    VungleError(Sdk.SDKError.Reason.PRIVACY_URL_ERROR, "Failed to open privacy url: $privacyUrl", null)

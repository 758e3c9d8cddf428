/*
 * Builds a VungleError from an SDK error reason and message, passing null last.
 */
package unnamed

import com.vungle.ads.VungleError
import com.vungle.ads.internal.protos.Sdk

internal class SdkErrorException(
    reason: Sdk.SDKError.Reason,
    msg: String,
) : VungleError(
    reason,
    msg,
    null,
)

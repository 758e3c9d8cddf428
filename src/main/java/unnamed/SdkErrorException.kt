package unnamed

import com.vungle.ads.internal.protos.Sdk

/**
 * Carries an Sdk.SDKError.b reason and a message. The third base argument is always null.
 */
internal class SdkErrorException(
    reason: Sdk.SDKError.b,
    msg: String,
) : BaseSdkException(
    reason,
    msg,
    null,
)

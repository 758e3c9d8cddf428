package com.vungle.ads

import com.vungle.ads.internal.protos.Sdk

/**
 * Stand-in for the Vungle ads SDK's error type, which no registry serves: an exception that
 * carries its reason and message.
 */
open class VungleError(
    val reason: Sdk.SDKError.Reason,
    errorMessage: String?,
    cause: Throwable?,
) : Exception(errorMessage, cause)

package com.vungle.ads.internal.protos;

/**
 * Stand-in for the Vungle ads SDK's protocol messages, which no registry serves: only the error
 * reason that the app's code names.
 */
public final class Sdk {
    private Sdk() {}

    public static final class SDKError {
        private SDKError() {}

        public enum Reason {
            PRIVACY_URL_ERROR
        }
    }
}

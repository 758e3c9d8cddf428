package com.telriro.premiumhelper;

/**
 * Resource ids of the premium helper, under the names its callers use; the resources are the
 * app's.
 */
public final class R {
    private R() {
    }

    public static final class layout {
        public static final int s0 = com.welterex.audioeditor.R.layout.s0;
    }

    public static final class id {
        public static final int Hd = com.welterex.audioeditor.R.id.Hd;
    }
}

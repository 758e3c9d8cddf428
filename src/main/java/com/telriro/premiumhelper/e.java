/*
 * Aliases the app's resource ids in nested holder classes. Each field copies the app's value of
 * the same name, so code in this package can refer to them through e.
 */
package com.telriro.premiumhelper;

/**
 * The premium helper's resource ids under their short names: d attributes, f colours, h drawables,
 * s styleables. The resources are the app's.
 */
public final class e {
    /**
     * Only the static holders are used; no instance is made.
     */
    private e() {
    }

    public static final class d {
        public static final int gi = com.welterex.audioeditor.R.attr.gi;
        public static final int hi = com.welterex.audioeditor.R.attr.hi;
        public static final int ii = com.welterex.audioeditor.R.attr.ii;
        public static final int ji = com.welterex.audioeditor.R.attr.ji;
        public static final int ki = com.welterex.audioeditor.R.attr.ki;
        public static final int mi = com.welterex.audioeditor.R.attr.mi;
        public static final int ni = com.welterex.audioeditor.R.attr.ni;
        public static final int oi = com.welterex.audioeditor.R.attr.oi;
        public static final int pi = com.welterex.audioeditor.R.attr.pi;
        public static final int qi = com.welterex.audioeditor.R.attr.qi;
    }

    public static final class f {
        public static final int uf = com.welterex.audioeditor.R.color.uf;
    }

    public static final class h {
        public static final int i3 = com.welterex.audioeditor.R.drawable.i3;
    }

    public static final class s {
        /**
         * The whole attribute array of the fy styleable, as passed to obtainStyledAttributes.
         */
        public static final int[] fy = com.welterex.audioeditor.R.styleable.fy;
        /**
         * The index of one attribute within fy, taken from the app's fy_hy entry, for reading that
         * attribute from the TypedArray.
         */
        public static final int hy = com.welterex.audioeditor.R.styleable.fy_hy;
    }
}

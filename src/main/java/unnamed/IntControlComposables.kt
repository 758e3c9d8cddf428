package unnamed

import androidx.compose.runtime.Composer

object IntControlComposables {
    /**
     * The key -374003491 appears here and again in A0 below; both must stay the same.
     */
    var `innerTextFieldLambda_-374003491`: M52<J52<in Composer, in Int, xl6>, Composer, Int, xl6> = Qm0(
        -374003491,
        false,
        M52<J52<in Composer, in Int, xl6>, Composer, Int, xl6> { innerTextField, composer, changed ->
            var i = changed
            // When bits 6 of changed are clear, i gets 4 or 2 depending on l0(innerTextField).
            if ((i and 6) == 0) {
                i = i or if (composer.l0(innerTextField)) 4 else 2
            }
            // The body runs only if h approves; its first argument is true unless bits 0x13 of i
            // equal exactly 18.
            if (composer.h((i and 0x13) != 18, i and 1)) {
                if (androidx.compose.runtime.b.l0()) {
                    androidx.compose.runtime.b.A0(
                        -374003491,
                        i,
                        -1,
                        "com.utsman.composeremote.catalogue.controls.ComposableSingletons\$IntControlKt.lambda\$-374003491.<anonymous> (IntControl.kt:69)"
                    )
                }
                // bordered, padded box around the inner text field
                val modifierCompanion: androidx.compose.ui.i.a = androidx.compose.ui.i.Fa
                val borderColor = Wf0.w(Wf0.e, 0.1f, 0.0f, 0.0f, 0.0f, 14, null)
                // The same 8 is used for the border's shape and for the padding.
                val spacing = 8f
                val modifier: androidx.compose.ui.i = androidx.compose.foundation.layout.x.r(
                    androidx.compose.foundation.layout.B.H(
                        iN.i(modifierCompanion, 1f, borderColor, oS4.h(spacing)),
                        null,
                        false,
                        3,
                        null
                    ),
                    spacing
                )
                val measurePolicy = jQ.k(Hb.a.b, false)
                val keyHash = Rp0.l(composer, 0).hashCode()
                val localMap = composer.k()
                val modifier2 = androidx.compose.ui.c.n(composer, modifier)
                val factory: r52<zq0> = zq0.a.b_4
                if (composer.T() == null) {
                    Rp0.r()
                }
                composer.p()
                if (composer.Q()) {
                    composer.m0(factory)
                } else {
                    composer.l()
                }
                do6.n(composer, measurePolicy, zq0.a.g_2)
                do6.n(composer, localMap, zq0.a.f_3)
                val keyHashUpdater: J52<zq0, Int, xl6> = zq0.a.j
                // The key hash is written on the Q() branch or when j0() differs, so an equal hash
                // skips the update.
                if (composer.Q() || composer.j0() != keyHash) {
                    CG0.a(keyHash, composer, keyHash, keyHashUpdater)
                }
                do6.n(composer, modifier2, zq0.a.d_3)
                if (cJ.a(i and 0xe, innerTextField, composer)) {
                    androidx.compose.runtime.b.z0()
                }
            } else {
                composer.u()
            }
            xl6.a
        }
    ) as M52<J52<in Composer, in Int, xl6>, Composer, Int, xl6>
}

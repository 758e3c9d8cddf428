/*
 * Holds two lambda fields, each built by Qm0 from an integer id, false and a lambda taking a
 * Composer and an Int. Each lambda first asks composer.h whether to run, using masked bits of that
 * Int; when it declines, only composer.u() is called. When it runs, calls to A0 and z0 enclose the
 * body, both guarded by l0(). A0 gets the same id that was passed to Qm0. Both lambdas return
 * xl6.a on every path.
 */
package unnamed

import androidx.compose.runtime.Composer

object SelectVideoScreenComposables {
    var `cardContentLambda_-904215959`: M52<li0, Composer, Int, xl6> = Qm0(
        -904215959,
        false,
        M52<li0, Composer, Int, xl6> { cardScope, composer, changed ->
            if (composer.h((changed and 17) != 16, changed and 1)) {
                if (androidx.compose.runtime.b.l0()) {
                    androidx.compose.runtime.b.A0(
                        -904215959,
                        changed,
                        -1,
                        "com.welterex.audioeditor.screens.select_screen.ComposableSingletons\$SelectVideoScreenFragmentKt.lambda\$-904215959.<anonymous> (SelectVideoScreenFragment.kt:472)"
                    )
                }
                // padded row with an icon, a spacer and a label
                val modifierCompanion: androidx.compose.ui.i.a = androidx.compose.ui.i.Fa
                // The same spacing of 8 goes to x.r for the row modifier and to B.B in the zv5.a
                // call further down.
                val spacing = 8f
                val modifier: androidx.compose.ui.i = androidx.compose.foundation.layout.x.r(modifierCompanion, spacing)
                val top: Hb.c = Hb.a.l
                val measurePolicy = androidx.compose.foundation.layout.y.e(
                    androidx.compose.foundation.layout.c.f,
                    top,
                    composer,
                    54
                )
                // keyHash is read here and later compared with composer.j0().
                val keyHash = Rp0.l(composer, 0).hashCode()
                val localMap = composer.k()
                val modifier2 = androidx.compose.ui.c.n(composer, modifier)
                val factory: r52<zq0> = zq0.a.b_4
                // Rp0.r() runs only when composer.T() returns null. The code then continues with
                // composer.p() either way.
                if (composer.T() == null) {
                    Rp0.r()
                }
                composer.p()
                // When Q() is true, m0 receives the factory; otherwise l() is called. Q() is
                // checked again for the keyHash update.
                if (composer.Q()) {
                    composer.m0(factory)
                } else {
                    composer.l()
                }
                // The measure policy, local map and modifier each go to do6.n with their own zq0.a
                // member. The keyHash check sits between the second and third.
                do6.n(composer, measurePolicy, zq0.a.g_2)
                do6.n(composer, localMap, zq0.a.f_3)
                val keyHashUpdater: J52<zq0, Int, xl6> = zq0.a.j
                // CG0.a runs when Q() is true or j0() differs from keyHash. An equal hash with Q()
                // false skips it.
                if (composer.Q() || composer.j0() != keyHash) {
                    CG0.a(keyHash, composer, keyHash, keyHashUpdater)
                }
                do6.n(composer, modifier2, zq0.a.d_3)
                // The same color Wf0.g is passed to both Sm2.d and rZ5.c.
                val icon = c44.c(jx4.e.t0, composer, 0)
                val color = Wf0.g
                Sm2.d(
                    icon,
                    null,
                    androidx.compose.foundation.layout.B.w(modifierCompanion, 24f),
                    color,
                    composer, 3504, 0
                )
                zv5.a(androidx.compose.foundation.layout.B.B(modifierCompanion, spacing), composer, 6)
                rZ5.c(
                    nF5.d(jx4.l.k4, composer, 0),
                    null,
                    color,
                    v16.m(12),
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    3456,
                    0,
                    131058
                )
                // composer.o() is called once, after every child call, matching the single
                // composer.p() above.
                composer.o()
                if (androidx.compose.runtime.b.l0()) {
                    androidx.compose.runtime.b.z0()
                }
            } else {
                // When composer.h returns false, only composer.u() runs, and xl6.a is still
                // returned.
                composer.u()
            }
            xl6.a
        }
    ) as M52<li0, Composer, Int, xl6>
    var `closeIconLambda_607194982`: J52<Composer, Int, xl6> = Qm0(
        607194982,
        false,
        J52<Composer, Int, xl6> { composer, i ->
            if (composer.h((i and 3) != 2, i and 1)) {
                if (androidx.compose.runtime.b.l0()) {
                    androidx.compose.runtime.b.A0(
                        607194982,
                        i,
                        -1,
                        "com.welterex.audioeditor.screens.select_screen.ComposableSingletons\$SelectVideoScreenFragmentKt.lambda\$607194982.<anonymous> (SelectVideoScreenFragment.kt:768)"
                    )
                }
                // Here the second argument is the string Close and the third is null. The color
                // comes from Wf0.l() rather than the Wf0.g field used in the first lambda.
                Sm2.d(
                    c44.c(jx4.e.k, composer, 0),
                    "Close",
                    null,
                    Wf0.l(),
                    composer,
                    3120,
                    4
                )
                if (androidx.compose.runtime.b.l0()) {
                    androidx.compose.runtime.b.z0()
                }
            } else {
                composer.u()
            }
            xl6.a
        }
    ) as J52<Composer, Int, xl6>
}

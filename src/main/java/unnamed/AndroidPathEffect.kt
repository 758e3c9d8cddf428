/*
 * Wraps android.graphics path effects as the PathEffect type. Each factory builds the platform
 * effect and wraps it in an AndroidPathEffect, and asAndroidPathEffect unwraps it again for
 * composing or drawing.
 */
package unnamed

import android.graphics.ComposePathEffect
import android.graphics.CornerPathEffect
import android.graphics.DashPathEffect
import android.graphics.PathDashPathEffect
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StampedPathEffectStyle
import androidx.compose.ui.graphics.asAndroidPath

/**
 * A PathEffect carried out by an android.graphics.PathEffect.
 */
class AndroidPathEffect(val nativePathEffect: android.graphics.PathEffect) : PathEffect

/**
 * The cast throws ClassCastException for any PathEffect not built by these factories.
 */
internal fun PathEffect.asAndroidPathEffect(): android.graphics.PathEffect =
    (this as AndroidPathEffect).nativePathEffect

/**
 * The platform ComposePathEffect applies inner first and then outer to its result.
 */
internal fun composePathEffect(outer: PathEffect, inner: PathEffect): PathEffect =
    AndroidPathEffect(ComposePathEffect(outer.asAndroidPathEffect(), inner.asAndroidPathEffect()))

internal fun cornerPathEffect(radius: Float): PathEffect = AndroidPathEffect(CornerPathEffect(radius))

internal fun dashPathEffect(intervals: FloatArray, phase: Float): PathEffect =
    AndroidPathEffect(DashPathEffect(intervals, phase))

internal fun stampedPathEffect(
    shape: Path,
    advance: Float,
    phase: Float,
    style: StampedPathEffectStyle
): PathEffect = AndroidPathEffect(
    PathDashPathEffect(
        shape.asAndroidPath(), advance, phase,
        when (style) {
            // Translate, and any style not matched here, maps to TRANSLATE.
            StampedPathEffectStyle.Rotate -> PathDashPathEffect.Style.ROTATE
            StampedPathEffectStyle.Morph -> PathDashPathEffect.Style.MORPH
            else -> PathDashPathEffect.Style.TRANSLATE
        }
    )
)

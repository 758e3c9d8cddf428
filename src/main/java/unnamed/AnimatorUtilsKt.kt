/*
 * Builds float ValueAnimators whose update listeners copy the animated value onto a View's scale,
 * alpha or translation, and cancels an Animator when a chosen lifecycle event occurs. Each create
 * function registers its matching update function as the listener, while the apply functions run
 * that same update directly when called. Cancellation always goes through cancelOrEnd, which picks
 * a plain cancel or a listener-free stop.
 */
package unnamed

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import androidx.lifecycle.Lifecycle

/**
 * Nothing here reads its animated value; it serves as a timer lasting delay milliseconds.
 */
fun createDurationAnimator(delay: Long): ValueAnimator {
    return ValueAnimator.ofFloat(1f).apply {
        duration = delay
    }
}

fun View.createScaleAnimator(
    vararg values: Float,
): ValueAnimator {
    return ValueAnimator.ofFloat(*values).apply {
        addUpdateListener { updateScale(it) }
    }
}

fun View.updateScale(animator: ValueAnimator) {
    // The cast throws ClassCastException unless the animator yields Floats; one value drives both
    // axes, keeping scaling uniform.
    val scale = animator.animatedValue as Float
    scaleX = scale
    scaleY = scale
}

fun View.applyScale(animator: ValueAnimator) {
    updateScale(animator)
}

fun View.createAlphaAnimator(vararg values: Float): ValueAnimator {
    return ValueAnimator.ofFloat(*values).apply {
        addUpdateListener { updateAlpha(it) }
    }
}

fun View.updateAlpha(animator: ValueAnimator) {
    alpha = animator.animatedValue as Float
}

fun View.applyAlpha(animator: ValueAnimator) {
    updateAlpha(animator)
}

fun View.createTranslationXAnimator(
    vararg values: Float,
): ValueAnimator {
    return ValueAnimator.ofFloat(*values).apply {
        addUpdateListener { updateTranslationX(it) }
    }
}

fun View.updateTranslationX(animator: ValueAnimator) {
    translationX = animator.animatedValue as Float
}

fun View.applyTranslationX(animator: ValueAnimator) {
    updateTranslationX(animator)
}

fun View.createTranslationYAnimator(
    vararg values: Float,
): ValueAnimator {
    return ValueAnimator.ofFloat(*values).apply {
        addUpdateListener { updateTranslationY(it) }
    }
}

fun View.updateTranslationY(animator: ValueAnimator) {
    translationY = animator.animatedValue as Float
}

fun View.applyTranslationY(animator: ValueAnimator) {
    updateTranslationY(animator)
}

fun Animator.cancelOnLifecycleEvent(
    lifecycle: Lifecycle,
    event: Lifecycle.Event,
    withoutNotification: Boolean = false,
) {
    // Any event other than stop, destroy or pause registers nothing, so the animator is left
    // alone.
    when (event) {
        Lifecycle.Event.ON_STOP -> lifecycle.onStop {
            cancelOrEnd(withoutNotification, this@cancelOnLifecycleEvent)
        }
        Lifecycle.Event.ON_DESTROY -> lifecycle.onDestroy {
            cancelOrEnd(withoutNotification, this@cancelOnLifecycleEvent)
        }
        Lifecycle.Event.ON_PAUSE -> lifecycle.onPause {
            cancelOrEnd(withoutNotification, this@cancelOnLifecycleEvent)
        }
        else -> {}
    }
}

/**
 * Cancels the animator; when [withoutNotification] is set, its listeners are removed first.
 */
fun cancelOrEnd(withoutNotification: Boolean, animator: Animator) {
    if (withoutNotification) {
        animator.stopAndClear()
    } else {
        animator.cancel()
    }
}

fun Animator.stopAndClear() {
    removeAllListeners()
    // Listeners are removed first so cancel fires no cancel or end callbacks; an animator that is
    // not running is left uncancelled.
    if (isRunning) {
        cancel()
    }
}

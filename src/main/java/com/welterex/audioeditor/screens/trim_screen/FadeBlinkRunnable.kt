/*
 * Blinks an ImageView by switching its color filter between two colors every 300 ms, reposting
 * itself on the given Handler. The counter and flag refs persist across runs, so after six toggles
 * the filter settles on offColor.
 */
package com.welterex.audioeditor.screens.trim_screen

import android.os.Handler
import android.widget.ImageView
import kotlin.jvm.internal.Ref

class FadeBlinkRunnable(
    private val counter: Ref.IntRef,
    private val imageView: ImageView,
    private val isOn: Ref.BooleanRef,
    private val onColor: Int,
    private val offColor: Int,
    private val handler: Handler
) : Runnable  {
    override fun run() {
        if (counter.element < 6) {
            imageView.setColorFilter(if (isOn.element) onColor else offColor)
            isOn.element = !isOn.element
            counter.element++
            handler.postDelayed(this, 300)
        } else {
            imageView.setColorFilter(offColor)
        }
    }
}

/*
 * A one-value seek bar. Every change goes through update, which clamps progress to min..max,
 * reports it as an Int in a TickSeekParams to the OnSeekChangeListener and redraws. A touch
 * reports start, jumps to the touched value, follows moves and reports stop on release or cancel.
 */
package com.welterex.audioeditor.tickseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.OnSeekChangeListener
import unnamed.TickSeekParams

/** A one-thumb bar from min to max, showing and setting the playback position. */
class TickSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var min = 0f
        private set
    var max = 100f
        private set
    var progress = 0f
        private set
    private var listener: OnSeekChangeListener? = null
    private val thumbRadius = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setOnSeekChangeListener(listener: OnSeekChangeListener?) {
        this.listener = listener
    }

    fun setMin(value: Float) {
        min = value
        // Re-clamps the current progress to the new bound and fires onSeeking with fromUser false.
        setProgress(progress)
    }

    fun setMax(value: Float) {
        max = value
        setProgress(progress)
    }

    fun setProgress(value: Float) {
        update(value, false)
    }

    private fun update(value: Float, fromUser: Boolean) {
        // When max is not above min, for instance after setMax below the current min, progress is
        // pinned to min, since coerceIn throws on an empty range.
        progress = if (max > min) value.coerceIn(min, max) else min
        // The Int drops the fraction: 42.9 is reported as 42.
        listener?.onSeeking(TickSeekParams(this, progress.toInt(), fromUser))
        invalidate()
    }

    private fun valueAt(x: Float): Float {
        val span = (width - 2 * thumbRadius).coerceAtLeast(1f)
        // Not clamped here; update clamps it.
        return min + (x - thumbRadius) / span * (max - min)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Start is reported before the first user update, so the listener hears it before
                // any fromUser true value.
                listener?.onStartTrackingTouch(this)
                update(valueAt(event.x), true)
            }
            MotionEvent.ACTION_MOVE -> update(valueAt(event.x), true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.onStopTrackingTouch(this)
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val cy = height / 2f
        // Applies the same empty-range pinning as update, which also avoids dividing by zero.
        val x = if (max > min) thumbRadius + (width - 2 * thumbRadius) * (progress - min) / (max - min) else thumbRadius
        paint.color = Color.LTGRAY
        canvas.drawRect(thumbRadius, cy - 2, width - thumbRadius, cy + 2, paint)
        paint.color = Color.rgb(25, 118, 210)
        canvas.drawRect(thumbRadius, cy - 2, x, cy + 2, paint)
        canvas.drawCircle(x, cy, thumbRadius, paint)
    }
}

/*
 * A two-thumb range view. Values live in minValue..maxValue and map to x positions with a
 * thumbRadius inset at each end. Every thumb change goes through applyRange, which clamps, tells
 * the RangeChangeListener and redraws. ACTION_DOWN picks the thumb, ACTION_MOVE moves it without
 * crossing the other, and the release reports stop-tracking, or a click with the value under the
 * finger when no thumb was held.
 */
package com.welterex.audioeditor.jaygoo.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import unnamed.RangeChangeListener
import unnamed.SeekBarClickListener
import kotlin.math.abs

/**
 * A track between min and max with two thumbs that mark the selected range; dragging a thumb
 * moves its end of the range, a tap elsewhere on the track reports the value under it.
 */
class RangeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var minValue = 0f
        private set
    var maxValue = 100f
        private set
    var leftValue = 0f
        private set
    var rightValue = 100f
        private set
    private var listener: RangeChangeListener? = null
    private var clickListener: SeekBarClickListener? = null
    /** The thumb being dragged: true for the left, false for the right, null for none. */
    private var dragging: Boolean? = null
    private val thumbRadius = 12 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setOnRangeChangedListener(listener: RangeChangeListener?) {
        this.listener = listener
    }

    fun setOnSeekBarClickListener(listener: SeekBarClickListener?) {
        clickListener = listener
    }

    /** Sets the track's bounds; the thumbs are kept inside them. */
    fun setRange(min: Float, max: Float) {
        // A false check throws IllegalArgumentException, which keeps the divisor maxValue -
        // minValue above zero in xOf and valueAt.
        require(max > min) { "max must be above min" }
        minValue = min
        maxValue = max
        // Re-clamps the current thumbs and fires onRangeChanged with fromUser false; thumbs at
        // 20..80 after setRange(0, 50) become 20..50.
        setProgress(leftValue, rightValue)
    }

    /** Moves both thumbs, kept inside the bounds with the left one not past the right one. */
    fun setProgress(left: Float, right: Float) {
        applyRange(left, right, false)
    }

    /** Moves the left thumb alone. */
    fun setProgress(value: Float) {
        setProgress(value, rightValue)
    }

    private fun applyRange(left: Float, right: Float, fromUser: Boolean) {
        // The right thumb is clamped first so the left one can be clamped against it;
        // applyRange(70, 30) in 0..100 gives 30..30.
        rightValue = right.coerceIn(minValue, maxValue)
        leftValue = left.coerceIn(minValue, rightValue)
        // Fires on every call, even when neither value changed.
        listener?.onRangeChanged(this, leftValue, rightValue, fromUser)
        invalidate()
    }

    private fun xOf(value: Float): Float {
        // The inset keeps thumbs at the ends inside the view: at width 224, radius 12 and range
        // 0..100, value 50 lands at 12 + 200 * 0.5 = 112.
        val span = width - 2 * thumbRadius
        return thumbRadius + span * (value - minValue) / (maxValue - minValue)
    }

    private fun valueAt(x: Float): Float {
        // Inverse of xOf. The span is floored at 1 so a zero-width view does not divide by zero,
        // and touches beyond the ends give min or max.
        val span = (width - 2 * thumbRadius).coerceAtLeast(1f)
        return (minValue + (x - thumbRadius) / span * (maxValue - minValue)).coerceIn(minValue, maxValue)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val nearLeft = abs(event.x - xOf(leftValue)) <= 2 * thumbRadius
                val nearRight = abs(event.x - xOf(rightValue)) <= 2 * thumbRadius
                dragging = when {
                    // With both thumbs in reach, a touch left of the left thumb's centre takes the
                    // left one and any other takes the right, so stacked thumbs can still be
                    // pulled apart.
                    nearLeft && nearRight -> event.x < xOf(leftValue)
                    nearLeft -> true
                    nearRight -> false
                    else -> null
                }
                dragging?.let { listener?.onStartTracking(this, it) }
            }
            MotionEvent.ACTION_MOVE -> when (dragging) {
                true -> applyRange(valueAt(event.x).coerceAtMost(rightValue), rightValue, true)
                false -> applyRange(leftValue, valueAt(event.x).coerceAtLeast(leftValue), true)
                null -> {}
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The drag is cleared before the listener runs.
                val thumb = dragging
                dragging = null
                // A CANCEL with no thumb held reports nothing.
                if (thumb != null) listener?.onStopTracking(this, thumb)
                else if (event.actionMasked == MotionEvent.ACTION_UP) clickListener?.onClick(this, valueAt(event.x))
            }
        }
        // Consuming ACTION_DOWN is what makes the view receive the MOVE and UP events that follow.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val cy = height / 2f
        paint.color = Color.LTGRAY
        canvas.drawRect(thumbRadius, cy - 3, width - thumbRadius, cy + 3, paint)
        paint.color = if (isEnabled) Color.rgb(0, 150, 136) else Color.GRAY
        canvas.drawRect(xOf(leftValue), cy - 3, xOf(rightValue), cy + 3, paint)
        paint.color = Color.rgb(46, 125, 50)
        // The right thumb is drawn last, so it covers the left one where they overlap.
        canvas.drawCircle(xOf(leftValue), cy, thumbRadius, paint)
        paint.color = Color.rgb(198, 40, 40)
        canvas.drawCircle(xOf(rightValue), cy, thumbRadius, paint)
    }
}

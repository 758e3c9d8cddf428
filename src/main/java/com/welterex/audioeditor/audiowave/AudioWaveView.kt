package com.welterex.audioeditor.audiowave

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import kotlin.math.abs

/** Draws the bytes it is given as bars: each bar is the mean swing of its share of the bytes. */
class AudioWaveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    var bars: FloatArray = FloatArray(0)
        private set
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(25, 118, 210) }

    /** Takes the audio's bytes, off the main thread if need be; callback runs once the bars are ready. */
    fun setRawData(raw: ByteArray, callback: () -> Unit) {
        bars = barsOf(raw, BAR_COUNT)
        postInvalidate()
        callback()
    }

    override fun onDraw(canvas: Canvas) {
        if (bars.isEmpty()) return
        val step = width.toFloat() / bars.size
        val cy = height / 2f
        bars.forEachIndexed { i, v ->
            val h = v * cy
            canvas.drawRect(i * step, cy - h, i * step + step * 0.7f, cy + h, paint)
        }
    }

    companion object {
        const val BAR_COUNT = 200

        /** Each bar in 0..1, scaled so the loudest bar is 1. */
        fun barsOf(raw: ByteArray, count: Int): FloatArray {
            if (raw.isEmpty()) return FloatArray(0)
            val n = minOf(count, raw.size)
            val out = FloatArray(n) { i ->
                val from = i * raw.size / n
                val to = (i + 1) * raw.size / n
                var sum = 0f
                for (j in from until to) sum += abs(raw[j].toInt())
                sum / (to - from)
            }
            val peak = out.maxOrNull()?.takeIf { it > 0 } ?: 1f
            for (i in out.indices) out[i] /= peak
            return out
        }
    }
}

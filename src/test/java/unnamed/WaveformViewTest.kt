/*
 * Checks three waveform views by drawing them onto a canvas that records lines and texts, then
 * asserting on colours, positions and labels at chosen columns. A 12 s tone is written as a WAV
 * file with its own header and read through SoundFile, and each view is laid out at 1000 by 300
 * pixels before use. The tests cover zoom levels, time labels, the selection, the playback line,
 * the markers, coloured segments, and the unit conversions of WaveformView against WaveformView2.
 */
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View.MeasureSpec
import androidx.core.content.ContextCompat
import androidx.test.core.app.ApplicationProvider
import com.welterex.audioeditor.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.DataOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class WaveformViewTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    /**
     * A recorded line: its start and end points and the colour its paint had when it was drawn.
     */
    data class Line(val x0: Float, val y0: Float, val x1: Float, val y1: Float, val color: Int)

    /** Keeps the lines and texts a view draws. */
    class RecordingCanvas : Canvas() {
        val lines = mutableListOf<Line>()
        val texts = mutableListOf<Pair<String, Float>>()

        // Records the line without drawing it, so the assertions see every call in the order it
        // was made.
        override fun drawLine(startX: Float, startY: Float, stopX: Float, stopY: Float, paint: Paint) {
            lines += Line(startX, startY, stopX, stopY, paint.color)
        }

        // Keeps the text with the x it was drawn at, which is the left edge of the text, not its
        // centre.
        override fun drawText(text: String, x: Float, y: Float, paint: Paint) {
            texts += text to x
        }

        // Matches the start x exactly, so the markers are looked up at half-pixel positions such
        // as 100.5.
        fun at(x: Float) = lines.filter { it.x0 == x }
    }

    /** 12 s of a 440 Hz tone at 44100 Hz, mono 16-bit: loud for 6 s, then quiet. */
    private fun toneWav(): File {
        val rate = 44100
        val samples = rate * 12
        val data = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN)
        for (i in 0 until samples) {
            // The first 6 s (samples below 264600) use amplitude 16000 and the rest use 1000, a
            // 16-to-1 drop that the bar heights must show.
            val amplitude = if (i < rate * 6) 16000 else 1000
            data.putShort((amplitude * sin(2 * PI * 440 * i / rate)).toInt().toShort())
        }
        // A PCM WAV header: the RIFF size is 36 plus the data bytes (1058436 for 529200 samples),
        // then a 16-byte fmt chunk with format 1, one channel, the sample rate, the byte rate
        // rate*2, block align 2 and 16 bits, and then the data size.
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + samples * 2).put("WAVEfmt ".toByteArray())
            .putInt(16).putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(samples * 2)
        val file = File.createTempFile("tone", ".wav")
        DataOutputStream(file.outputStream()).use { it.write(header.array()); it.write(data.array()) }
        return file
    }

    private fun <V : android.view.View> laidOut(view: V): V {
        // Exact measure specs followed by layout give the view its 1000 by 300 size before any
        // sound is set or any drawing is done.
        view.measure(
            MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
        )
        view.layout(0, 0, 1000, 300)
        return view
    }

    private fun color(id: Int) = ContextCompat.getColor(context, id)

    /** Half height of the waveform bar in column x, drawn around the centre line. */
    private fun barHeight(canvas: RecordingCanvas, x: Int) =
        canvas.at(x.toFloat()).first { it.y0 > 0f }.let { (it.y1 - it.y0 - 1) / 2 }

    @Test
    fun drawsWaveformSelectionPlaybackLabelsAndZooms() {
        val view = laidOut(WaveformView(context, null))
        view.setSoundFile(SoundFile.create(toneWav()))
        view.setDuration(12000)
        view.setRegion(100, 300, 0)
        view.setPlayback(200)

        // 460 frames in 1000 columns: the view opens on the widest level that fits, 2x.
        assertEquals(920, view.getZoomWidth())
        var canvas = RecordingCanvas().also { view.onDraw(it) }
        // Only the 5 s and 10 s labels are drawn, with no label at 0:00.
        assertEquals(listOf("0:05", "0:10"), canvas.texts.map { it.first })
        // 5 s is column 5 * 44100 / 1152 * 2 = 383, where the label is centred.
        assertEquals(383f, canvas.texts[0].second + view.mTimecodesPaint.measureText("0:05") / 2, 1f)

        assertTrue(canvas.at(150f).any { it.color == color(R.color.waveform_selected) })
        assertTrue(canvas.at(50f).any { it.color == color(R.color.waveform_unselected) })
        // Outside the selection a full-height background line goes behind the bar.
        assertTrue(canvas.at(50f).any { it.y0 == 0f && it.color == color(R.color.waveform_background) })
        assertTrue(canvas.at(150f).none { it.color == color(R.color.waveform_background) })
        // The playback line at column 200 spans the view's full height, from 0 to 300.
        assertTrue(canvas.at(200f).any { it.y0 == 0f && it.y1 == 300f && it.color == view.mPlaybackLinePaint.color })
        // The start and end markers sit half a pixel to the right of the region's columns 100 and
        // 300.
        assertTrue(canvas.at(100.5f).any { it.color == color(R.color.waveform_start_marker) })
        assertTrue(canvas.at(300.5f).any { it.color == color(R.color.waveform_end_marker) })
        // Loud at 3.9 s (column 300), quiet at 10.4 s (column 800).
        assertTrue(barHeight(canvas, 301) > 80 && barHeight(canvas, 800) < 20)

        // Zooming out halves the width from 920 to 460 columns and halves the region from 100..300
        // to 50..150, so the same span of time stays selected.
        view.zoomOut()
        assertEquals(460, view.getZoomWidth())
        assertEquals(50, view.getStart())
        assertEquals(150, view.getEnd())
        canvas = RecordingCanvas().also { view.onDraw(it) }
        assertEquals(listOf("0:05", "0:10"), canvas.texts.map { it.first })
        view.zoomIn()
        assertEquals(920, view.getZoomWidth())
    }

    @Test
    fun unitConversionsAgreeWithWaveformView2() {
        val sound = SoundFile.create(toneWav())
        val one = laidOut(WaveformView(context, null)).apply { setSoundFile(sound) }
        val two = laidOut(WaveformView2(context, null)).apply { setSoundFile(sound) }
        assertEquals(two.millisToPixels(1000), one.msToPixels(1000))
        // One second at 2x is 44100 / 1152 * 2, about 76.6 columns, asserted as 77.
        assertEquals(77, one.msToPixels(1000))
        assertEquals(two.pixelsToMillis(77), one.pixelsToMs(77))
        // Rounding to a whole column loses at most half a column (about 6.5 ms at 2x), which stays
        // within the 10 ms allowed here.
        assertEquals(1000.0, one.pixelsToMs(one.msToPixels(1000)).toDouble(), 10.0)
        assertEquals(two.secondsToFrames(2.0), one.secondsToFrames(2.0))
        assertEquals(two.secondsToPixels(2.0), one.secondsToPixels(2.0))
        // Two seconds are about 76.6 frames at 1x, the same 77 as one second in pixels at 2x.
        assertEquals(77, one.secondsToFrames(2.0))
    }

    @Test
    fun segmentsColourTheirTimeSpan() {
        val view = laidOut(WaveformView(context, null))
        view.setSoundFile(SoundFile.create(toneWav()))
        view.setDuration(12000)
        // The region covers all 1000 columns, so the segment's colour is checked inside the
        // selection.
        view.setRegion(0, 1000, 0)
        // Opaque magenta as an ARGB int; toInt keeps the bit pattern, which is negative as a
        // signed int.
        val magenta = 0xFFFF00FF.toInt()
        view.setSegments(listOf(Segment(1.0, 2.0, magenta)))
        val canvas = RecordingCanvas().also { view.onDraw(it) }
        // At 2x a column is 1152 / 44100 / 2 s, so 1.5 s is column 115 and 3 s is column 230.
        assertTrue(canvas.at(115f).any { it.color == magenta })
        assertTrue(canvas.at(230f).none { it.color == magenta })
    }

    @Test
    fun waveformView2And3DrawTheirLinesInTheirOwnColours() {
        val sound = SoundFile.create(toneWav())
        val two = laidOut(WaveformView2(context, null))
        two.setSoundFile(sound)
        // WaveformView2 takes the selection through setViewport in place of setRegion.
        two.setViewport(100, 300, 0)
        two.setPlayback(200)
        var canvas = RecordingCanvas().also { two.onDraw(it) }
        assertTrue(canvas.at(150f).any { it.color == color(R.color.waveform_selected) })
        assertTrue(canvas.at(200f).any { it.y0 == 0f && it.color == color(R.color.waveform_playback) })
        assertTrue(canvas.at(100.5f).any { it.color == color(R.color.waveform_start_marker) })

        val three = laidOut(WaveformView3(context, null))
        three.setSoundFile(sound)
        assertTrue(three.isInitialized())
        // WaveformView3 opens at the same 2x width of 920 columns as WaveformView.
        assertEquals(920, three.getCurrentFrameWidth())
        three.setOffsets(100, 300, 0)
        three.setPlayback(200)
        three.setDuration(12000)
        canvas = RecordingCanvas().also { three.onDraw(it) }
        assertEquals(listOf("0:05", "0:10"), canvas.texts.map { it.first })
        assertTrue(canvas.at(200f).any { it.y0 == 0f && it.color == color(R.color.waveform_playback) })
        // The loud and the quiet part must differ by more than 50 pixels of half height.
        assertTrue(abs(barHeight(canvas, 301) - barHeight(canvas, 800)) > 50)
    }
}

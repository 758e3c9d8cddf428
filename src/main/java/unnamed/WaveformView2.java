/*
 * Custom view that draws an audio waveform from a SoundFile's per-frame gains, one vertical line
 * per pixel column. It also draws the start-to-end range, a playback marker, colored segments,
 * time ticks and minute:second labels. setSoundFile must come before drawing: it stores the rate
 * and frame size and runs computeLevels, which derives gain, lowCutoff, peakOffset and four zoom
 * levels. Heights come from computeHeight, which smooths neighbouring gains and normalizes them to
 * 0..1, with zoom levels other than 1 interpolated between frames. start, end, offset and playback
 * are pixels at the current zoom, rescaled by zoomIn and zoomOut.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class WaveformView2 extends View {
    /**
     * Callbacks to the host. onFling, onDrag and onStopDrag come from touch handling, and onDrawn
     * follows each draw that has a sound file.
     */
    public interface WaveformListener {
        void onStopDrag();

        void onDrawn();

        void onScale(float scaleFactor);

        void onFling(float xVelocity);

        void onDrag(float x);
    }

    // Colors
    public Paint strokePaint;
    public Paint inRangePaint;
    public Paint outRangePaint;
    public Paint gridPaint;
    public Paint cursorPaint;
    public Paint endPaint;
    public Paint playbackPaint;
    public Paint textPaint;
    /**
     * Multiplier for stroke widths, text size and vertical offsets. The constructor builds its
     * paints while this is still 1.0.
     */
    public float density = 1.0F;


    public SoundFile soundFile;

    /**
     * Index, in current-zoom pixels, of the leftmost visible waveform column.
     */
    public int offset;
    public int zoomIndex;
    public int zoomLevels;

    public float peakOffset;
    public float gain;
    public float lowCutoff;

    /**
     * zoomFrames[i] is the waveform width in pixels at level i, and zoomScales[i] is the pixels
     * per frame at that level. zoomIndex selects the current entry in both.
     */
    public int[] zoomFrames;
    public float[] zoomScales;

    public int sampleRate;
    public int samplesPerFrame;

    /**
     * Pixel of the playback marker. It starts at -1, which matches no column drawn from a
     * non-negative offset.
     */
    public int playback;
    public int end;
    public int start;
    /**
     * Segments keyed by their end time in seconds, so ceilingKey on a time finds the first segment
     * ending at or after it.
     */
    public NavigableMap<Double, Segment> segments;

    public boolean initialized;

    /**
     * Stands in for the measured width before layout, while getMeasuredWidth() is 0.
     */
    public int defaultWidth;

    public long duration;
    public WaveformListener listener;

    public GestureDetector gestureDetector;
    public Segment selectedSegment;

    public WaveformView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        playback = -1;
        initialized = false;
        zoomFrames = null;
        offset = 0;
        end = 0;
        start = 0;
        soundFile = null;
        selectedSegment = null;
        segments = new TreeMap<>();
        defaultWidth = 1000;
        setFocusable(false);

        // Set colors
        strokePaint = new Paint();
        // Each paint below is built by PaintFactory from a color resource and the paint built
        // before it. It then gets its own anti-aliasing and width.
        strokePaint.setStrokeWidth(8 * density);
        strokePaint.setAntiAlias(false);

        inRangePaint = PaintFactory.create(getResources(), ResourceIds.DrawableIds.inRangeColor, strokePaint);
        inRangePaint.setAntiAlias(false);

        outRangePaint = PaintFactory.create(getResources(), ResourceIds.DrawableIds.outRangeColor, inRangePaint);
        outRangePaint.setAntiAlias(false);

        gridPaint = PaintFactory.create(getResources(), ResourceIds.DrawableIds.gridColor, outRangePaint);
        gridPaint.setAntiAlias(false);

        cursorPaint = PaintFactory.create(getResources(), ResourceIds.DrawableIds.cursorColor, gridPaint);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStrokeWidth(6 * density);

        endPaint = PaintFactory.create(getResources(), ResourceIds.DrawableIds.cursorColor, cursorPaint);
        endPaint.setAntiAlias(true);
        endPaint.setStrokeWidth(6 * density);

        playbackPaint = PaintFactory.create(getResources(), ResourceIds.DrawableIds.playbackColor, endPaint);
        playbackPaint.setAntiAlias(false);
        playbackPaint.setStrokeWidth(6 * density);

        textPaint = PaintFactory.create(getResources(), ResourceIds.DrawableIds.textColor, playbackPaint);
        textPaint.setTextSize(12);
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(ResourceIds.DrawableIds.textColor));

        // Only flings are handled here. Other gestures fall through so onTouchEvent treats the
        // event as a drag or a release.
        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                        listener.onFling(vx);
                        return true;
                    }
                }
        );
    }

    /**
     * zoomLevels is 0 until computeLevels runs, so this and hasPreviousZoom both return false
     * before a sound file is set.
     */
    public boolean hasNextZoom() {
        return zoomIndex < zoomLevels - 1;
    }

    public boolean hasPreviousZoom() {
        return zoomIndex > 0;
    }

    /**
     * Called once we have soundFile to compute the gain, the cutoff values and the zoom levels and scales
     */
    public void computeLevels() {
        int nominalFrames = soundFile.getNumFrames();

        // Compute a gain that scales the largest smoothed value down to 255
        float maxPeakValue = 1.0f;
        for (int i = 0; i < nominalFrames; i++) {
            float value = smoothedValue(i, nominalFrames, soundFile.getFrameGains());
            if (value > maxPeakValue) {
                maxPeakValue = value;
            }
        }
        gain = 1;
        // gain stays 1 unless some smoothed value exceeds 255. For example, a maximum of 510 gives
        // a gain of 0.5.
        if (maxPeakValue > 255.0) {
            gain = 255 / maxPeakValue;
        }

        // Build a histogram of the scaled values
        int[] histogram = new int[256];
        float peakValue = 0.0F;
        for (int i = 0; i < nominalFrames; i++) {
            float value = smoothedValue(i, nominalFrames, soundFile.getFrameGains()) * gain;
            // Truncates and clamps the value to 0..255 so it indexes a histogram bucket. peakValue
            // ends as the highest bucket used.
            int x = (int) value;
            if (x < 0) {
                x = 0;
            }
            if (x > 255) {
                x = 255;
            }
            if (x > peakValue) {
                peakValue = x;
            }
            histogram[x] = histogram[x] + 1;
        }

        int i = 0;
        lowCutoff = 0.0F;
        while (true) {
            // Walks the buckets upward until at least nominalFrames/20 frames are counted (integer
            // division) or 255 is reached. For example, 1000 frames stop once 50 have been
            // counted. lowCutoff ends one past the last bucket added.
            if (lowCutoff < 255 && i < nominalFrames / 20) {
                i += histogram[(int) lowCutoff];
                lowCutoff = lowCutoff + 1;
            } else {
                // lowCutoff is the value below which about 5% of the frames lie
                peakOffset = peakValue - lowCutoff;
                // Keeps the divisor in computeHeight positive when every value lies at or below
                // the cutoff.
                if (peakOffset <= 0.0F) {
                    peakOffset = 1.0F;
                }
                zoomLevels = 4;

                zoomFrames = new int[4];
                zoomScales = new float[4];
                // Before layout the measured width is 0, so defaultWidth stands in for the view
                // width.
                float ratio = (float) (getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) / nominalFrames;
                // A file wider than the view gets a first level that exactly fits the view, then
                // 1x, 2x and 3x. Example: 2000 frames at width 1000 give ratio 0.5 and levels
                // 1000, 2000, 4000, 6000, starting at the level that fits.
                if (ratio < 1.0f) {
                    zoomFrames[0] = Math.round(ratio * nominalFrames);
                    zoomScales[0] = ratio;
                    zoomFrames[1] = nominalFrames;
                    zoomScales[1] = 1.0F;
                    zoomFrames[2] = nominalFrames * 2;
                    zoomScales[2] = 2.0F;
                    zoomFrames[3] = nominalFrames * 3;
                    zoomScales[3] = 3.0F;
                    zoomIndex = 0;
                } else {
                    zoomFrames[0] = nominalFrames;
                    zoomScales[0] = 1.0F;
                    zoomFrames[1] = nominalFrames * 2;
                    zoomScales[1] = 2.0F;
                    zoomFrames[2] = nominalFrames * 3;
                    zoomScales[2] = 3.0F;
                    zoomFrames[3] = nominalFrames * 4;
                    zoomScales[3] = 4.0F;
                    zoomIndex = 0;
                    // The loop stops on the widest level that fits the view. With 500 frames and
                    // width 1080 the levels are 500, 1000, 1500, 2000 and zoomIndex ends at 1.
                    for (int level = 0; level < 4 && zoomFrames[level] - (getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) <= 0; level++) {
                        zoomIndex = level;
                    }
                }
                initialized = true;
                return;
            }
        }
    }

    public void drawWaveformLine(Canvas canvas, int x, int startX, int measuredHeight, int centerLineY, Paint paint) {
        int realX = x + startX;
        // Columns outside start..end first get a full-height grid line as background, and the
        // waveform line is drawn over it.
        if (realX < start || realX >= end) {
            drawLine(canvas, x, 0, measuredHeight, gridPaint);
        }
        // The height fraction is multiplied by the view height minus 100 density units, then
        // halved for each side of the center. Example: fraction 0.5, height 400 and density 1 give
        // a half-height of 75.
        int halfHeight = (int) (getHeightForZoom(zoomScales[zoomIndex], realX) * (int) (getMeasuredHeight() - density * 100.0F) / 2.0F);
        // The extra pixel keeps a zero-height column visible as a one-pixel line.
        int interlineHeightOffset = 1;
        drawLine(canvas, x, centerLineY - halfHeight, centerLineY + interlineHeightOffset + halfHeight, paint);
        if (realX == playback) {
            canvas.drawLine(x, 0.0F, x, measuredHeight, playbackPaint);
        }
    }

    public void drawLine(Canvas canvas, int x, int startY, int endY, Paint paint) {
        canvas.drawLine(x, startY, x, endY, paint);
    }

    /**
     * Averages a frame's gain with its neighbours: a three-point mean inside, a two-point mean at
     * either end, and the raw value for a single frame. An index past the end is clamped to the
     * last frame. Example: gains {3, 6, 9} at i=1 give 6.
     */
    public float smoothedValue(int i, int nominalFrames, int[] values) {
        int p = Math.min(i, nominalFrames - 1);
        if (nominalFrames < 2) {
            return values[p];
        }
        if (p == 0) {
            return (values[0] / 2.0F) + (values[1] / 2.0F);
        }
        if (p == nominalFrames - 1) {
            return (values[nominalFrames - 2] / 2.0F) + (values[nominalFrames - 1] / 2.0F);
        }
        return (values[p - 1] / 3.0F) + (values[p] / 3.0F) + (values[p + 1] / 3.0F);
    }

    /**
     * Compute the visual height of the data
     * Values are clipped to the range 0 to 1
     */
    public float computeHeight(int i,
                               int nominalFrames,
                               int value[],
                               float gain,
                               float lowCutoff,
                               float peakOffset) {
        // Shifts and scales so that lowCutoff maps to 0 and lowCutoff + peakOffset maps to 1.
        // Example: smoothed 100, gain 1, cutoff 20 and offset 160 give 0.5.
        float height = ((smoothedValue(i, nominalFrames, value) * gain) - lowCutoff) / peakOffset;
        if (height < 0.0f) {
            height = 0.0f;
        }
        if (height > 1.0f) {
            return 1.0F;
        }
        return height;
    }

    public int getEnd() {
        return end;
    }

    public int getOffset() {
        return offset;
    }

    public int getStart() {
        return start;
    }

    /**
     * Gets the visual height of the data at the specified point
     */
    public float getHeightAt(int position) {
        return computeHeight(position, soundFile.getNumFrames(), soundFile.getFrameGains(), gain, lowCutoff, peakOffset);
    }

    /**
     * Gets the visual height of the data at the specified point for the given zoom value
     */
    public float getHeightForZoom(float zoomValue, int position) {
        // At scale 1 each pixel is one frame. Below 1, each pixel averages two frames; above 1,
        // pixels are interpolated between frames.
        if (zoomValue == 1.0) {
            return getHeightAt(position);
        }
        if (zoomValue < 1.0f) {
            return interpolateFractional(zoomValue, position);
        }
        return interpolateAt(zoomValue, position);
    }

    public float interpolateAt(float ratio, int value) {
        // Uses whole pixels per frame. At scale 2, pixel 0 is half of frame 0 and pixel 1 is frame
        // 0. After that, pixel 2k averages frames k-1 and k, and pixel 2k+1 takes frame k.
        int ratio2 = (int) ratio;
        if (value == 0) {
            return computeHeight(0, soundFile.getNumFrames(), soundFile.getFrameGains(), gain, lowCutoff, peakOffset) * 0.5F;
        }
        if (value == 1) {
            return computeHeight(0, soundFile.getNumFrames(), soundFile.getFrameGains(), gain, lowCutoff, peakOffset);
        }
        if (value % ratio2 == 0) {
            int value1 = value / ratio2;
            return (computeHeight(value1 - 1, soundFile.getNumFrames(), soundFile.getFrameGains(), gain, lowCutoff, peakOffset) + computeHeight(value1, soundFile.getNumFrames(), soundFile.getFrameGains(), gain, lowCutoff, peakOffset)) * 0.5F;
        }
        int value12 = value - 1;
        if (value12 % ratio2 == 0) {
            return computeHeight(value12 / ratio2, soundFile.getNumFrames(), soundFile.getFrameGains(), gain, lowCutoff, peakOffset);
        }
        return 0.0F;
    }

    public float interpolateFractional(float ratio, int value) {
        // Maps the pixel back to a frame by dividing by the scale, then averages that frame with
        // the next. Example: scale 0.5 and pixel 10 use frames 20 and 21.
        int value1 = (int) (value / ratio);
        return (computeHeight(value1, soundFile.getNumFrames(), soundFile.getFrameGains(), gain, lowCutoff, peakOffset) + computeHeight(value1 + 1, soundFile.getNumFrames(), soundFile.getFrameGains(), gain, lowCutoff, peakOffset)) * 0.5F;
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Width in pixels of the whole waveform at the current zoom level.
     */
    public int getZoomFrames() {
        return zoomFrames[zoomIndex];
    }

    public int millisToPixels(int value) {
        // Milliseconds times sampleRate/samplesPerFrame/1000 gives frames, and times the zoom
        // scale gives pixels, rounded by adding 0.5. Example: 1000 ms at 44100 Hz, 1152 samples
        // per frame and scale 1 gives 38.
        return (int) ((value * 1.0 * sampleRate * zoomScales[zoomIndex]) / (samplesPerFrame * 1000.0) + 0.5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile != null) {
            int measuredWidth = getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();
            int startX = offset;
            // Columns drawn are the waveform pixels left after the offset, capped at the view
            // width. Any remaining width is filled with grid lines below.
            int widthLimit = zoomFrames[zoomIndex] - startX;
            int centerLineY = measuredHeight / 2;
            if (widthLimit > measuredWidth) {
                widthLimit = measuredWidth;
            }
            // Seconds per pixel column, so currentSeconds and previousSecond hold seconds; at
            // the rates above this is about 0.026.
            double secondsPerPixel = pixelsToSeconds(1);
            double currentSeconds = secondsPerPixel * offset;
            int previousSecond = (int) currentSeconds;
            // Tick spacing in seconds: 5 when duration is below 15000, otherwise 15.
            int tickSpacing = duration < 15000 ? 5 : 15;
            int lastTickIndex = (int) (currentSeconds / tickSpacing);
            for (int x = 0; x < widthLimit; x++) {
                currentSeconds += secondsPerPixel;
                int wholeSecond = (int) currentSeconds;
                // A tick is drawn only in the column where the whole second changes to a multiple
                // of the spacing. This puts each tick in exactly one column even when many columns
                // share a second.
                if (wholeSecond != previousSecond) {
                    if (((double) wholeSecond) % tickSpacing == 0.0) {
                        float tickX = x + 1;
                        canvas.drawLine(tickX, measuredHeight - density * 6.0F, tickX, measuredHeight, strokePaint);
                    }
                } else {
                    wholeSecond = previousSecond;
                }
                drawWaveformLine(canvas, x, startX, measuredHeight, centerLineY, getPaintForPosition(x, startX, currentSeconds));
                previousSecond = wholeSecond;
            }
            for (int x2 = widthLimit; x2 < measuredWidth; x2++) {
                drawLine(canvas, x2, 0, measuredHeight, gridPaint);
            }
            // The start and end markers are drawn relative to the offset, half a pixel in, from 20
            // density units down to the bottom.
            canvas.drawLine((start - offset) + 0.5f, 20.0f * density, (start - offset) + 0.5f, measuredHeight, cursorPaint);
            canvas.drawLine((end - offset) + 0.5f, 20.0f * density, (end - offset) + 0.5f, measuredHeight, endPaint);
            double labelSeconds = startX * secondsPerPixel;
            for (int x3 = 0; x3 < widthLimit; x3++) {
                labelSeconds += secondsPerPixel;
                int labelSecond = (int) labelSeconds;
                int tickIndex = (int) (labelSeconds / tickSpacing);
                // A label is drawn where labelSeconds first enters a new tick interval.
                // lastTickIndex starts at the left edge's interval, so that interval gets no
                // label. Example: 75 seconds is labeled 1:15.
                if (tickIndex != lastTickIndex) {
                    String minutesString = "" + (labelSecond / 60);
                    String secondsString = "" + (labelSecond % 60);
                    if (labelSecond % 60 < 10) {
                        secondsString = StringConcat.concat("0", secondsString);
                    }
                    String timeLabel = Joiner.join(minutesString, ":", secondsString);
                    // Centered on the column by shifting left by half the measured text width, and
                    // placed 14 density units above the bottom.
                    canvas.drawText(timeLabel, (x3 + 1) - ((float) (((double) textPaint.measureText(timeLabel)) * 0.5)), getMeasuredHeight() - ((int) (14.0f * density)), textPaint);
                    lastTickIndex = tickIndex;
                }
            }
            if (listener != null) {
                listener.onDrawn();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events the gesture detector consumes are not also treated as drags. Every event returns
        // true so the view keeps receiving the moves and the release.
        if (!gestureDetector.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    listener.onDrag(event.getX());
                    break;
                case MotionEvent.ACTION_UP:
                    listener.onStopDrag();
                    break;
            }
            return true;
        }

        return true;
    }

    public int pixelsToMillis(int value) {
        // Inverse of millisToPixels. Example: 38 pixels at 44100 Hz, 1152 samples per frame and
        // scale 1 give about 993 ms.
        return (int) (((value * 1.0 * samplesPerFrame) * 1000.0) / (sampleRate * (double) zoomScales[zoomIndex]) + 0.5);
    }

    /**
     * Returns the number of seconds covered by the given number of pixels
     *
     * @param pixels The number of pixels
     */
    public double pixelsToSeconds(int pixels) {
        // Unlike pixelsToMillis, the result is not rounded.
        return (1.0 * pixels * samplesPerFrame) / (sampleRate * (double) zoomScales[zoomIndex]);
    }

    public void setDensity(float value) {
        density = value;
        // Only the text size is rescaled here. Stroke widths set in the constructor keep their
        // initial values.
        textPaint.setTextSize((int) (12 * density));
        invalidate();
    }

    /**
     * seconds times sampleRate / samplesPerFrame, rounded: 2.0 at 44100 Hz and 1152 samples per
     * frame gives 77.
     */
    public int secondsToFrames(double seconds) {
        return (int) ((seconds * 1.0 * sampleRate) / samplesPerFrame + 0.5);
    }

    public void setDuration(long value) {
        duration = value;
    }

    public void setListener(WaveformListener listener2) {
        listener = listener2;
    }

    public void setPlayback(int value) {
        playback = value;
    }

    public void setSegments(List<Segment> newSegments) {
        if (newSegments != null) {
            for (Segment segment : newSegments) {
                // Adds to the existing map without clearing it. A segment whose end equals an
                // existing key replaces that entry.
                segments.put(segment.end, segment);
            }
        }
    }

    public void setSoundFile(SoundFile value) {
        soundFile = value;
        // Stores the rate and frame size for the time conversions, then rebuilds gain, cutoff and
        // zoom levels, which resets zoomIndex.
        sampleRate = soundFile.getSampleRate();
        samplesPerFrame = soundFile.getSamplesPerFrame();
        computeLevels();
    }

    /**
     * Converts seconds into pixels at the current zoom level
     */
    public int secondsToPixels(double seconds) {
        // Example: 2 seconds at 44100 Hz, 1152 samples per frame and scale 2 gives 153 pixels.
        return (int) (((zoomScales[zoomIndex] * seconds) * sampleRate) / samplesPerFrame + 0.5);
    }

    /**
     * Picks the in-range or out-of-range paint by pixel position, but a segment covering the given
     * time overrides it with a new paint in that segment's color. selectedSegment caches the last
     * match and is refreshed only when the time falls outside it, so calls in rising time order
     * mostly reuse it.
     */
    public Paint getPaintForPosition(int x, int startX, double startTime2) {
        Paint paint;
        int realX = x + startX;
        if (realX < start || realX >= end) {
            paint = outRangePaint;
        } else {
            paint = inRangePaint;
        }
        Map<Double, Segment> segmentMap = segments;
        if (segmentMap != null && !segmentMap.isEmpty()) {
            if (selectedSegment == null && segments.ceilingKey(startTime2) != null) {
                selectedSegment = segments.get(segments.ceilingKey(startTime2));
            }

            if (selectedSegment != null) {
                if (selectedSegment.start.compareTo(startTime2) <= 0 && selectedSegment.end.compareTo(startTime2) >= 0) {
                    Paint theme = new Paint();
                    theme.setAntiAlias(false);
                    theme.setColor(selectedSegment.color);

                    return theme;
                } else if (segments.ceilingKey(startTime2) != null) {
                    selectedSegment = segments.get(segments.ceilingKey(startTime2));
                }
            }
        }

        return paint;
    }

    /**
     * Values are pixel positions at the current zoom level. No invalidate is issued here.
     */
    public void setViewport(int start2, int end2, int offset2) {
        start = start2;
        end = end2;
        offset = offset2;
    }

    public void zoomIn() {
        if (hasNextZoom()) {
            zoomIndex++;
            // Ratio of the new level's width to the old one. Example: going from 1000 to 2000
            // gives 2.0, which doubles start and end.
            float scale = zoomFrames[zoomIndex] / (float) zoomFrames[zoomIndex - 1];
            start = (int) (start * scale);
            end = (int) (end * scale);
            // The offset is shifted right by width/scale before scaling and left by width/scale
            // after. Example: width 1000, scale 2 and offset 300 go 300+500=800, then ×2=1600,
            // then −500=1100.
            offset = offset + (int) ((getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) / scale);
            offset = (int) (scale * ((float) offset));
            offset = offset - (int) ((getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) / scale);
            // Clamped so the view never starts before the waveform's first pixel.
            if (offset < 0) {
                offset = 0;
            }
            invalidate();
        }
    }

    public void zoomOut() {
        if (hasPreviousZoom()) {
            zoomIndex--;
            float scale = zoomFrames[zoomIndex + 1] / ((float) zoomFrames[zoomIndex]);
            start = (int) (start / scale);
            end = (int) (end / scale);
            // The same adjustment mirrored. Width 1000, scale 2 and offset 1100 go 1100+500=1600,
            // then /2=800, then −500=300, which undoes the zoomIn example.
            offset = (int) (offset + ((getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) / scale));
            offset = (int) (offset / scale);
            offset = offset - (int) ((getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) / scale);
            if (offset < 0) {
                offset = 0;
            }
            invalidate();
        }
    }
}

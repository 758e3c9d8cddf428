/*
 * Draws an audio waveform from a SoundFile's per-frame gains as one vertical line per pixel
 * column, with selection markers, a playback line, time ticks, m:ss labels and coloured segments.
 * setSoundFile copies the sample rate and frame size, then runs computeZoomLevels. That call fills
 * the zoom tables and gain normalization fields, which onDraw and every pixel/time conversion
 * read, so it must run before them. start, end, offset and playbackPos are pixel columns at the
 * current zoom. setOffsets sets them, and zoomIn and zoomOut rescale them. Drags, touch-ups and
 * flings are reported to the WaveformListener.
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
import java.util.NavigableMap;
import java.util.TreeMap;

public class WaveformView3 extends View {
    /**
     * Receives horizontal drag positions from onTouchEvent, horizontal fling velocity from the
     * gesture detector, and touch-up events. onRedraw is called at the end of each onDraw that had
     * a sound file.
     */
    public interface WaveformListener {
        public void onDrag(float x);
        public void onFling4(float x);
        public void onSeek(float x);
        public void onTouchUp();
        public void onRedraw();
    }

    // Colors
    public Paint wavePaint;
    public Paint selectedWavePaint;
    public Paint unselectedWavePaint;
    public Paint gridPaint;
    public Paint cursorPaint;
    public Paint endMarkerPaint;
    public Paint timePaint;
    public Paint playbackPaint;

    /**
     * Scroll position: the absolute pixel column drawn at view x 0. Zooming clamps it to at least
     * 0.
     */
    public int offset;
    /**
     * Only chooses the time grid: values below 15000 put ticks and labels every 5 seconds, and
     * other values every 15.
     */
    public long duration;
    /**
     * Absolute column that gets the full-height playback line. The constructor's -1 matches no
     * column as long as offset is non-negative.
     */
    public int playbackPos;
    /**
     * Exclusive end of the selection in absolute columns. The end marker is drawn here.
     */
    public int end;
    /**
     * Inclusive start of the selection. Columns in [start, end) use selectedWavePaint, and all
     * other columns use unselectedWavePaint over a grid line.
     */
    public int start;

    public int sampleRate;
    public int samplesPerFrame;
    /**
     * Set to 4 by computeZoomLevels. zoomIndex stays within 0 to levelCount-1.
     */
    public int levelCount;
    /**
     * Total waveform width in pixel columns at each zoom level, about the frame count times that
     * level's zoom. onDraw uses it to find where the waveform ends.
     */
    public int[] frameOffsets;
    public int zoomIndex;
    /**
     * Pixels per frame at each level. Every pixel, frame and time conversion multiplies or divides
     * by the entry at zoomIndex.
     */
    public float[] zoomLevels;
    /**
     * Normalization state from computeZoomLevels. normalizedValue maps a smoothed gain g to (g *
     * gainScale - clipLevel) / levelOffset, clamped to 0..1.
     */
    public float levelOffset;
    public float clipLevel;
    public float gainScale;

    public float density;
    public SoundFile soundFile;
    public Segment currentSegment;
    public NavigableMap<Double, Segment> segments;
    public GestureDetector gestureDetector;
    public WaveformListener listener;
    public boolean initialized;
    /**
     * Width used instead of getMeasuredWidth() while that returns 0, for example before the first
     * layout.
     */
    public int defaultWidth = 1000;


    /**
     * Builds the paints in a chain, each from a drawable id plus the paint made just before it.
     * density is still 1.0 here, so strokes are 8 and 6 px, and setDensity later changes only the
     * text size. The gesture detector consumes flings and reports their x velocity.
     */
    public WaveformView3(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = 1.0F;
        initialized = false;
        frameOffsets = null;
        offset = 0;
        playbackPos = -1;
        end = 0;
        start = 0;
        soundFile = null;
        currentSegment = null;
        segments = new TreeMap();
        setFocusable(false);
        wavePaint = new Paint();
        wavePaint.setStrokeWidth(8.0F * density);
        wavePaint.setAntiAlias(false);
        selectedWavePaint = PaintFactory.createPaint(getResources(), ResourceIds.DrawableIds.waveformSelected, wavePaint);
        selectedWavePaint.setAntiAlias(false);
        unselectedWavePaint = PaintFactory.createPaint(getResources(), ResourceIds.DrawableIds.waveformUnselected, selectedWavePaint);
        unselectedWavePaint.setAntiAlias(false);

        gridPaint = PaintFactory.createPaint(getResources(), ResourceIds.DrawableIds.waveformBackground, unselectedWavePaint);
        gridPaint.setAntiAlias(false);

        cursorPaint = PaintFactory.createPaint(getResources(), ResourceIds.DrawableIds.startMarker, gridPaint);
        cursorPaint.setAntiAlias(true);
        cursorPaint.setStrokeWidth(6.0F * density);

        endMarkerPaint = PaintFactory.createPaint(getResources(), ResourceIds.DrawableIds.endMarker, cursorPaint);
        endMarkerPaint.setAntiAlias(true);
        endMarkerPaint.setStrokeWidth(6.0F * density);

        playbackPaint = PaintFactory.createPaint(getResources(), ResourceIds.DrawableIds.playbackIndicator, endMarkerPaint);
        playbackPaint.setAntiAlias(false);
        playbackPaint.setStrokeWidth(6.0F * density);

        timePaint = PaintFactory.createPaint(getResources(), ResourceIds.DrawableIds.timecode, playbackPaint);
        timePaint.setTextSize(12.0F);
        timePaint.setAntiAlias(true);
        timePaint.setColor(getResources().getColor(ResourceIds.DrawableIds.timecodeText));

        gestureDetector = new GestureDetector(context,
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                        listener.onFling4(vx);
                        return true;
                    }
                }
        );
    }

    /**
     * zoomIndex can only rise while a higher entry exists in the tables.
     */
    public boolean canZoomIn() {
        return zoomIndex < levelCount - 1;
    }

    public boolean canZoomOut() {
        return zoomIndex > 0;
    }

    public void computeZoomLevels() {
        // The first pass finds the largest smoothed gain, starting from 1 so the peak is never
        // below 1.
        int numFrames = soundFile.getNumFrames();
        int count = 0;

        float maxGain;
        float smoothedGain;
        for(maxGain = 1.0F; count < numFrames; ++count) {
            smoothedGain = smoothedValue(count, numFrames, soundFile.getFrameGains());
            if (smoothedGain > maxGain) {
                maxGain = smoothedGain;
            }
        }

        // Scales gains so the peak lands on 255. For example, a peak of 510 gives gainScale 0.5,
        // while peaks up to 255 keep a scale of 1.
        gainScale = 1.0F;
        if (maxGain > 255.0D) {
            gainScale = 255.0F / maxGain;
        }

        // The second pass counts scaled gains, clamped to 0..255, into 256 buckets, and reuses
        // maxGain for the highest bucket reached.
        count = 0;
        int[] histogram = new int[256];
        maxGain = 0.0F;

        int histIndex;
        int normalizedGain;
        for(histIndex = 0; histIndex < numFrames; ++histIndex) {
            float gain = smoothedValue(histIndex, numFrames, soundFile.getFrameGains());
            normalizedGain = (int)(gain * gainScale);
            if (normalizedGain < 0) {
                normalizedGain = 0;
            }

            if (normalizedGain > 255) {
                normalizedGain = 255;
            }

            if (normalizedGain > maxGain) {
                maxGain = normalizedGain;
            }

            ++histogram[normalizedGain];
        }

        // Example: with 1000 frames the target is 50, and clipLevel ends one past the bucket where
        // the running count reaches 50. With fewer than 20 frames the target is 0, so clipLevel
        // stays 0.
        clipLevel = 0.0F;

        // Lowest gain level that covers 5% of the frames
        while (clipLevel < 255.0F && count < numFrames / 20) {
            count += histogram[(int)clipLevel];
            ++clipLevel;
        }

        // levelOffset is the range of gains above the clip level. Keeping it at least 1 stops
        // normalizedValue from dividing by zero or by a negative number.
        levelOffset = maxGain - clipLevel;
        if (levelOffset <= 0.0F) {
            levelOffset = 1.0F;
        }
        levelCount = 4;
        frameOffsets = new int[levelCount];
        zoomLevels = new float[levelCount];

        float initialZoom;
        // initialZoom is the pixels per frame needed for the whole file to fill the view. While
        // the width is 0 it becomes 1000, which sends the code to the second branch.
        if (getMeasuredWidth() == 0) {
            initialZoom = defaultWidth;
        } else {
            initialZoom = (float)getMeasuredWidth() / (float)numFrames;
        }

        // Fewer pixels than frames: level 0 fits the view exactly. For example, 4000 frames in
        // 1000 px give zoom 0.25 and widths 1000, 4000, 8000 and 12000, starting at level 0.
        if (initialZoom < 1.0F) {
            frameOffsets[0] = Math.round((float)numFrames * initialZoom);
            zoomLevels[0] = initialZoom;
            frameOffsets[1] = numFrames;
            zoomLevels[1] = 1.0F;
            frameOffsets[2] = numFrames * 2;
            zoomLevels[2] = 2.0F;
            frameOffsets[3] = numFrames * 3;
            zoomLevels[3] = 3.0F;
            zoomIndex = 0;
        } else {
            frameOffsets[0] = numFrames;
            zoomLevels[0] = 1.0F;
            frameOffsets[1] = numFrames * 2;
            zoomLevels[1] = 2.0F;
            frameOffsets[2] = numFrames * 3;
            zoomLevels[2] = 3.0F;
            frameOffsets[3] = numFrames * 4;
            zoomLevels[3] = 4.0F;
            zoomIndex = 0;

            int level = 0;
            // Stops on the widest level that fits the view. Example: 500 frames in 1000 px pass
            // over 500 and 1000 and stop on level 1 (1000 px).
            while(level < levelCount && frameOffsets[level] - (getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) <= 0) {
                zoomIndex = level;
                ++level;
            }
        }

        // Set last, so isInitialized reports true only after every table is filled.
        initialized = true;
    }

    /**
     * Draws view column x. The start parameter receives offset and hides the field, so position is
     * the absolute column. Columns outside the selection first get a full-height grid line, then
     * every column gets its waveform line.
     */
    public void drawWaveformLine(Canvas canvas, int x, int start, int height, int y, Paint paint) {
        int position = start + x;
        if (position < this.start || position >= end) {
            drawLine(canvas, x, 0, height, gridPaint);
        }

        float value = getInterpolatedValue(zoomLevels[zoomIndex], position);
        // Usable half-height times the 0..1 value. For example, height 500 at density 1 leaves 400
        // px, so a value of 0.5 draws 100 px above and below y.
        int amplitude = (int)((float)(int)((float)getMeasuredHeight() - 100.0F * density) / 2.0F * value);
        // The +1 keeps a one-pixel line even at zero amplitude.
        drawLine(canvas, x, y - amplitude, y + amplitude + 1, paint);
        if (position == playbackPos) {
            canvas.drawLine((float)x, 0.0F, (float)x, (float)height, playbackPaint);
        }
    }

    public void drawLine(Canvas canvas, int x, int top, int bottom, Paint paint) {
        canvas.drawLine((float)x, (float)top, (float)x, (float)bottom, paint);
    }

    /**
     * Averages a frame with its neighbours: three values in the middle, two at either end. For
     * example, gains 3, 6, 9 give 6 at index 1 and 4.5 at index 0. Indexes past the end read the
     * last frame, and a single frame is returned as it is.
     */
    public float smoothedValue(int index, int numFrames, int[] frameGains) {
        int last = numFrames - 1;
        int clampedIndex = Math.min(index, last);
        if (numFrames < 2) {
            return (float)frameGains[clampedIndex];
        } else {
            return clampedIndex == 0 ? (float)frameGains[0] / 2.0F + (float)frameGains[1] / 2.0F : (clampedIndex == last ? (float)frameGains[last - 1] / 2.0F + (float)frameGains[last] / 2.0F : (float)frameGains[clampedIndex - 1] / 3.0F + (float)frameGains[clampedIndex] / 3.0F + (float)frameGains[clampedIndex + 1] / 3.0F);
        }
    }

    /**
     * Example: smoothed gain 100, gainScale 1, clipLevel 20 and levelOffset 160 give 0.5. Gains at
     * or below clipLevel give 0.
     */
    public float normalizedValue(int index, int numFrames, int[] frameGains, float gainScale, float clipLevel, float levelOffset) {
        float gain = smoothedValue(index, numFrames, frameGains) * gainScale;
        float normalized = (gain - clipLevel) / levelOffset;
        if (normalized < 0.0D) {
            normalized = 0.0F;
        }
        return normalized > 1.0D ? 1.0F : normalized;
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

    public float getFrameGain(int index) {
        return normalizedValue(index, soundFile.getNumFrames(), soundFile.getFrameGains(), gainScale, clipLevel, levelOffset);
    }

    /**
     * Chooses the sampling by zoom. At 1, each column reads one frame; below 1, a column averages
     * the frames it covers; above 1, each frame is spread over several columns.
     */
    public float getInterpolatedValue(float zoom, int index) {
        if (zoom == 1.0D) {
            return getFrameGain(index);
        } else {
            return zoom < 1.0D ? getFractionalValue(zoom, index) : getMultipleValue(zoom, index);
        }
    }

    /**
     * With integer zoom s, column k*s averages frames k-1 and k, column k*s+1 shows frame k, and
     * every other column is 0. Columns 0 and 1 are handled first, as half of frame 0 and then
     * frame 0. For example, with s = 3, column 6 averages frames 1 and 2, column 7 shows frame 2,
     * and column 8 is 0.
     */
    public float getMultipleValue(float zoomFactor, int index) {
        int scale = (int)zoomFactor;
        if (index == 0) {
            return 0.5F * normalizedValue(0, soundFile.getNumFrames(), soundFile.getFrameGains(), gainScale, clipLevel, levelOffset);
        } else if (index == 1) {
            return normalizedValue(0, soundFile.getNumFrames(), soundFile.getFrameGains(), gainScale, clipLevel, levelOffset);
        } else if (index % scale == 0) {
            int position = index / scale;
            return 0.5F * (normalizedValue(position - 1, soundFile.getNumFrames(), soundFile.getFrameGains(), gainScale, clipLevel, levelOffset) + normalizedValue(position, soundFile.getNumFrames(), soundFile.getFrameGains(), gainScale, clipLevel, levelOffset));
        } else {
            return (index - 1) % scale == 0 ? normalizedValue((index - 1) / scale, soundFile.getNumFrames(), soundFile.getFrameGains(), gainScale, clipLevel, levelOffset) : 0.0F;
        }
    }

    /**
     * Maps the column back to frame index/zoom, truncated, and averages that frame with the next.
     * For example, zoom 0.25 at column 10 averages frames 40 and 41. At the last frame,
     * smoothedValue clamps the next index.
     */
    public float getFractionalValue(float zoomFactor, int index) {
        int position = (int)((float)index / zoomFactor);
        return 0.5F * (normalizedValue(position, soundFile.getNumFrames(), soundFile.getFrameGains(), gainScale, clipLevel, levelOffset) + normalizedValue(position + 1, soundFile.getNumFrames(), soundFile.getFrameGains(), gainScale, clipLevel, levelOffset));
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Full waveform width in columns at the current zoom.
     */
    public int getCurrentFrameWidth() {
        return frameOffsets[zoomIndex];
    }

    /**
     * Rounds half up. Example: 100 ms, 44100 Hz, zoom 1 and 1152 samples per frame give 3.83,
     * which rounds to 4.
     */
    public int millisecondsToPixels(int milliseconds) {
        double ratio = 1.0D * (double)milliseconds * (double)sampleRate * zoomLevels[zoomIndex] / ((double)samplesPerFrame * 1000.0D);
        return (int)(ratio + 0.5D);
    }

    /**
     * Draws nothing until a sound file is set. Time starts at offset times the seconds per pixel
     * and advances one pixel's worth for each column.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile != null) {
            int width = getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth();
            int height = getMeasuredHeight();

            int currentOffset = offset;
            // Waveform columns are the width remaining past offset, capped at the view width. Any
            // columns after them get grid lines.
            int maxFrames = frameOffsets[zoomIndex] - currentOffset;
            int centerY = height / 2;
            if (maxFrames > width) {
                maxFrames = width;
            }

            double tickInterval = pixelsToSeconds(1);
            double currentTimePosition = (double)offset * tickInterval;
            int prevTimeLabel = (int)currentTimePosition;
            double timeMarkerInterval = duration < 15000.0D ? 5.0D : 15.0D;
            int timeLabelIndex = (int)(currentTimePosition / timeMarkerInterval);

            for(int i = 0; i < maxFrames; ++i) {
                currentTimePosition += tickInterval;
                int currentTimeLabel = (int)currentTimePosition;
                // A tick 6*density high goes at column i+1 each time the whole-second count
                // changes to a multiple of the 5 or 15 second interval.
                if (currentTimeLabel != prevTimeLabel && 0.0D == currentTimeLabel % timeMarkerInterval) {
                    canvas.drawLine((float)(i + 1), (float)height - 6.0F * density,
                            (float)(i + 1), (float)height, wavePaint);
                }

                prevTimeLabel = currentTimeLabel;
                Paint paint = getPaintForPosition(i, currentOffset, currentTimePosition);
                drawWaveformLine(canvas, i, currentOffset, height, centerY, paint);
            }

            int x;
            for(x = maxFrames; x < width; ++x) {
                drawLine(canvas, x, 0, height, gridPaint);
            }

            // Markers sit at start and end minus offset. The 0.5 centres each line on its pixel,
            // and markers begin 20*density below the top.
            x = start - offset;
            canvas.drawLine((float)x + 0.5F, 20.0F * density, (float)x + 0.5F, (float)height, cursorPaint);

            canvas.drawLine((float)(end - offset) + 0.5F, 20.0F * density, (float)(end - offset) + 0.5F, (float)height, endMarkerPaint);

            // Labels restart from offset's time and are drawn each time the time enters a new
            // interval bucket, at columns 1 to maxFrames.
            currentTimePosition = (double)offset * tickInterval;
            x = 0;
            while (x < maxFrames) {
                ++x;
                currentTimePosition += tickInterval;
                int totalSeconds = (int)currentTimePosition;
                int currentTimeLabelIndex = (int)(currentTimePosition / timeMarkerInterval);
                if (currentTimeLabelIndex != timeLabelIndex) {
                    // Formats m:ss with two-digit seconds, so 75 seconds gives "1:15" and 65 gives
                    // "1:05".
                    String minutesString = "" + totalSeconds / 60;
                    int seconds = totalSeconds % 60;
                    String secondsString = "" + seconds;
                    if (seconds < 10) {
                        secondsString = "0" + secondsString;
                    }
                    String label = minutesString + ":" + secondsString;
                    double labelWidth = timePaint.measureText(label);
                    // Centred on x using the measured text width, with the baseline 14*density
                    // above the bottom.
                    canvas.drawText(label, (float)x - (float)(0.5D * labelWidth),
                            (float)(this.getMeasuredHeight() - (int)(14.0F * this.density)),
                            timePaint);
                    timeLabelIndex = currentTimeLabelIndex;
                }
            }

            if (listener != null) {
                listener.onRedraw();
            }
        }
    }

    /**
     * The gesture detector sees each event first, and only events it does not consume report up
     * and move to the listener. Returning true keeps the view receiving the rest of the gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureDetector.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    listener.onTouchUp();
                    break;
                case MotionEvent.ACTION_MOVE:
                    listener.onDrag(event.getX());
                    break;
            }
        }
        return true;
    }

    /**
     * Rounded inverse of millisecondsToPixels. For example, 4 px at 44100 Hz, 1152 samples per
     * frame and zoom 1 give 104.49 ms, returned as 104.
     */
    public int pixelsToMilliseconds(int pixels) {
        double milliseconds = (double)pixels * (double)samplesPerFrame * 1000.0D / ((double)sampleRate * zoomLevels[zoomIndex]);
        return (int)(milliseconds + 0.5D);
    }

    /**
     * Not rounded. At those settings 1 px is about 0.0261 s, which is the per-column time step
     * onDraw uses.
     */
    public double pixelsToSeconds(int pixels) {
        return (double)pixels * (double)samplesPerFrame / ((double)sampleRate * zoomLevels[zoomIndex]);
    }

    /**
     * Text size becomes 12*density truncated, for example 30 at density 2.5. The constructor's
     * stroke widths are left unchanged.
     */
    public void setDensity(float density) {
        this.density = density;
        int fontSize = (int)(12.0F * density);
        timePaint.setTextSize((float)fontSize);
        invalidate();
    }

    /**
     * Zoom plays no part. For example, 1 s at 44100 Hz and 1152 samples per frame is 38.28,
     * rounded to 38.
     */
    public int secondsToFrames(double seconds) {
        return (int)(1.0D * seconds * (double)sampleRate / (double)samplesPerFrame + 0.5D);
    }

    /**
     * The same calculation as secondsToFrames, scaled by the current zoom. At zoom 2, 1 s gives
     * 76.56, rounded to 77.
     */
    public int timeToPixels(double seconds) {
        double pixels = zoomLevels[zoomIndex] * seconds * (double)sampleRate / (double)samplesPerFrame;
        return (int)(pixels + 0.5D);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    /**
     * pos is compared with absolute columns at the current zoom.
     */
    public void setPlayback(int pos) {
        playbackPos = pos;
    }

    /**
     * Keyed by end time, so ceilingKey(t) finds the first segment ending at or after t. New
     * entries are added to existing ones, a segment with an equal end replaces the earlier one,
     * and a null list changes nothing.
     */
    public void setSegments(List<Segment> segments) {
        if (segments != null) {
            for (Segment segment : segments) {
                this.segments.put(segment.end, segment);
            }
        }

    }

    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        sampleRate = soundFile.getSampleRate();
        samplesPerFrame = this.soundFile.getSamplesPerFrame();
        computeZoomLevels();
    }

    /**
     * The column's time in pixels is offset + position, and the base paint follows the selection.
     * When segments exist, currentSegment caches the last segment found across calls, and a column
     * whose time in seconds falls within that segment's start and end gets a new Paint in its
     * colour. Otherwise the cache moves to the next segment ending at or after that time, and this
     * column keeps the base paint.
     */
    public Paint getPaintForPosition(int position, int offset, double totalSeconds) {
        int time = position + offset;
        Paint paint = time >= start && time < end ? selectedWavePaint : unselectedWavePaint;
        if (segments == null || segments.isEmpty()) {
            return paint;
        }

        if (currentSegment == null && segments.ceilingKey(totalSeconds) != null) {
            currentSegment = segments.get(segments.ceilingKey(totalSeconds));
        }

        if (currentSegment != null) {
            if (currentSegment.start.compareTo(totalSeconds) <= 0 && currentSegment.end.compareTo(totalSeconds) >= 0) {
                Paint segmentPaint = new Paint();
                segmentPaint.setAntiAlias(false);
                segmentPaint.setColor(currentSegment.color);
                return segmentPaint;
            } else if (segments.ceilingKey(totalSeconds) != null) {
                currentSegment = segments.get(segments.ceilingKey(totalSeconds));
                return paint;
            } else {
                return paint;
            }
        } else {
            return paint;
        }
    }

    /**
     * No clamping or order check is done; all three values are pixel columns at the current zoom.
     */
    public void setOffsets(int start, int end, int scrollX) {
        this.start = start;
        this.end = end;
        offset = scrollX;
    }

    /**
     * factor is the ratio of the new level's width to the old, for example 2 going from 1000 to
     * 2000 columns. start and end are multiplied by it and truncated. Offset example with width
     * 1000, factor 2 and offset 300: 300 + 500 = 800, doubled to 1600, minus 500 gives 1100.
     */
    public void zoomIn() {
        if (canZoomIn()) {
            ++zoomIndex;
            float factor = (float)frameOffsets[zoomIndex] / frameOffsets[zoomIndex - 1];
            start = (int)(start * factor);
            end = (int)(end * factor);
            int offsetCenter = offset + (int)((float)(getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) / factor);
            offsetCenter = (int)(offsetCenter * factor);
            offset = offsetCenter - (int)((float)(getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) / factor);
            if (offset < 0) {
                offset = 0;
            }
            invalidate();
        }
    }

    /**
     * Reverses zoomIn. With width 1000 and factor 2, offset 1100 gives (500 + 1100) / 2 = 800,
     * minus 500 gives 300. start and end are divided by the factor and truncated.
     */
    public void zoomOut() {
        if (canZoomOut()) {
            --zoomIndex;
            float factor = (float)frameOffsets[zoomIndex + 1] / frameOffsets[zoomIndex];
            start = (int)(start / factor);
            end = (int)(end / factor);
            offset = (int)((int)((float)(getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) / factor + offset) / factor);
            offset -= (int)((float)(getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) / factor);
            if (offset < 0) {
                offset = 0;
            }
            invalidate();
        }
    }
}

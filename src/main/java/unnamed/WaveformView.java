/*
 * Draws audio frame gains as one vertical bar per screen column. setSoundFile reads the rate
 * fields and calls computeZoomLevels, which derives the gain scaling and the width and
 * pixels-per-frame of four zoom levels. onDraw then walks the columns from mOffset, choosing each
 * bar's paint from the selection and the segments, and adds ticks, selection markers, a playback
 * line and timecodes. Selection, offset and playback are pixel positions at the current zoom, set
 * by the embedding code; zoomIn and zoomOut rescale the selection and offset.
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

/**
 * WaveformView is an Android view that displays a visual representation
 * of an audio waveform.  It retrieves the frame gains from a sound file
 * object and computes the shape contour at several zoom levels.
 * <p/>
 * This class doesn't handle selection or any of the touch interactions
 * directly, so it exposes a listener interface.  The class that embeds
 * this view should add itself as a listener and make the appropriate
 * changes to the waveform's selection based on the listener callbacks.
 */

public class WaveformView extends View {
    /**
     * Receives fling, drag, touch-up and drawn callbacks; the touch paths call it directly, so it
     * must be set before any touch input.
     */
    public WaveformListener mListener;
    public GestureDetector mGestureDetector;
    public boolean mReady;
    public SoundFile mSoundFile;
    public int mSampleRate;
    public int mSamplesPerFrame;
    /**
     * Pixel index, at the current zoom level, of the waveform column drawn at the view's left
     * edge.
     */
    public int mOffset;
    /**
     * Total waveform length in pixels for each zoom level, indexed by level.
     */
    public int[] mHeightsAtThisZoomLevel;
    public int mZoomLevel;
    public int mNumZoomLevels;
    /**
     * Pixels per frame for each zoom level; below 1, several frames share one pixel.
     */
    public float mZoomFactorByZoomLevel[];
    // Gain-related quantities
    public float mGain;
    /**
     * Divisor that maps gains between mGfloor and the largest smoothed gain onto 0..1; it is at
     * least 1.
     */
    public float mGaincentroid;
    /**
     * Scaled gain level below which roughly the quietest 5% of frames fall; it is subtracted
     * before dividing by mGaincentroid.
     */
    public float mGfloor;
    /**
     * Display scale for ticks, marker tops, bar height and label placement; it is 1 until
     * setDensity is called.
     */
    public float mDensity;
    public final int defaultWidth = 1000;
    public Paint mGridPaint;
    public Paint mSelectedLinePaint;
    public Paint mUnselectedLinePaint;
    public Paint mBackgroundLinePaint;
    public Paint mIndicatorlinePaint;
    public Paint mIndicatorlineEndPaint;
    public Paint mPlaybackLinePaint;
    public Paint mTimecodesPaint;
    /**
     * Selection bounds are absolute pixels at the current zoom: start is inclusive and end is
     * exclusive when choosing paints.
     */
    public int mSelectionStart;
    public int mSelectionEnd;
    /**
     * Column that gets the playback line; it starts at -1.
     */
    public int mPlaybackPos;
    /**
     * Segments are keyed by their end time in seconds, so ceilingKey finds the first segment
     * ending at or after a given time.
     */
    public NavigableMap<Double, Segment> mSegments = new TreeMap<>();
    public Segment mCurSeg;
    /**
     * Compared against 15000 to choose between 5- and 15-second timecode steps.
     */
    public long mDuration;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectionStart = 0;
        mSelectionEnd = 0;
        mPlaybackPos = -1;
        mSoundFile = null;
        mHeightsAtThisZoomLevel = null;
        mZoomLevel = 0;
        mDensity = 1.0f;

        setFocusable(false);

        // Each paint is derived from the previous one with its own color
        mGridPaint = new Paint();
        // mDensity is still 1 here, so these stroke widths keep their base values; setDensity
        // later changes only the text size.
        mGridPaint.setStrokeWidth(mDensity * 8);
        mGridPaint.setAntiAlias(false);
        mSelectedLinePaint = PaintFactory.create(getResources(), ResourceIds.DrawableIds.selectedWave, mGridPaint);
        mSelectedLinePaint.setAntiAlias(false);
        mUnselectedLinePaint = PaintFactory.create(getResources(), ResourceIds.DrawableIds.unselectedWave, mSelectedLinePaint);
        mUnselectedLinePaint.setAntiAlias(false);
        mBackgroundLinePaint = PaintFactory.create(getResources(), ResourceIds.DrawableIds.background, mUnselectedLinePaint);
        mBackgroundLinePaint.setAntiAlias(false);
        mIndicatorlinePaint = PaintFactory.create(getResources(), ResourceIds.DrawableIds.startMarker, mBackgroundLinePaint);
        mIndicatorlinePaint.setAntiAlias(true);
        mIndicatorlinePaint.setStrokeWidth(mDensity * 6);
        mIndicatorlineEndPaint = PaintFactory.create(getResources(), ResourceIds.DrawableIds.endMarker, mIndicatorlinePaint);
        mIndicatorlineEndPaint.setAntiAlias(true);
        mIndicatorlineEndPaint.setStrokeWidth(mDensity * 6);
        mPlaybackLinePaint = PaintFactory.create(getResources(), ResourceIds.DrawableIds.endMarker, mIndicatorlineEndPaint);
        mPlaybackLinePaint.setAntiAlias(false);
        mPlaybackLinePaint.setStrokeWidth(mDensity * 8);
        mTimecodesPaint = PaintFactory.create(getResources(), ResourceIds.DrawableIds.timecode, mPlaybackLinePaint);
        mTimecodesPaint.setTextSize(12);
        mTimecodesPaint.setAntiAlias(true);
        mTimecodesPaint.setColor(getResources().getColor(ResourceIds.DrawableIds.timecodeText));
        // The detector handles only flings and forwards their horizontal velocity to onFling2.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                mListener.onFling2(vx);
                return true;
            }
        });
    }

    /**
     * Levels run from 0 to mNumZoomLevels-1; before computeZoomLevels mNumZoomLevels is 0, so this
     * returns false.
     */
    public boolean canZoomIn() {
        return (mZoomLevel < mNumZoomLevels - 1);
    }

    public boolean canZoomOut() {
        return (mZoomLevel > 0);
    }

    /**
     * Called once when a new sound file is added
     */
    public void computeZoomLevels() {
        int count = mSoundFile.getNumFrames();
        // Starting at 1 keeps mGain at 1 unless some smoothed gain exceeds 255.
        float maxGain = 1.0f;
        for (int i = 0; i < count; i++) {
            float gain = getHistogramValue(i, count, mSoundFile.getFrameGains());
            if (gain > maxGain) {
                maxGain = gain;
            }
        }
        mGain = 1.0f;
        // Scales so that the largest smoothed gain maps to 255; for example, a maximum of 510
        // gives mGain 0.5.
        if (maxGain > 255.0) {
            mGain = 255 / maxGain;
        }
        // 256 bins of clamped scaled gains, each counting frames.
        int smoothedGainHistogram[] = new int[256];
        float maxSmoothedGain = 0.0f;
        for (int i = 0; i < count; i++) {
            int smoothedGain = (int) (getHistogramValue(i, count, mSoundFile.getFrameGains()) * mGain);
            if (smoothedGain < 0)
                smoothedGain = 0;
            if (smoothedGain > 255)
                smoothedGain = 255;
            if (smoothedGain > maxSmoothedGain)
                maxSmoothedGain = smoothedGain;
            smoothedGainHistogram[smoothedGain]++;
        }
        mGfloor = 0;
        int minGain = 0;
        // Adds up bins from 0 until at least count/20 frames are covered; for 1000 frames it stops
        // once 50 are counted, leaving mGfloor one past the bin that reached the threshold.
        while (mGfloor < 255 && minGain < count / 20) {
            minGain += smoothedGainHistogram[(int) mGfloor];
            mGfloor++;
        }
        mGaincentroid = maxSmoothedGain - mGfloor;
        if (mGaincentroid <= 0) mGaincentroid = 1;
        mNumZoomLevels = 4;
        mZoomFactorByZoomLevel = new float[4];
        mHeightsAtThisZoomLevel = new int[4];
        float measuredZoomFactor;
        // An unmeasured view uses defaultWidth itself as the factor, which always takes the >= 1
        // branch below.
        if (getMeasuredWidth() == 0) {
            measuredZoomFactor = defaultWidth;
        } else {
            measuredZoomFactor = (float) getMeasuredWidth() / count;
        }
        // With more frames than pixels, level 0 squeezes the file into the view width: 2000 frames
        // in 500 pixels gives factor 0.25 and width 500; the later levels use 1, 2 and 3 pixels
        // per frame.
        if (measuredZoomFactor < 1) {
            mHeightsAtThisZoomLevel[0] = Math.round(count * measuredZoomFactor);
            mZoomFactorByZoomLevel[0] = measuredZoomFactor;
            mHeightsAtThisZoomLevel[1] = count;
            mZoomFactorByZoomLevel[1] = 1;
            mHeightsAtThisZoomLevel[2] = count * 2;
            mZoomFactorByZoomLevel[2] = 2;
            mHeightsAtThisZoomLevel[3] = count * 3;
            mZoomFactorByZoomLevel[3] = 3;
            mZoomLevel = 0;
        } else { //zoomFactor >= 1
            mHeightsAtThisZoomLevel[0] = count;
            mZoomFactorByZoomLevel[0] = 1;
            mHeightsAtThisZoomLevel[1] = count * 2;
            mZoomFactorByZoomLevel[1] = 2;
            mHeightsAtThisZoomLevel[2] = count * 3;
            mZoomFactorByZoomLevel[2] = 3;
            mHeightsAtThisZoomLevel[3] = count * 4;
            mZoomFactorByZoomLevel[3] = 4;
            // Picks the largest level whose width fits the view: with 300 frames in 1000 pixels
            // the widths 300, 600, 900 and 1200 give level 2.
            mZoomLevel = 0;
            //zoom in while the waveform still fits into the view
            for (int i = 0; i < 4
                    && mHeightsAtThisZoomLevel[i] - (getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) <= 0; i++) {
                mZoomLevel = i;
            }
        }

        // Set only after all the scaling and zoom fields are filled.
        mReady = true;
    }

    /**
     * x is the view column and measuredTimeStart is the offset, so their sum is the absolute pixel
     * compared with the selection and the playback position. The paint parameter shadows the field
     * of the same name, so the bar uses the paint chosen by the caller.
     */
    public void drawBar(Canvas canvas, int x, int measuredTimeStart, int measuredHeight, int measuredHeight2, Paint mSelectedLinePaint) {
        int measuredTimeEnd = measuredTimeStart + x; //the x end
        /* draw the line */
        if (measuredTimeEnd < mSelectionStart ||
                measuredTimeEnd >= mSelectionEnd) {
            // Outside the selection a full-height background line is drawn first, and the bar is
            // drawn over it.
            drawVerticalLine(canvas, x, 0, measuredHeight, mBackgroundLinePaint);
        }
        //如果有segments段用segments段的颜色绘制
        float gainValue = getInterpolatedValue(mZoomFactorByZoomLevel[mZoomLevel], measuredTimeEnd);
        // The bar half-height is gainValue times half of (view height less 100*density): with
        // height 300, density 1 and gain 0.5 it is 50, so the bar spans y 100 to 201 around centre
        // 150.
        int lineHeight = (int) (gainValue * (int) (getMeasuredHeight() - mDensity * 100) / 2.0f);
        int y1 = measuredHeight2 - lineHeight;
        int y2 = measuredHeight2 + 1 + lineHeight;
        drawVerticalLine(canvas, x, y1, y2, mSelectedLinePaint);
        if (measuredTimeEnd == mPlaybackPos)
            canvas.drawLine(x, 0, x, measuredHeight, mPlaybackLinePaint);
    }

    public void drawVerticalLine(Canvas canvas, int x, int y1, int y2, Paint mSelectedLinePaint) {
        canvas.drawLine(x, y1, x, y2, mSelectedLinePaint);
    }

    /**
     * Three-point moving average of frame gains, two-point at either end; i is clamped to the last
     * frame, so indices past the end reuse it. With gains {3, 6, 9}, i=1 gives 6 and i=0 gives
     * 4.5.
     */
    public float getHistogramValue(int i, int numFrames, int[] frameGains) {
        int currentFrame = Math.min(i, numFrames - 1);
        if (numFrames < 2) {
            return frameGains[currentFrame];
        } else {
            if (currentFrame == 0) {
                return 0.5f * frameGains[0] + 0.5f * frameGains[1];
            } else if (currentFrame == numFrames - 1) {
                return 0.5f * frameGains[numFrames - 2] + 0.5f * frameGains[numFrames - 1];
            } else {
                return frameGains[currentFrame - 1] / 3f +
                        frameGains[currentFrame] / 3f +
                        frameGains[currentFrame + 1] / 3f;
            }
        }
    }

    /**
     * Maps a smoothed gain into 0..1 against refLevel and range: gain 1, floor 10, range 90 and a
     * smoothed value of 55 give 0.5; values outside the range are clamped.
     */
    public float getScaledValue(int i, int numFrames, int[] frameGains, float gain2, float refLevel, float range) {
        float value = (gain2 * getHistogramValue(i, numFrames, frameGains) - refLevel) / range;
        if (value < 0.0) value = 0.0f;
        if (value > 1.0) value = 1.0f;
        return value;
    }

    public int getEnd() {
        return mSelectionEnd;
    }

    public int getOffset() {
        return mOffset;
    }

    public int getStart() {
        return mSelectionStart;
    }

    /**
     * Uses the scaling from computeZoomLevels, so it needs setSoundFile to have run first.
     */
    public float getValueAt(int i) {
        return getScaledValue(i, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mGain, mGfloor, mGaincentroid);
    }

    /**
     * zoomFrac小于1代表原来的缩小
     * 当zoomFrac大于1的时候代表在原来的基础上放大
     */
    public float getInterpolatedValue(float zoomFrac, int pixelInWaveform) {
        if (zoomFrac == 1.0) {
            //代表正好是1:1
            return getValueAt(pixelInWaveform);
        } else if (zoomFrac < 1.0) {
            //代表原来的图像缩小了
            return getFractionalZoomValue(zoomFrac, pixelInWaveform);
        } else {
            //代表原来的图像被放大了
            return getIntegerZoomValue(zoomFrac, pixelInWaveform);
        }
    }

    /**
     * Spreads each frame over zoomFactor pixels: a pixel at a multiple of the factor averages the
     * previous and current frames, the next pixel shows the frame itself, and any other pixel
     * returns 0. With factor 3, pixel 6 averages frames 1 and 2, pixel 7 shows frame 2 and pixel 8
     * is 0; with factor 2 no pixel is 0.
     */
    public float getIntegerZoomValue(float zoomFactor, int i) {
        int zoomFactorInt = (int) zoomFactor;
        if (i == 0) {
            return 0.5f * getScaledValue(0, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mGain, mGfloor, mGaincentroid);
        } else if (i == 1) {
            return getScaledValue(0, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mGain, mGfloor, mGaincentroid);
        } else if (i % zoomFactorInt == 0) {
            int currentFrameStart = i / zoomFactorInt;
            return 0.5f * (getScaledValue(currentFrameStart - 1, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mGain, mGfloor, mGaincentroid)
                    + getScaledValue(currentFrameStart, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mGain, mGfloor, mGaincentroid));
        } else if ((i - 1) % zoomFactorInt == 0) {
            int currentFrameStart = (i - 1) / zoomFactorInt;
            return getScaledValue(currentFrameStart, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mGain, mGfloor, mGaincentroid);
        } else {
            return 0.0f;
        }
    }

    public boolean hasSoundFile() {
        return mSoundFile != null;
    }

    /**
     * pixel / zoomFrac is the first frame under the pixel, and the result averages it with the
     * next frame; for example, zoom 0.25 at pixel 10 averages frames 40 and 41. An index past the
     * last frame is clamped by getHistogramValue.
     */
    public float getFractionalZoomValue(float zoomFrac, int pixelInWaveform) {
        int leftNum = (int) (pixelInWaveform / zoomFrac);
        return 0.5f * (getScaledValue(leftNum, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mGain, mGfloor, mGaincentroid)
                + getScaledValue(leftNum + 1, mSoundFile.getNumFrames(), mSoundFile.getFrameGains(), mGain, mGfloor, mGaincentroid));
    }

    public boolean isReady() {
        return mReady;
    }

    public int getZoomWidth() {
        return mHeightsAtThisZoomLevel[mZoomLevel];
    }

    /**
     * The reverse of msToPixels: at 44100 Hz, 1152 samples per frame and zoom 1, 100 pixels give
     * 2612 ms; the + 0.5 rounds.
     */
    public int pixelsToMs(int pixels) {
        double zoomFrac = mZoomFactorByZoomLevel[mZoomLevel];
        return (int) (1.0 * pixels * mSamplesPerFrame * 1000.0 / (mSampleRate * zoomFrac) + 0.5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSoundFile == null)
            return;
        // An unmeasured view draws as if it were defaultWidth wide.
        int measuredWidth = getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int leftMs = mOffset;
        // limit is the number of waveform pixels right of the offset, capped below at the view
        // width; columns past it get only background.
        int limit = mHeightsAtThisZoomLevel[mZoomLevel] - leftMs;
        int measuredHeight2 = measuredHeight / 2;
        // Draw grid
        if (limit > measuredWidth) {
            limit = measuredWidth;
        }
        // Seconds per pixel at the current zoom; each column advances the running time by this
        // amount.
        double secondsPerPixel = 1.0 / getPixelsPerSecond(1);
        //每多少个单位列2作为一个Timecode，当duration 小于15秒则为5 否则 15秒为Timecode
        double currentSeconds = leftMs * secondsPerPixel;
        // sampleNumber holds the last whole second seen, so a tick is drawn only when a column
        // enters a new second that is a multiple of stepSize.
        int sampleNumber = (int) (currentSeconds);
        double stepSize = 15;
        if (mDuration < 15000) {
            stepSize = 5;
        }
        // Starts at the offset's step, so the first label appears at the first step boundary
        // crossed rather than at column 0.
        int lastStepIndex = (int) (currentSeconds / stepSize);
        for (int x = 0; x < limit; x++) {
            currentSeconds += secondsPerPixel;
            int wholeSecond = (int) (currentSeconds);
            if (wholeSecond != sampleNumber) {
                sampleNumber = wholeSecond;
                if (0 == sampleNumber % stepSize) {
                    /* small tick at the bottom for each timecode step */
                    canvas.drawLine(x + 1,
                            measuredHeight - mDensity * 6,
                            x + 1,
                            measuredHeight,
                            mGridPaint);
                }
            }
            // A segment colour, when one applies, takes precedence over the selection paint for
            // this column.
            Paint paint = getPaintForSegment(x, leftMs, currentSeconds);
            drawBar(canvas, x, leftMs, measuredHeight, measuredHeight2, paint);
        }
        for (int x = limit; x < measuredWidth; x++) {
            drawVerticalLine(canvas, x, 0, measuredHeight, mBackgroundLinePaint);
        }
        // Selection markers sit at the centre of their column relative to the offset and start
        // 20*density below the top.
        float startMs = mSelectionStart - mOffset + 0.5f;
        float endMs2 = mSelectionEnd - mOffset + 0.5f;
        canvas.drawLine(startMs, 20 * mDensity, startMs, measuredHeight, mIndicatorlinePaint);
        canvas.drawLine(endMs2, 20 * mDensity, endMs2, measuredHeight, mIndicatorlineEndPaint);
        // Draw timecode
        double measuredTime = leftMs * secondsPerPixel;
        // sampleNumber is reused from here as the column counter.
        sampleNumber = 0;
        /* draw text from left to right */
        while (sampleNumber < limit) {
            /* add one pixel draw a timecode */
            sampleNumber++;
            measuredTime += secondsPerPixel;
            int measuredTimeStart = (int) measuredTime;
            // A label is drawn at each column where the time enters a new stepSize interval,
            // centred on that column using the measured text width.
            int stepIndex = (int) (measuredTime / stepSize);
            if (stepIndex != lastStepIndex) {
                lastStepIndex = stepIndex;
                String minutes = "" + (measuredTimeStart / 60);
                int seconds = measuredTimeStart % 60;
                String time = "" + seconds;
                // Seconds under 10 get "0" joined in front, so 65 seconds gives minutes 1 and
                // seconds text 05.
                if (seconds < 10) {
                    time = PairJoiner.join("0", time);
                }
                String timecodeMinutes = Joiner.join(minutes, ":", time);
                float offset = (float) (sampleNumber) - (float) (0.5 * mTimecodesPaint.measureText(timecodeMinutes));
                canvas.drawText(timecodeMinutes,
                        offset,
                        getMeasuredHeight() - (int) (mDensity * 14),
                        mTimecodesPaint);
            }
        }
        // onDrawn fires only after a complete draw; without a sound file the early return skips
        // it.
        if (mListener != null) mListener.onDrawn();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; when it reports a fling on the up event it returns
        // true, so onTouchUp is skipped for that gesture. Returning true, even for ACTION_DOWN,
        // keeps the rest of each gesture coming to this view.
        if (!mGestureDetector.onTouchEvent(event)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    mListener.onDrag(event.getX());
                    break;
                case MotionEvent.ACTION_UP:
                    mListener.onTouchUp();
                    break;
            }
        }
        return true;
    }

    /**
     * Computes ms * rate * zoom / (samplesPerFrame * 1000), rounded: 2612 ms at 44100 Hz, 1152
     * samples per frame and zoom 1 gives 100 pixels.
     */
    public int msToPixels(int ms) {
        double frac = mZoomFactorByZoomLevel[mZoomLevel];
        return (int) ((double) ms * mSampleRate * frac / (mSamplesPerFrame * 1000.0) + 0.5);
    }

    /**
     * @return 即1秒可以有几个列2
     */
    public double getPixelsPerSecond(int seconds) {
        // At 44100 Hz, 1152 samples per frame and zoom 1, one second spans about 38.3 pixels.
        double frac = mZoomFactorByZoomLevel[mZoomLevel];
        return ((double) seconds * mSampleRate * frac / mSamplesPerFrame);
    }

    public void setDensity(float density) {
        mDensity = density;
        // Only the timecode text size is rescaled here; stroke widths set in the constructor stay
        // as they were, while ticks, markers, bar height and label placement read mDensity at draw
        // time.
        int timecodesTextSizePixels = (int) (12 * mDensity);
        mTimecodesPaint.setTextSize(timecodesTextSizePixels);
        invalidate();
    }

    public int secondsToFrames(double seconds) {
        // Rounded frame index for a time: 1 s at 44100 Hz and 1152 samples per frame gives 38.
        return (int) (1.0 * seconds * mSampleRate / mSamplesPerFrame + 0.5);
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    public void setPlayback(int pos) {
        mPlaybackPos = pos;
    }

    public void setSegments(List<Segment> segmentList) {
        // Entries are added to the existing map; a segment whose end equals an existing key
        // replaces it, a null list changes nothing, and mCurSeg is left as it was.
        if (segmentList != null) {
            for (Segment segment : segmentList) {
                mSegments.put(segment.end, segment);
            }
        }
    }

    public void setSoundFile(SoundFile soundFile) {
        // Must run before drawing or converting positions, since it fills the rate fields and zoom
        // tables; the zoom levels use the width measured at the time of the call.
        mSoundFile = soundFile;
        mSamplesPerFrame = mSoundFile.getSamplesPerFrame();
        mSampleRate = mSoundFile.getSampleRate();
        computeZoomLevels();
    }

    /**
     * Converts seconds into pixels at the current zoom level.
     */
    public int secondsToPixels(double seconds) {
        double zoomFactor = mZoomFactorByZoomLevel[mZoomLevel];
        // For example, 1 s at zoom 2, 44100 Hz and 1152 samples per frame gives 77 pixels.
        return (int) (0.5 + (seconds * zoomFactor * mSampleRate / mSamplesPerFrame));
    }

    /**
     * 返回合适的线颜色
     *
     * @param x             当前的列
     * @param measuredStart 从该处开始绘制
     * @param measuredTime  当前的ms
     */
    public Paint getPaintForSegment(int x, int measuredStart, double measuredTime) {
        Paint paint;
        // The default paint depends on the absolute pixel: start is inclusive and end is
        // exclusive.
        int currentX = x + measuredStart;
        if (currentX >= mSelectionStart &&
                currentX < mSelectionEnd) {
            paint = mSelectedLinePaint;
        } else {
            paint = mUnselectedLinePaint;
        }
        if (mSegments != null && !mSegments.isEmpty()) {
            // mCurSeg caches the segment with the smallest end at or after the time, and following
            // columns reuse it.
            if (mCurSeg == null && mSegments.ceilingKey(measuredTime) != null) {
                mCurSeg = mSegments.get(mSegments.ceilingKey(measuredTime));
            }
            if (mCurSeg != null) {
                // Inside the cached segment, with both ends inclusive, a new paint with the
                // segment colour is returned.
                if (mCurSeg.start.compareTo(measuredTime) <= 0 && mCurSeg.end.compareTo(measuredTime) >= 0) {
                    Paint p = new Paint();
                    p.setAntiAlias(false);
                    p.setColor(mCurSeg.color);
                    return p;
                } else {
                    // Otherwise the cache moves to the next segment ending at or after this time,
                    // but this column keeps the selection paint, so the new segment colours
                    // columns only from the next call on. With segments of 3–5 s and 7–10 s and
                    // the first one cached, a column at 6 s switches the cache and stays
                    // uncoloured; past the last end ceilingKey is null and the cache stays put.
                    if (mSegments.ceilingKey(measuredTime) != null) {
                        mCurSeg = mSegments.get(mSegments.ceilingKey(measuredTime));
                    }
                }
            }
        }
        return paint;
    }

    public void setRegion(int startPos, int endPos, int offset) {
        // All three values are pixels at the current zoom level.
        mSelectionStart = startPos;
        mSelectionEnd = endPos;
        mOffset = offset;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            mZoomLevel++;
            // The ratio of the new width to the old one scales the selection: widths of 600 and
            // then 900 give 1.5, so a start of 100 becomes 150.
            float fractionalZoomFactor =
                    (float) mHeightsAtThisZoomLevel[mZoomLevel] /
                            mHeightsAtThisZoomLevel[mZoomLevel - 1];
            mSelectionStart = (int) (fractionalZoomFactor * mSelectionStart);
            mSelectionEnd = (int) (fractionalZoomFactor * mSelectionEnd);
            // With width 1000, ratio 1.5 and offset 0: 1000/1.5 truncates to 666, (0 + 666) * 1.5
            // = 999, and 999 - 666 gives offset 333; negative results are clamped to 0.
            mOffset = ((int) ((mOffset + (int) ((getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) / fractionalZoomFactor)) *
                    fractionalZoomFactor) - (int) ((getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) / fractionalZoomFactor));
            if (mOffset < 0) mOffset = 0;
            invalidate();
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            mZoomLevel--;
            float fractionalZoomFactor =
                    (float) mHeightsAtThisZoomLevel[mZoomLevel + 1] /
                            mHeightsAtThisZoomLevel[mZoomLevel];
            // Dividing with truncation means a round trip may not restore the bounds: 151 becomes
            // 100 here and 150 after zooming back in.
            mSelectionStart = (int) (mSelectionStart / fractionalZoomFactor);
            mSelectionEnd = (int) (mSelectionEnd / fractionalZoomFactor);
            // From offset 333 with ratio 1.5 and width 1000: (int)(666.67 + 333) = 999, 999 / 1.5
            // = 666, and 666 - 666 gives 0, which undoes the zoomIn example.
            mOffset = ((int) ((int) ((getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) / fractionalZoomFactor + mOffset) / fractionalZoomFactor)
                    - (int) ((getMeasuredWidth() == 0 ? defaultWidth : getMeasuredWidth()) / fractionalZoomFactor));
            if (mOffset < 0) mOffset = 0;
            invalidate();
        }
    }

    /**
     * Callbacks from the view: onFling2 gets the horizontal fling velocity, onDrag the touch x
     * during a move, onTouchUp the end of a non-fling gesture, and onDrawn each completed draw.
     */
    public interface WaveformListener {
        public void onSeek(float x);

        public void onFling2(float x);

        public void onDrag(float x);

        public void onTouchUp();

        public void onDrawn();
    }
}

/*
 * Lets the user pick a segment of an audio file, preview it with a looping MediaPlayer, and set
 * fade-in and fade-out lengths before handing actions to trimController. initUI reads the Audio
 * extra, feeds its bytes to the waveform view, prepares the player, binds every control, and
 * finally asks trimController to load the audio from the intent. Selection bounds live in
 * startPosition and endPosition, in milliseconds. rangeListener copies them from the range bar and
 * passes them to trimController, while buttons, pickers and the drag bar move the bar through
 * setProgress. While playing, progressRunnable polls every 100 to 400 ms to keep playback inside
 * the range (trimMode 0) or out of it (trimMode 1) and to apply fade volumes.
 */
package com.welterex.audioeditor.screens.trim_screen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.NumberPicker
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.welterex.audioeditor.MusicEditorApplication
import com.welterex.audioeditor.R
import com.welterex.audioeditor.audiowave.AudioWaveView
import com.welterex.audioeditor.jaygoo.widget.RangeSeekBar
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import com.welterex.audioeditor.tickseekbar.TickSeekBar
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.ThreadMode
import unnamed.Analytics
import unnamed.Audio
import unnamed.BaseActivity
import unnamed.EventBusHelper
import org.greenrobot.eventbus.Subscribe
import androidx.core.math.MathUtils
import unnamed.RangeChangeListener
import androidx.core.content.ContextCompat
import unnamed.WindowUtils
import unnamed.SeekBarClickListener
import unnamed.OnSeekChangeListener
import unnamed.GradientUtils
import unnamed.TickSeekParams
import unnamed.TrimAdvancedPresenter
import unnamed.TrimAdvancedSelectEvent

class TrimAdvancedScreenActivity : BaseActivity() {
    /**
     * Posts and removes progressRunnable; removeCallbacks only cancels runs queued on this same
     * instance, so every post of that runnable goes through it.
     */
    private val handler = Handler()
    /**
     * Last volume handed to the player; setPlayerVolume returns early on a repeat, so the polling
     * loop does not reset an unchanged level.
     */
    private var currentVolume = 1.0f

    private lateinit var saveView: TextView
    private var titleText: TextView? = null
    private var lengthLabel: TextView? = null
    private var sizeLabel: TextView? = null
    private var speedLabel: TextView? = null
    /**
     * Created in initData and dereferenced with !! by the click, range, polling and dialog code,
     * so those paths need initData to have run first.
     */
    var trimController: TrimAdvancedPresenter? = null
    private lateinit var trimSeekBar: RangeSeekBar
    /**
     * Playback position bar; initPlayer sets its range to 0 through the track duration in
     * milliseconds, and progressRunnable moves it.
     */
    lateinit var tickSeekBar: TickSeekBar

    private var durationLabel: TextView? = null

    lateinit var playViewTrim: ImageView
    lateinit var pauseViewTrim: ImageView
    private lateinit var backButton: ImageView
    lateinit var audioWaveView: AudioWaveView
    lateinit var greenMini: ImageView
    lateinit var greenPlus: ImageView
    lateinit var redMini: ImageView
    lateinit var redPlus: ImageView

    lateinit var fadeImageView: ImageView
    private  var startTimeText: TextView ?= null
    private var endTimeText: TextView ?= null
    private var fadeInLabel: TextView ?= null
    private var fadeOutLabel: TextView?= null
    private var startLabel: TextView ?= null
    private var mediaPlayer: MediaPlayer ?= null
    /**
     * Its thumb sits at the midpoint of the selection; dragging it shifts the whole range and
     * keeps its width where the track edges allow.
     */
    lateinit var dragSeekbar: SeekBar

    private var fadeCheckBox: CheckBox? = null

    private var audioFile: Audio ?= null

    /**
     * Set in initUI only when the launching intent carries the TRIM_FOR_OTHER_MODULE action.
     */
    var isFromOtherModule: Boolean = false

    /**
     * Track length in milliseconds, read from the prepared player; it bounds nudgeEndForward and
     * the drag bar.
     */
    var trackLength = 0

    /**
     * Selection bounds in milliseconds; most code reads them, and rangeListener, the nudge
     * buttons, the drag bar and the time picker write them.
     */
    var startPosition = 0f
    var endPosition = 0f

    /**
     * Save, select, play and pause share this listener; it passes only the clicked view's id to
     * trimController.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener {

        trimController!!.onActionClicked(it.id)


    }

    private val rangeListener: RangeChangeListener = object : RangeChangeListener {
        override fun onStartTracking(rangeSeekBar: RangeSeekBar, isLeft: Boolean) {
        }

        override fun onStopTracking(rangeSeekBar: RangeSeekBar, isLeft: Boolean) {
        }

        override fun onRangeChanged(

            rangeSeekBar: RangeSeekBar,
            leftValue: Float,
            rightValue: Float,
            isFromUser: Boolean
        ) {
            // Only drags by the user seek here. Programmatic changes skip this block, and callers
            // such as the nudge buttons seek on their own.
            if (isFromUser) {
                // A moved left thumb seeks to the new start, so playback resumes at the segment's
                // beginning.
                if (startPosition != leftValue) {
                    mediaPlayer!!.seekTo(leftValue.toInt())
                }
                if (endPosition != rightValue) {
                    // In trimMode 0 a moved right thumb seeks 3 s before the end when the range is
                    // longer than that, so the tail can be heard. For example, left 1000 and right
                    // 10000 seek to 7000. Otherwise it seeks to the end itself.
                    if (rightValue - 3000 > leftValue && trimMode == 0) {
                        mediaPlayer!!.seekTo(rightValue.toInt() - 3000)
                    } else {
                        mediaPlayer!!.seekTo(rightValue.toInt())
                    }
                }
            }
            // The fields update for every change, user or not. The drag bar is then centred, so
            // 2000 and 8000 put its thumb at 5000.
            startPosition = leftValue
            endPosition = rightValue
            dragSeekbar.progress = ((startPosition + endPosition) / 2).toInt()
            trimController!!.updateSelection(startPosition, endPosition)
        }
    }

    /**
     * 0 when radio_delete_outside is checked and 1 for radio_delete_inside. In mode 0 playback
     * stays inside the range; in mode 1 it skips over it.
     */
    var trimMode: Int = 0

    /**
     * Index into stepValues, the milliseconds a nudge button moves a thumb; stepLabels holds the
     * text shown for the same index, so both arrays need the same length.
     */
    var stepIndex = 0
    val stepValues = arrayOf(100f, 1000f, 5000f, 60_000f, 300_000f)
    val stepLabels = arrayOf("1ms", "1s", "5s", "1M", "5M")

    fun setTitleText(text: String?) {
        durationLabel!!.text = text
        endTimeText!!.text = text
    }

    fun setDurationText(text: String?) {
        lengthLabel!!.text = text
    }

    fun setEndTimeText(text: String?) {
        sizeLabel!!.text = text
    }

    fun setSpeedLabelText(text: String?) {
        speedLabel!!.text = text
    }

    fun setFadeInText(text: String?) {
        fadeOutLabel!!.text = text
    }

    fun setFadeOutText(text: String?) {
        fadeInLabel!!.text = text
    }

    fun setStartLabelText(text: String?) {
        startLabel!!.text = text
    }

    /**
     * Besides the two labels, the text goes into the companion's lastTitle, which outlives this
     * Activity instance.
     */
    fun setTitleTexts(text: String?) {
        titleText!!.text = text
        startTimeText!!.text = text
        lastTitle = text
    }


    /**
     * Moves both thumbs of the range bar; other callers in this class rely on rangeListener to
     * copy the new bounds into startPosition and endPosition.
     */
    fun setTrimRange(start: Float, end: Float) {
        trimSeekBar.setProgress(start, end)
    }

    /**
     * Any exception thrown by setRange is dropped.
     */
    fun applyRangeSafely(start: Float, end: Float) {
        try {
            trimSeekBar.setRange(start, end)
        } catch (e: Exception) {
            e.message
        }
    }


    /**
     * Negative values are ignored. Values above 1 reach the player clamped to 1 but are stored
     * unclamped in currentVolume. An equal repeat returns early, so 0.5 twice sets the player
     * once.
     */
    fun setPlayerVolume(volume: Float) {
        if (currentVolume == volume) return
        if (volume < 0f) return
        Log.e("TrimAdvancedScreenActiv", "setVolume: $volume")
        mediaPlayer?.setVolume(
            MathUtils.clamp(volume, 0f, 1f),
            MathUtils.clamp(volume, 0f, 1f)
        )
        currentVolume = volume
    }

    /**
     * Does nothing without a player. Otherwise it starts playback, forces full volume, schedules
     * the first poll 100 ms later and swaps the play icon for the pause icon.
     */
    fun startPlayback() {
        mediaPlayer?.let { player ->
            player.start()
            setPlayerVolume(1f)
            handler.postDelayed(progressRunnable, 100)
            playViewTrim.visibility = View.GONE
            pauseViewTrim.visibility = View.VISIBLE
        }
    }

    /**
     * Needs a non-null player; one that is not playing is left alone, so repeated calls such as
     * from onPause do nothing extra.
     */
    fun pausePlaying() {
        if (mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
            handler.removeCallbacks(progressRunnable)
            playViewTrim.visibility = View.VISIBLE
            pauseViewTrim.visibility = View.GONE
        }
    }

    /**
     * Acts only on a playing player: it stops it, cancels polling and restores the play icon.
     * progressRunnable calls it once playback is no longer running.
     */
    fun stopPlayback() {
        mediaPlayer?.let { player ->
            if (player.isPlaying) {
                player.stop()
                handler.removeCallbacks(progressRunnable)
                playViewTrim.visibility = View.VISIBLE
                pauseViewTrim.visibility = View.GONE
            }
        }
    }

    fun getActivity(): Activity {
        return this
    }

    override fun initUI() {
        WindowUtils.applyWindowStyle(this)
        setContentView(R.layout.activity_trim_advanced)

        // The Audio arrives in the serializable "AUDIO" extra set by startScreen,
        // launchForOtherModule or onTrimAdvancedSelectAudioEvent; without it a toast shows and
        // finish() is requested.
        audioFile  = intent.getSerializableExtra("AUDIO") as Audio?
        if (audioFile == null) {
            Toast.makeText(this, "No Audio Found!", Toast.LENGTH_SHORT).show()
            finish()
        }

        // Kotlin's nullable equals returns false for an intent with no action, so only
        // TRIM_FOR_OTHER_MODULE sets the flag.
        if (intent.getAction().equals("TRIM_FOR_OTHER_MODULE")) {
            isFromOtherModule = true
        }

        audioWaveView = findViewById(R.id.audioWaveOverview)!!
        try {
            // The file is read on the calling thread; only setRawData moves to the IO dispatcher.
            // readFileBytes returns an empty array rather than throwing on read errors.
            val audioBytes = readFileBytes(audioFile?.path)

            // The try covers only readFileBytes and the launch call, not the work run inside the
            // coroutine.
            lifecycleScope.launch(Dispatchers.IO) {
                audioWaveView.setRawData(audioBytes) {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Must be bound before initPlayer, which sets this bar's min and max from the player's
        // duration.
        tickSeekBar = findViewById(R.id.tick_seekbar)!!
        initPlayer()

        backButton = findViewById(R.id.back_button)!!
        backButton.setOnClickListener { onBackPressed() }



        saveView = findViewById(R.id.save_action)!!

        GradientUtils.applyGradient(saveView, ContextCompat.getColor(applicationContext, R.color.theme), ContextCompat.getColor(applicationContext, R.color.sb_white))
        saveView.setOnClickListener(clickListener)
        findViewById<View>(R.id.btn_select_audio)!!.setOnClickListener(clickListener)

        lengthLabel = findViewById(R.id.select_length_label)!!
        startLabel = findViewById(R.id.start_title)!!
        fadeOutLabel = findViewById(R.id.fade_out_title)!!
        sizeLabel = findViewById(R.id.select_size_label)!!
        speedLabel = findViewById(R.id.track_speed_label)!!
        titleText = findViewById(R.id.selected_text_title)!!
        fadeInLabel = findViewById(R.id.fade_in_title)!!

        startTimeText = findViewById(R.id.start_left)!!
        endTimeText = findViewById(R.id.end_right)!!

        // Both time labels are underlined; a tap opens showTimePicker for the start (true) or the
        // end (false).
        startTimeText?.apply {

            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
        endTimeText?.apply {

            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }

        startTimeText?.setOnClickListener {
            showTimePicker(true)
        }
        endTimeText?.setOnClickListener {
            showTimePicker(false)
        }

        trimSeekBar = findViewById(R.id.seek_bar_audio)!!
        // Attached here so that later setProgress calls from the buttons, pickers and drag bar
        // reach rangeListener.
        trimSeekBar.setOnRangeChangedListener(rangeListener)
        trimSeekBar.isEnabled = true



        fadeImageView = findViewById(R.id.fade_handle)!!
        fadeImageView.setOnClickListener { showVolumeDialog() }

        // A tap on the range bar seeks the player and the tick bar to that value without moving
        // either thumb.
        trimSeekBar.setOnSeekBarClickListener(object : SeekBarClickListener {
            override fun onClick(rangeSeekBar: RangeSeekBar, value: Float) {
                mediaPlayer?.let { player ->
                    player.seekTo(value.toInt())
                }
                tickSeekBar.setProgress(value)
            }
        })

        durationLabel = findViewById(R.id.tv_track_duration)!!


        tickSeekBar.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onStartTrackingTouch(seekBar: TickSeekBar) {
                // Polling stops while the user drags, so progressRunnable does not move the bar
                // under the finger.
                handler.removeCallbacks(progressRunnable)
            }

            override fun onSeeking(tickSeekParams: TickSeekParams) {

                // In trimMode 0 a user seek is clamped into the range, so 500 with a 1000 to 9000
                // range becomes 1000. In trimMode 1 a seek landing inside the range jumps to its
                // end.
                var newPosition = tickSeekParams.progress

                if (tickSeekParams.fromUser) {
                    when (trimMode) {
                        0 -> {
                            if (newPosition.toFloat() < startPosition) {
                                newPosition = startPosition.toInt()
                            } else if (newPosition.toFloat() > endPosition) {
                                newPosition = endPosition.toInt()
                            }
                        }

                        1 -> {
                            if (newPosition.toFloat() >= startPosition && newPosition.toFloat() <= endPosition) {
                                newPosition = endPosition.toInt()
                            }
                        }
                    }


                    mediaPlayer?.seekTo(newPosition)

                    // Restarts polling after each user seek, since it was removed when the touch
                    // began.
                    handler.postDelayed(progressRunnable, 100)
                }
            }

            override fun onStopTrackingTouch(seekBar: TickSeekBar) {

            }
        })

        playViewTrim = findViewById(R.id.playViewTrim)!!
        playViewTrim.setOnClickListener(clickListener)
        pauseViewTrim = findViewById(R.id.pauseViewTrim)!!
        pauseViewTrim.setOnClickListener(clickListener)
        greenMini = findViewById(R.id.green_minus)!!
        greenPlus = findViewById(R.id.green_plus)!!
        redMini = findViewById(R.id.red_minus)!!
        redPlus = findViewById(R.id.red_plus)!!
        greenMini.setOnClickListener { nudgeStartBack() }
        greenPlus.setOnClickListener { nudgeStartForward() }
        redMini.setOnClickListener { nudgeEndBack() }
        redPlus.setOnClickListener { nudgeEndForward() }

        // set initial values
        trackLength = mediaPlayer!!.duration

        val radioGroup: RadioGroup = findViewById(R.id.radio_group_trim_mode)!!
        // Only these two ids change trimMode; any other id leaves it as it was.
        radioGroup.setOnCheckedChangeListener { group, checkedId ->

            if (checkedId == R.id.radio_delete_outside) {

                trimMode = 0
            } else if (checkedId == R.id.radio_delete_inside) {

                trimMode = 1
            }

        }
        val fastFwdBtn = findViewById<ImageView>(R.id.fast_forword)!!
        val fastRevBtn = findViewById<ImageView>(R.id.fast_reverse)!!

        // Skips 5 s ahead, capped at the duration, so from 58000 in a 60000 track it seeks to
        // 60000. No trimMode bound applies here; while playing, progressRunnable pulls an
        // out-of-bounds position back.
        fastFwdBtn.setOnClickListener {
            val targetTime = (mediaPlayer!!.currentPosition + 5000).toDouble()
            val maxTime = mediaPlayer!!.duration.toDouble()
            val newTime =
                minOf(targetTime, maxTime)
                    .toInt()

            mediaPlayer!!.seekTo(newTime)
        }

        fastRevBtn.setOnClickListener { rewindPlayback() }

        val zoomInBtn = findViewById<ImageView>(R.id.iv_zoom_in)!!
        // This button only calls seekToStart.
        zoomInBtn.setOnClickListener { seekToStart() }

        val tvstartDuration = findViewById<TextView>(R.id.tvStartDuration)!!

        val tvEndDuration = findViewById<TextView>(R.id.tvEndDuration)!!

        // Moves the start thumb to the current playback position, but only when that position is
        // before the end, so the range never inverts.
        tvstartDuration.setOnClickListener {
            val curPos = mediaPlayer!!.currentPosition.toFloat()
            if (curPos < endPosition) {
                trimSeekBar.setProgress(curPos, endPosition)
            }
        }

        // Moves the end thumb to the current playback position, but only when that position is
        // after the start.
        tvEndDuration.setOnClickListener {
            val curPos = mediaPlayer!!.currentPosition.toFloat()
            if (curPos > startPosition) {
                trimSeekBar.setProgress(startPosition, curPos)
            }
        }

        val stepView = findViewById<TextView>(R.id.change_gap_icon)!!
        stepView.setText(stepLabels[stepIndex])

        stepView.setOnClickListener {
            // Cycles the nudge step 1s, 5s, 1M, 5M and back to index 0 after the last. All four
            // nudge icons blink to show the change.
            stepIndex = (stepIndex + 1) % stepValues.size
            stepView.setText(stepLabels[stepIndex])
            blinkIcon(greenMini)
            blinkIcon(greenPlus)
            blinkIcon(redMini)
            blinkIcon(redPlus)
        }

        dragSeekbar = findViewById(R.id.seekBarStart)!!
        dragSeekbar.max = mediaPlayer!!.duration
        dragSeekbar.progress = ((startPosition + endPosition) / 2).toInt()
        dragSeekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                if (fromUser) {
                    // Half the current width is kept on each side of the thumb: a 2000 to 6000
                    // range dragged to 10000 becomes 8000 to 12000. Edges are clamped to 0 and
                    // trackLength, which narrows the range near either end.
                    val range = (endPosition - startPosition) / 2

                    startPosition = (progress - range).coerceAtLeast(0f)
                    endPosition = (progress + range).coerceAtMost(trackLength.toFloat())


                    trimSeekBar.setProgress(startPosition, endPosition)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // The thumb drawable changes while dragging and reverts when the touch ends.
                seekBar?.progressDrawable = ContextCompat.getDrawable(this@TrimAdvancedScreenActivity, R.drawable.tc_thumb_mazenta)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.progressDrawable = ContextCompat.getDrawable(this@TrimAdvancedScreenActivity, R.drawable.tc_thumb_chameleon)
            }
        })
        // The audio is shown once the views above are bound.
        trimController!!.loadAudioFromIntent(intent)
    }

    fun onAudioSelected(audioFile: Audio?) {
    }



    /**
     * Creates the presenter and registers with EventBusHelper so onTrimAdvancedSelectAudioEvent
     * receives events; onDestroy unregisters.
     */
    override fun initData() {

        trimController =  TrimAdvancedPresenter(this)
        EventBusHelper.register(this)
    }

    /**
     * prepare() is synchronous, so the duration is available right after it for the tick bar.
     * Looping means playback does not stop at the track end by itself.
     */
    private fun initPlayer() {
        try {
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setDataSource(audioFile!!.path)
            mediaPlayer!!.prepare()
            mediaPlayer!!.seekTo(0)
            mediaPlayer!!.isLooping = true


            tickSeekBar.setMin(0f)
            tickSeekBar.setMax(mediaPlayer!!.duration.toFloat())

            mediaPlayer!!.setOnPreparedListener {

                mediaPlayer!!.seekTo(0)
                startPlayback()
            }
        } catch (e: Exception) {
            // Failures are printed, logged through Analytics and shown as a toast; nothing is
            // rethrown.
            e.printStackTrace()
            Analytics.log("Error init mp")
            Toast.makeText(
                this,
                "Error initializing media player",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * The icon's own color is read only when its drawable is a ColorDrawable, otherwise
     * transparent; FadeBlinkRunnable leaves that color as the final filter.
     */
    fun blinkIcon(view: ImageView) {
        val onColor = ContextCompat.getColor(this, R.color.theme)
        // Get current color of the view
        val currentColor: Int
        val drawable = view.getDrawable()

        if (drawable is ColorDrawable) {
            currentColor = drawable.getColor()
        } else {
            currentColor = Color.TRANSPARENT
        }


        val offColor = currentColor
        val handler = Handler(Looper.getMainLooper())
        // Each call gets its own counter and flag, so the four icons blink independently. Starting
        // with isOn true makes the first tick show the theme color.
        val counter = Ref.IntRef()
        val isOn = Ref.BooleanRef()
        isOn.element = true

        handler.post(FadeBlinkRunnable(counter, view, isOn, onColor, offColor, handler))
    }

    /**
     * With pad true, 5 becomes "05"; setupPicker uses this as the NumberPicker formatter.
     */
    private fun formatPickerValue(pad: Boolean, value: Int): String {
        return if (pad) value.toString().padStart(2, '0') else value.toString()
    }
    /**
     * Polling loop while the player is playing: it enforces the trimMode bounds, applies fades,
     * moves tickSeekBar and reposts itself. Once the player is null or not playing, it calls
     * stopPlayback, resets tickSeekBar to 0 and does not repost.
     */
    private val progressRunnable: Runnable = object : Runnable {
        override fun run() {
            val player = mediaPlayer
            if (player != null && player.isPlaying) {
                var delay = 100L
                try {
                    val currentPosition = player.currentPosition
                    when (trimMode) {
                        0 -> {
                            // trimMode 0: any position outside the range jumps to 1 ms past the
                            // start, and the next check waits 400 ms.
                            if (currentPosition.toFloat() < startPosition || currentPosition.toFloat() > endPosition) {

                                Log.e("TrimAdvancedScreenActiv", "run: sta " )
                                player.seekTo(startPosition.toInt() + 1)
                                delay = 400
                            }
                        }
                        1 -> {
                            // trimMode 1: a position inside the removed range jumps to 1 ms past
                            // its end.
                            if (currentPosition >= startPosition && currentPosition <= endPosition) {

                                player.seekTo((endPosition + 1).toInt())
                                delay = 400
                            }
                        }
                    }
                    // When either fade is set, volume is recomputed and the next check comes after
                    // 200 ms, replacing any 400 ms delay set just above.
                    if (trimController!!.startOffset > 0 || trimController!!.endOffset > 0) {

                        updateFadeVolume(currentPosition)
                        delay = 200
                    }
                    tickSeekBar.setProgress(currentPosition.toFloat())
                } catch (e: IllegalStateException) {
                    // currentPosition or seekTo can throw when the player is in the wrong state;
                    // the loop still reposts with the chosen delay.
                    e.printStackTrace()
                }
                handler.postDelayed(this, delay)
                return
            }
            stopPlayback()
            tickSeekBar.setProgress(0f)
        }
    }

    /**
     * Fade lengths are stored in seconds and turned into milliseconds here. The volume is a linear
     * ramp over the fade window, and full volume applies everywhere else.
     */
    fun updateFadeVolume(position: Int) {
        val startOffset = (trimController?.startOffset ?: 0f) * 1000
        val endOffset = (trimController?.endOffset ?: 0f) * 1000
        val duration = mediaPlayer?.duration ?: 0

        when (trimMode) {
            0 -> {
                val segmentStart = startPosition
                val segmentEnd = endPosition
                val endFadeStart = segmentEnd.toInt() - endOffset.toInt()

                when {
                    // trimMode 0 fades at the range edges, and fade-in wins where the two overlap.
                    // For example, start 10000, fade-in 2 s, position 11000 gives
                    // (11000-10000)/2000 = 0.5.
                    startOffset > 0 && position in segmentStart.toInt()..(segmentStart.toInt() + startOffset.toInt()) -> {
                        val ratio = (position - segmentStart) / startOffset
                        setPlayerVolume(ratio.toFloat())
                    }

                    // Fade-out window ends at the range end. For example, end 30000 and fade-out 3
                    // s give endFadeStart 27000, and position 28500 gives 1-0.5 = 0.5.
                    endOffset > 0 && position in endFadeStart..segmentEnd.toInt() -> {
                        val ratio = (position - endFadeStart) / endOffset
                        setPlayerVolume((1 - ratio).toFloat())
                    }

                    else -> {
                        setPlayerVolume(1.0f)
                    }
                }
            }

            1 -> {
                val fullEndFadeStart = (duration - endOffset).toInt()
                val segmentStart = startPosition.toInt()
                val segmentEnd = endPosition.toInt()

                when {
                    // trimMode 1 fades at the whole track's start and end, because those edges
                    // bound what remains audible. Ratios are clamped to 0 through 1.
                    startOffset > 0 && position in 0..startOffset.toInt() -> {
                        val ratio = position / startOffset
                        setPlayerVolume(MathUtils.clamp(ratio, 0f, 1f))
                    }

                    // For example, duration 60000 and fade-out 4 s give a window from 56000, and
                    // position 59000 gives 1-0.75 = 0.25.
                    endOffset > 0 && position in fullEndFadeStart..duration -> {
                        val ratio = (position - fullEndFadeStart) / endOffset
                        setPlayerVolume(MathUtils.clamp((1 - ratio), 0f, 1f))
                    }

                    position in segmentStart..segmentEnd -> {
                        setPlayerVolume(1.0f)
                    }

                    else -> {
                        setPlayerVolume(1.0f)
                    }
                }
            }
        }
    }

    private fun setupPicker(
        picker: NumberPicker,
        min: Int,
        max: Int,
        value: Int,
        pad: Boolean = false
    ) {
        picker.minValue = min
        picker.maxValue = max
        // Clamps the starting value into the picker's range, so 75 with a 0 to 59 range shows 59.
        picker.value = MathUtils.clamp(value, min, max)
        picker.setFormatter { formatPickerValue(pad, it) }
    }

    private fun syncPickerRanges(
        min: NumberPicker,
        sec: NumberPicker,
        ms: NumberPicker,
        duration: Int,
        hour: NumberPicker
    ) {
        // Lowers each smaller unit's maximum so the entered time cannot exceed duration, given the
        // larger units already chosen. For example, duration 125400 with 0 h, 2 min, 5 s leaves
        // 400 ms, giving a tenths max of 4. Seconds max is min(59, 5400/1000) = 5 and minutes max
        // is min(59, 2) = 2.
        val hours = hour.value
        val minutes = min.value
        val seconds = sec.value


        // Tenths of a second are not counted when bounding the tenths picker
        val currentMillis = hours * 3600000 + minutes * 60000 + seconds * 1000
        val remaining = duration - currentMillis
        val maxMs = when {
            remaining < 0 -> 0
            remaining >= 1000 -> 9
            else -> (remaining / 100).coerceAtLeast(0)
        }
        // A current value above the new max is pulled down to it; a negative bound is floored at 0
        // for maxValue.
        ms.maxValue = maxMs
        if (ms.value > maxMs) ms.value = maxMs


        val baseWithHoursMinutes = hours * 3600000 + minutes * 60000
        val maxSec =
            minOf(59, (duration - baseWithHoursMinutes) / 1000)
        sec.maxValue = maxSec.coerceAtLeast(0)
        if (sec.value > maxSec) sec.value = maxSec


        val maxMin = minOf(59, (duration - hours * 3600000) / 60000
        )
        min.maxValue = maxMin.coerceAtLeast(0)
        if (min.value > maxMin) min.value = maxMin
    }

    private fun showVolumeDialog() {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_fade_in_out, null)
        dialog.setContentView(view)


        val ivFadeClose = view.findViewById<ImageView>(R.id.ivFadeClose)!!
        val seekFadeIn = view.findViewById<SeekBar>(R.id.seekFadeIn)!!
        val seekFadeOut = view.findViewById<SeekBar>(R.id.seekFadeOut)!!
        val labelFadeIn = view.findViewById<TextView>(R.id.tvFadeInLabel)!!
        val labelFadeOut = view.findViewById<TextView>(R.id.tvFadeOutLabel)!!


        // Listeners go on before progress is set, so restoring a non-zero fade also updates its
        // label through the listener.
        seekFadeIn.setOnSeekBarChangeListener(
            FadeInSeekListener(
                labelFadeIn,
                this
            )
        )
        seekFadeOut.setOnSeekBarChangeListener(
            FadeOutSeekListener(
                labelFadeOut,
                this
            )
        )


        // Progress is in tenths of a second: a 1.5 s offset restores as 15.
        seekFadeIn.setProgress(
            (trimController!!.startOffset * 10).toInt(), true
        )
        seekFadeOut.setProgress((trimController!!.endOffset * 10).toInt(), true)


        ivFadeClose.setOnClickListener { dialog.dismiss() }
        dialog.setOnDismissListener {

            // The fade icon shows vol_on when either offset is non-zero and vol_mute otherwise.
            if (trimController!!.startOffset > 0 || trimController!!.endOffset > 0) {
                fadeImageView.setImageResource(R.drawable.vol_on)
            } else {
                fadeImageView.setImageResource(R.drawable.vol_mute)
            }

            var effectiveDuration: Float

            // Audible length is the range width in trimMode 0, and the track minus the removed
            // range in trimMode 1.
            when (trimMode) {
                0 -> {

                    effectiveDuration = endPosition - startPosition
                }

                1 -> {
                    effectiveDuration =
                        (mediaPlayer?.duration?.toFloat() ?: 0f) - (endPosition - startPosition)
                }

                else -> {
                    effectiveDuration = mediaPlayer?.duration?.toFloat() ?: 0f
                }
            }


            // When the fades together exceed the audible length, both shrink by the same ratio.
            // For example, 4000 ms audible with fades of 3 s and 2 s gives ratio 0.8, so 2.4 s and
            // 1.6 s.
            val totalFadeDuration =
                (trimController!!.startOffset + trimController!!.endOffset) * 1000
            if (totalFadeDuration > effectiveDuration) {
                val ratio = effectiveDuration / totalFadeDuration

                trimController!!.startOffset =
                    trimController!!.startOffset * ratio
                trimController!!.endOffset =
                    trimController!!.endOffset * ratio



                Toast.makeText(
                    this,
                    "Fade-in and fade-out durations adjusted to fit within the song duration.",
                    Toast.LENGTH_SHORT
                ).show()
            }

            // Playback restarts from the beginning of the audible area, so the new fades are heard
            // from the start.
            seekToStart()
        }


        dialog.show()
    }

    private fun rewindPlayback() {
        val player = mediaPlayer!!
        // Goes back 5 s, floored at 0. In trimMode 0 it is not allowed before the start. In
        // trimMode 1, landing strictly inside the removed range jumps to 2 s before it: with 10000
        // to 20000, 22000 goes to 17000 and then 8000.
        var targetPosition = maxOf((player.currentPosition - 5000).toDouble(), 0.0).toInt()
        when (trimMode) {
            0 -> {
                if (targetPosition.toFloat() < startPosition) {
                    targetPosition = startPosition.toInt()
                }
            }

            1 -> {
                if (targetPosition.toFloat() > startPosition && targetPosition.toFloat() < endPosition) {
                    targetPosition = maxOf(0f, startPosition - 2000).toInt()
                }
            }
        }
        player.seekTo(targetPosition)
    }

    /**
     * trimMode 0 seeks to the range start; any other mode seeks to the track start.
     */
    fun seekToStart() {
        when (trimMode) {
            0 -> {
                mediaPlayer?.let { player ->
                    player.seekTo(startPosition.toInt())
                }
            }

            else -> {
                mediaPlayer?.let { player ->
                    player.seekTo(0)
                }
            }
        }
    }

    private fun nudgeStartBack() {
        // Below 1 s the start snaps to 0; otherwise it moves back one step. The player seeks there
        // before the bar is updated.
        if (startPosition >= 1000f) {
            startPosition -= stepValues[stepIndex]
        } else {
            startPosition = 0f
        }
        mediaPlayer!!.seekTo(startPosition.toInt())
        trimSeekBar.setProgress(startPosition, endPosition)
    }

    private fun nudgeStartForward() {
        // The start advances one step only while the range is wider than 1 s.
        if (endPosition - startPosition > 1000f) {
            startPosition += stepValues[stepIndex]
        }
        mediaPlayer!!.seekTo(startPosition.toInt())
        trimSeekBar.setProgress(startPosition, endPosition)
    }

    private fun nudgeEndBack() {
        // The end moves back one step only while the range is wider than 1 s. The seek mirrors
        // rangeListener: 3 s before the end in trimMode 0 when there is room.
        if (endPosition - startPosition > 1000f) {
            endPosition -= stepValues[stepIndex]
        }
        mediaPlayer!!.seekTo(
            if (trimMode == 0 && endPosition.toInt() - 3000 > startPosition) {
                (endPosition.toInt() - 3000)
            } else {
                endPosition.toInt()
            })
        trimSeekBar.setProgress(startPosition, endPosition)
    }

    private fun nudgeEndForward() {
        // Steps the end forward, snapping to trackLength when within 1 s of it or when the step
        // overshoots. For example, trackLength 60000, end 58000 and step 5000 give 63000, clamped
        // to 60000.
        if (endPosition < trackLength - 1000f) {
            endPosition += stepValues[stepIndex]
        } else {
            endPosition = trackLength.toFloat()
        }
        if (endPosition > trackLength) {
            endPosition = trackLength.toFloat()
        }
        if (startPosition < 0) {
            startPosition = 0f
        }
        mediaPlayer!!.seekTo(
            if (trimMode == 0 && endPosition.toInt() - 3000 > startPosition) {
                (endPosition.toInt() - 3000)
            } else {
                endPosition.toInt()
            })
        trimSeekBar.setProgress(startPosition, endPosition)
    }

    fun closeScreen() {
        finish() // Screen band karne mein madad karega
    }

    /**
     * Formats as hours:minutes:seconds.tenths, so 3723456 gives 01:02:03.4.
     */
    fun formatTime(milliseconds: Int): String {
        val hours = (milliseconds / (1000 * 60 * 60))
        val minutes = (milliseconds % (1000 * 60 * 60) / (1000 * 60))
        val seconds = ((milliseconds % (1000 * 60)) / 1000)
        val ms = ((milliseconds % 1000) / 100)

        return String.format("%02d:%02d:%02d.%d", hours, minutes, seconds, ms)
    }

    fun showTimePicker(isStart: Boolean) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_time_picker, null)
        val hourPicker =
            dialogView.findViewById<NumberPicker>(R.id.hours_picker)!!
        val minutePicker =
            dialogView.findViewById<NumberPicker>(R.id.minutes_picker)!!
        val secondPicker =
            dialogView.findViewById<NumberPicker>(R.id.seconds_picker)!!
        val msPicker =
            dialogView.findViewById<NumberPicker>(R.id.milliseconds_picker)!!

        // The hour picker's max is the whole hours in the track; pickers start from the current
        // start or end value split into units.
        val duration = mediaPlayer?.duration ?: 0
        val durationHours = duration / 1000 / 3600

        val currentValue = if (isStart) startPosition.toInt() else endPosition.toInt()
        val initialHours = (currentValue / 3600000)
        val initialMinutes = (((currentValue % 3600000) / 60000))
        val initialSeconds = (((currentValue % 60000) / 1000))
        val initialMs = (((currentValue % 1000) / 100))
        setupPicker(hourPicker, 0, durationHours, initialHours, true)
        setupPicker(minutePicker, 0, 59, initialMinutes, true)
        setupPicker(secondPicker, 0, 59, initialSeconds, true)
        setupPicker(msPicker, 0, 9, initialMs, false)


        // Run once up front and again on every hour, minute or second change, so the smaller units
        // never allow a time past duration.
        syncPickerRanges(minutePicker, secondPicker, msPicker, duration, hourPicker)

        minutePicker.setOnValueChangedListener { _, _, _ ->
            syncPickerRanges(
                minutePicker,
                secondPicker,
                msPicker,
                duration,
                hourPicker
            )
        }
        secondPicker.setOnValueChangedListener { _, _, _ ->
            syncPickerRanges(
                minutePicker,
                secondPicker,
                msPicker,
                duration,
                hourPicker
            )
        }
        hourPicker.setOnValueChangedListener { _, _, _ ->
            syncPickerRanges(
                minutePicker,
                secondPicker,
                msPicker,
                duration,
                hourPicker
            )
        }

        val builder = AlertDialog.Builder(this)
        builder.setTitle(if (isStart) "Select start time" else "Select end time")
        builder.setView(dialogView)
        // The total is rebuilt from the four units, with tenths times 100. AlertDialog closes on
        // OK either way, so a rejected time only shows a toast and changes nothing.
        builder.setPositiveButton(
            "OK",
            DialogInterface.OnClickListener { dialog, which ->
                val selectedTime =
                    hourPicker.value * 1000 * 3600 + minutePicker.value * 1000 * 60 + secondPicker.value * 1000 + msPicker.value * 100


                if (selectedTime > duration) {
                    Toast.makeText(
                        this,
                        "Time exceeds track length",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@OnClickListener
                }


                // Start must stay strictly below the end, and the end strictly above the start;
                // equal values are rejected.
                if (isStart && selectedTime >= endPosition) {
                    Toast.makeText(
                        this,
                        "Start must be before End",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@OnClickListener
                }
                if (!isStart && selectedTime <= startPosition) {
                    Toast.makeText(
                        this,
                        "End must be after Start",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@OnClickListener
                }


                if (isStart) {
                    startPosition = selectedTime.toFloat()
                } else {
                    endPosition = selectedTime.toFloat()
                }
                // Moving the thumbs lets rangeListener pass the new bounds on to trimController.
                trimSeekBar.setProgress(startPosition, endPosition)
            })
        builder.setNegativeButton("Cancel", null)
        builder.show()
    }

    override fun onResume() {
        super.onResume()
        // Clears the presenter-wide saved flag each time the screen returns to the foreground.
        if (TrimAdvancedPresenter.saved) {
            TrimAdvancedPresenter.saved = false
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Reads the whole file into memory in 1 KB chunks. A null path or any I/O error yields an
     * empty array instead of throwing.
     */
    fun readFileBytes(filePath: String?): ByteArray {
        return try {
            FileInputStream(filePath).use { inputStream ->
                val outputStream =
                    ByteArrayOutputStream()
                val buffer = ByteArray(1024)
                var bytesRead: Int
                while ((inputStream.read(buffer).also { bytesRead = it }) != -1) {
                    outputStream.write(buffer, 0, bytesRead)
                }
                outputStream.toByteArray()
            }
        } catch (e: Exception) {
            ByteArray(0) // Return empty array if there's an error
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses rather than stops, so the prepared player can resume from the same position.
        pausePlaying()
    }

    /**
     * super is not called, so back does not finish this Activity here. It opens
     * SelectScreenActivity with 10002 and asks trimController to refresh.
     */
    override fun onBackPressed() {
        SelectScreenActivity.start(MusicEditorApplication.applicationContext(), 10002)
        trimController!!.refreshActivity()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The field is cleared after release, so a still-queued progressRunnable sees no player
        // and takes its stop branch.
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        EventBusHelper.unregister(this)
    }

    /**
     * Touches not consumed by a view are reported as unhandled by the Activity.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Delivered on the main thread; a null event or a null audio is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTrimAdvancedSelectAudioEvent(event: TrimAdvancedSelectEvent?) {
        // The screen starts again on the picked file, the way it starts on its "AUDIO" extra.
        if (event?.audio != null) {
            intent.putExtra("AUDIO", event.audio)
            recreate()
        }
    }

    companion object Launcher{
        /**
         * Static, so the last title text survives recreate() and new instances of this screen.
         */
        @JvmField
        var lastTitle: String? = null

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application, start this
         * screen.
         */
        @SuppressLint("WrongConstant")
        @JvmStatic
        fun startScreen(context: Context, audio: Audio?) {
            val intent = Intent(context, TrimAdvancedScreenActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("AUDIO", audio)
            context.startActivity(intent)
        }

        /**
         * Same as startScreen but tags the intent with TRIM_FOR_OTHER_MODULE, which initUI turns
         * into isFromOtherModule.
         */
        fun launchForOtherModule(context: Context, audio: Audio?) {
            val intent = Intent(context, TrimAdvancedScreenActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.setAction("TRIM_FOR_OTHER_MODULE")
            intent.putExtra("AUDIO", audio)
            context.startActivity(intent)
        }
    }
}

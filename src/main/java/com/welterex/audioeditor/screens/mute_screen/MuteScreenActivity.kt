/*
 * Displays one audio file and lets the user pick a start and end on it. It reads the file named by
 * the "AUDIO" extra, draws its waveform, plays it on a looping MediaPlayer and shows the selection
 * on a RangeSeekBar, with four buttons that move either edge by one second. Clicks on save, play,
 * pause and the file picker, and every range change, go to MuteScreenPresenter. The player, both
 * seek bars and trimStart/trimEnd are shared state: while playing, a 100 ms polling runnable
 * copies the player position into the bars, and user drags or nudges seek the player. initData
 * must create the presenter before initUI runs, because initUI and the listeners use it with !!;
 * onDestroy releases the player and unregisters from EventBus.
 */
package com.welterex.audioeditor.screens.mute_screen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.welterex.audioeditor.MusicEditorApplication
import com.welterex.audioeditor.R
import com.welterex.audioeditor.audiowave.AudioWaveView
import com.welterex.audioeditor.jaygoo.widget.RangeSeekBar
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import com.welterex.audioeditor.tickseekbar.TickSeekBar
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.Audio
import unnamed.BaseActivity
import unnamed.EventBusHelper
import unnamed.GradientUtils
import unnamed.MuteScreenPresenter
import unnamed.OnSeekChangeListener
import unnamed.RangeChangeListener
import unnamed.TickSeekParams
import unnamed.DurationFormatter
import unnamed.TrimAdvancedSelectEvent
import unnamed.WindowUtils
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.util.concurrent.TimeUnit

/**
 * The lateinit views are bound in initUI, so reading any of them before then throws
 * UninitializedPropertyAccessException.
 */
class MuteScreenActivity : BaseActivity() {
    // --- View Variables ---
    lateinit var audioWaveView: AudioWaveView
    /**
     * Its left and right values are passed straight to seekTo, so they are in the player's
     * milliseconds.
     */
    private lateinit var trimSeekBar: RangeSeekBar
    lateinit var tickSeekBar: TickSeekBar
    /**
     * playViewMute and pauseViewMute are toggled as a pair: startPlayback and pausePlaying each
     * show one and hide the other.
     */
    lateinit var playViewMute: ImageView
    lateinit var pauseViewMute: ImageView
    lateinit var playSeekBar: SeekBar
    private lateinit var backView: ImageView

    /**
     * The green buttons move trimStart and the red buttons move trimEnd by 1000 ms; the minus
     * buttons step back and the plus buttons step forward.
     */
    lateinit var greenMini: ImageView
    lateinit var greenPlus: ImageView
    lateinit var redMini: ImageView
    lateinit var redPlus: ImageView

    /**
     * Read from the "AUDIO" extra in initUI; its path feeds both the waveform reader and the
     * player.
     */
    private var audio: Audio? = null
    /**
     * Null before initMediaPlayer and after onDestroy; the null checks in startPlayback,
     * stopPlayback and progressRunnable rely on this.
     */
    private var mediaPlayer: MediaPlayer? = null

    // Trimming ranges (start and end in milliseconds)
    var trimStart: Float = 0f
    /**
     * Both values are overwritten on every range change; the nudge methods keep trimStart at or
     * above 0 and trimEnd at or below durationMs.
     */
    var trimEnd: Float = 0f
    /**
     * Set once in initUI from the prepared player and used as the cap in nudgeTrimEndForward.
     */
    var durationMs: Int = 0

    private lateinit var saveView: TextView
    private var nameText: TextView? = null
    private var durationText: TextView? = null
    private var sizeText: TextView? = null
    private var extensionText: TextView? = null
    private var pathText: TextView? = null
    private var titleText: TextView? = null
    private var selectionLengthText: TextView? = null
    private var secondaryTitle: TextView? = null
    private var endTimeText: TextView? = null
    private var timeText: TextView? = null

    companion object {
        /**
         * Static, so it outlives the activity; setTitleText stores the last title shown here.
         */
        @JvmField
        var lastTitle: String? = null

        /**
         * durationView and positionView are static, so code outside the instance can reach the
         * current screen's views; onDestroy clears them only if they still belong to the instance
         * being destroyed.
         */
        @JvmField
        var durationView: TextView? = null

        @JvmField
        var positionView: TextView? = null

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start the screen from a non-activity context; the
         * audio travels as an extra that initUI reads back with getSerializableExtra.
         */
        @JvmStatic
        @SuppressLint("WrongConstant")
        fun start(context: Context, audio: Audio?) {
            val intent = Intent(context, MuteScreenActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("AUDIO", audio)
            context.startActivity(intent)
        }
    }

    /**
     * Every use here dereferences it with !!, so it has to be set before initUI and before the
     * click and range listeners fire.
     */
    var presenter: MuteScreenPresenter? = null

    // --- BaseActivity OVERRIDES ---

    override fun initData() {
        presenter = MuteScreenPresenter(this)
        EventBusHelper.register(this)
    }

    override fun initUI() {
        WindowUtils.applyWindowStyle(this)
        setContentView(R.layout.activity_mute_screen)

        audio = intent.getSerializableExtra("AUDIO") as Audio?
        if (audio == null) {
            Toast.makeText(this, "No Audio Found!", Toast.LENGTH_SHORT).show()
            finish()
        }

        audioWaveView = findViewById(R.id.audioWaveView)!!

        // Load the waveform from the audio file; only the drawing runs on the IO dispatcher
        try {
            // The bytes are read and fed to the waveform on the IO dispatcher. The try covers the
            // launch, not the work done later inside the coroutine.
            lifecycleScope.launch(Dispatchers.IO) {
                // readFileBytes returns an empty array on any read failure, so the waveform
                // receives no samples instead of an exception.
                val audioBytes = readFileBytes(audio?.path)
                audioWaveView.setRawData(audioBytes) {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Bound here, ahead of initMediaPlayer, because that method sets this bar's range.
        tickSeekBar = findViewById(R.id.tickSeekBar)!!

        // prepare() inside this call is synchronous, so the duration read later in this method is
        // already known.
        initMediaPlayer()

        // Initialize Views
        backView = findViewById(R.id.backView)!!
        backView.setOnClickListener { v: View? ->
            onBackPressed()
        }
        saveView = findViewById(R.id.saveView)!!

        GradientUtils.applyGradient(
            saveView,
            ContextCompat.getColor(applicationContext, R.color.green_start),
            ContextCompat.getColor(applicationContext, R.color.himachal_red),
        )
        saveView.setOnClickListener(onClickListener)
        // Save and the select-audio button share onClickListener, which passes only the view id to
        // the presenter.
        findViewById<View>(R.id.btn_select_audio)!!.setOnClickListener(onClickListener)

        nameText = findViewById(R.id.textW)!!
        durationText = findViewById(R.id.durationText)!!
        sizeText = findViewById(R.id.textT)!!
        extensionText = findViewById(R.id.textN)!!
        pathText = findViewById(R.id.textP)!!
        titleText = findViewById(R.id.titleText)!!
        selectionLengthText = findViewById(R.id.textS)!!
        secondaryTitle = findViewById(R.id.secondaryTitle)!!
        endTimeText = findViewById(R.id.textQ)!!

        // SeekBar for selection
        trimSeekBar = findViewById(R.id.trimSeekBar)!!
        trimSeekBar.setOnRangeChangedListener(rangeListener)
        trimSeekBar.isEnabled = true
        timeText = findViewById(R.id.timeText)!!

        // Seekbar for playback
        tickSeekBar.setOnSeekChangeListener(
            object : OnSeekChangeListener {
                override fun onSeeking(tickSeekParams: TickSeekParams) {
                    val progress = tickSeekParams.progress
                    val fromUser = tickSeekParams.fromUser
                    if (fromUser) {
                        // Progress is in milliseconds because initMediaPlayer set the bar's max to
                        // the player duration, so it goes straight to seekTo.
                        mediaPlayer!!.seekTo(progress)
                        handler.postDelayed(progressRunnable, 100)
                    }
                }

                override fun onStartTrackingTouch(seekBar: TickSeekBar) {
                    // No-op
                }

                override fun onStopTrackingTouch(seekBar: TickSeekBar) {
                    // Polling restarts once when the drag ends.
                    handler.removeCallbacks(progressRunnable)
                    handler.postDelayed(progressRunnable, 100)
                }
            },
        )

        positionView = findViewById(R.id.positionView)!!
        durationView = findViewById(R.id.durationView)!!
        playViewMute = findViewById(R.id.playViewMute)!!
        playViewMute.setOnClickListener(onClickListener)
        pauseViewMute = findViewById(R.id.pauseViewMute)!!
        pauseViewMute.setOnClickListener(onClickListener)
        playSeekBar = findViewById(R.id.playSeekBar)!!
        playSeekBar.min = 0
        // The max is in milliseconds, matching the currentPosition that progressRunnable writes
        // into progress.
        playSeekBar.max = mediaPlayer!!.duration
        playSeekBar.setOnSeekBarChangeListener(
            object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar,
                    progress: Int,
                    fromUser: Boolean,
                ) {
                    if (fromUser) {
                        mediaPlayer!!.seekTo(progress)
                        handler.postDelayed(progressRunnable, 100)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {
                    // Pausing the poll while the thumb is held keeps progressRunnable from moving
                    // the thumb under the finger.
                    handler.removeCallbacks(progressRunnable)
                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {
                    // No-op
                }
            },
        )

        // +/- Buttons
        greenMini = findViewById<ImageView>(R.id.greenMini)!!
        greenPlus = findViewById<ImageView>(R.id.greenPlus)!!
        redMini = findViewById<ImageView>(R.id.redMini)!!
        redPlus = findViewById<ImageView>(R.id.redPlus)!!

        // Assign click listeners
        greenMini.setOnClickListener { view: View? -> nudgeTrimStartBack() }
        greenPlus.setOnClickListener { view: View? -> nudgeTrimStartForward() }
        redMini.setOnClickListener { view: View? -> nudgeTrimEndBack() }
        redPlus.setOnClickListener { view: View? -> nudgeTrimEndForward() }

        durationMs = mediaPlayer!!.duration


        val minimizeLeftPos = findViewById<ImageView>(R.id.iv_player_pos_minimize_left)!!
        val maximizeLeftPos = findViewById<ImageView>(R.id.iv_player_pos_maximize_left)!!
        // minimizeLeftPos jumps forwardMs (30 s) ahead and maximizeLeftPos 10 s back; on the
        // right, minimize goes 3 s forward and maximize 3 s back.
        minimizeLeftPos.setOnClickListener { v: View? ->
            this.seekForward()
        }
        maximizeLeftPos.setOnClickListener { v: View? ->
            this.seekBack10s()
        }

        val minimizeRightPos = findViewById<ImageView>(R.id.iv_player_pos_minimize_right)!!
        val maximizeRightPos = findViewById<ImageView>(R.id.iv_player_pos_maximize_right)!!
        minimizeRightPos.setOnClickListener { v: View? ->
            this.seekForward3s()
        }
        maximizeRightPos.setOnClickListener { v: View? ->
            this.seekBack3s()
        }
        // The audio is shown once the views above are bound.
        presenter!!.loadAudioFromIntent(intent)
    }

    fun getActivity(): Activity {
        return this
    }

    fun finishScreen() {
        finish()
    }

    fun onAudioLoaded(audio: Audio?) {
    }

    /**
     * Media Player Initialization
     */
    private fun initMediaPlayer() {
        try {
            mediaPlayer = MediaPlayer()

            mediaPlayer!!.setDataSource(audio!!.path)
            mediaPlayer!!.prepare()
            // With looping on, playback wraps to the start at the end of the file instead of
            // completing.
            mediaPlayer!!.isLooping = true

            tickSeekBar.setMin(0f)
            // The tick bar spans the whole file in milliseconds, e.g. 0 to 180000 for a
            // three-minute track.
            tickSeekBar.setMax(mediaPlayer!!.duration.toFloat())

            mediaPlayer!!.setOnPreparedListener { startPlayback() }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, "Error initializing media player", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Handler to update seekbar progress
     */
    private val handler = Handler()
    /**
     * Runs every 100 ms while playing and copies the player position into both bars and
     * positionView. When the player is null or not playing it stops reposting itself, so every
     * start of playback has to post it again.
     */
    private val progressRunnable: Runnable =
        object : Runnable {
            override fun run() {
                if (mediaPlayer == null || !mediaPlayer!!.isPlaying) {
                    stopPlayback()
                    return
                }
                try {
                    val currentPosition = mediaPlayer!!.currentPosition

                    playSeekBar.progress = currentPosition
                    tickSeekBar.setProgress(currentPosition.toFloat())

                    // positionView is static and dereferenced with !!; it stays set until
                    // onDestroy clears it.
                    positionView!!.text = DurationFormatter.format(currentPosition)
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
                handler.postDelayed(this, 100)
            }
        }

    /**
     * Worked example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so "02:05". Minutes do
     * not wrap at the hour, so 3725000 ms gives "62:05".
     */
    private fun formatTime(milliseconds: Long): String = String.format(
        "%02d:%02d",
        TimeUnit.MILLISECONDS.toMinutes(milliseconds),
        TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)),
    )

    /**
     * Main click listener, forwards the clicked view id to the presenter
     */
    private val onClickListener =
        View.OnClickListener { view: View? ->
            presenter!!.onMenuItemClick(view!!.id)
        }

    // continuous seeking configuration
    private val repeatDelayMs = 300 // Time between seek actions for continuous movement
    /**
     * Step used only by seekForward; forwardRunnable and rewindRunnable use the 3 s methods,
     * repeated every repeatDelayMs.
     */
    private val forwardMs = 30 * 1000
    /**
     * Once posted, each of these runnables reposts itself every 300 ms. uiHandler is private, and
     * in this class only onDestroy removes them.
     */
    private val forwardRunnable: Runnable =
        object : Runnable {
            override fun run() {
                seekForward3s()
                uiHandler.postDelayed(this, repeatDelayMs.toLong())
            }
        }
    private val rewindRunnable: Runnable =
        object : Runnable {
            override fun run() {
                seekBack3s()
                uiHandler.postDelayed(this, repeatDelayMs.toLong())
            }
        }
    private val uiHandler = Handler()
    private val tenSecondsMs = 10 * 1000
    private val threeSecondsMs = 3 * 1000

    // Use instance seek steps
    fun seekForward() {
        // Clamped to the duration: at 45000 ms in a 60000 ms file the target is min(75000, 60000)
        // = 60000.
        val newPos = minOf(mediaPlayer!!.currentPosition + forwardMs, mediaPlayer!!.duration)
        mediaPlayer!!.seekTo(newPos)
    }

    fun seekBack10s() {
        // Clamped at zero: from 4000 ms, 4000 - 10000 = -6000 becomes 0.
        val newPos = kotlin.math.max(mediaPlayer!!.currentPosition - tenSecondsMs, 0)
        mediaPlayer!!.seekTo(newPos)
    }

    fun seekForward3s() {
        val newPos = minOf(mediaPlayer!!.currentPosition + threeSecondsMs, mediaPlayer!!.duration)
        mediaPlayer!!.seekTo(newPos)
    }

    fun seekBack3s() {
        val newPos = kotlin.math.max(mediaPlayer!!.currentPosition - threeSecondsMs, 0)
        mediaPlayer!!.seekTo(newPos)
    }

    // Start position -1s
    private fun nudgeTrimStartBack() {
        // No check against trimEnd is needed, because moving the start back only widens the
        // selection: 1500 becomes 500 and 800 becomes 0.
        if (trimStart >= 1000f) trimStart -= 1000f
        else trimStart = 0f
        // The player jumps to the moved edge so the user hears it; the bar is then redrawn from
        // both stored values.
        mediaPlayer!!.seekTo(trimStart.toInt())

        trimSeekBar.setProgress(trimStart, trimEnd)
    }

    // End position -1s
    private fun nudgeTrimEndBack() {
        // The end moves only while more than 1000 ms separates the edges, so it stays above the
        // start: start 2000 and end 3500 give 2500, but end 3000 stays put. The seek below runs
        // either way.
        if (trimEnd - trimStart > 1000f) trimEnd -= 1000f
        mediaPlayer!!.seekTo(trimEnd.toInt())

        trimSeekBar.setProgress(trimStart, trimEnd)
    }

    // Start position +1s
    private fun nudgeTrimStartForward() {
        // Uses the same gap rule as nudgeTrimEndBack, so the start stays strictly below the end:
        // 2000/3500 becomes 3000/3500.
        if (trimEnd - trimStart > 1000f) trimStart += 1000f
        mediaPlayer!!.seekTo(trimStart.toInt())

        trimSeekBar.setProgress(trimStart, trimEnd)
    }

    // End position +1s, capped at the duration
    private fun nudgeTrimEndForward() {
        // If current end is less than the maximum duration minus the increment, we can nudge forward.
        if (trimEnd < durationMs - 1000f) trimEnd += 1000f
        else trimEnd = durationMs.toFloat()

        // Example with durationMs 60000: trimEnd 30000 becomes 31000, while 59500 is not below
        // 59000 and snaps to 60000.
        if (trimEnd > durationMs) {
            trimEnd = durationMs.toFloat()
        }
        if (trimStart < 0f) {
            trimStart = 0f
        }
        mediaPlayer!!.seekTo(trimEnd.toInt())

        trimSeekBar.setProgress(trimStart, trimEnd)
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks. A null or unreadable path, or any
     * other exception, gives an empty array, and use closes the stream on both paths.
     */
    fun readFileBytes(path: String?): ByteArray {
        try {
            FileInputStream(path).use { fis ->
                val baos = ByteArrayOutputStream()
                val data = ByteArray(1024)
                var bytesRead = 0
                while ((fis.read(data).also { bytesRead = it }) != -1) {
                    baos.write(data, 0, bytesRead)
                }
                return baos.toByteArray()
            }
        } catch (e: Exception) {
            return ByteArray(0)
        }
    }

    /**
     * RangeSeekBar listener implemented in the Activity
     */
    private val rangeListener =
        object : RangeChangeListener {
            override fun onStartTracking(view: RangeSeekBar, isLeft: Boolean) {
                // No-op
            }

            override fun onStopTracking(view: RangeSeekBar, isLeft: Boolean) {
                // No-op
            }

            // Each thumb is compared with the stored value before it is overwritten, so only a
            // moved thumb seeks the player; if both moved, the end seek runs last and wins. E.g.
            // stored 1000/5000 and a drag to 1500/5000 seeks to 1500.
            override fun onRangeChanged(
                view: RangeSeekBar,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                if (isFromUser) {
                    if (trimStart != leftValue) {
                        mediaPlayer!!.seekTo(leftValue.toInt())
                    }

                    if (trimEnd != rightValue) {
                        mediaPlayer!!.seekTo(rightValue.toInt())
                    }
                }

                // Stored and forwarded to the presenter on every change, including changes not
                // made by the user.
                trimStart = leftValue
                trimEnd = rightValue
                presenter!!.updateRange(trimStart, trimEnd)
            }
        }

    /**
     * setRange changes the bar's bounds, not the selection; exceptions from it are swallowed.
     */
    fun setTrimRange(start: Float, end: Float) {
        try {
            trimSeekBar.setRange(start, end)
        } catch (e: Exception) {
            e.message
        }
    }

    fun updateTrimSeekBar(start: Float, end: Float) {
        trimSeekBar.setProgress(start, end)
    }

    /**
     * Starts the player, starts the 100 ms poll and shows the pause icon in place of the play
     * icon.
     */
    fun startPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer!!.start()
            handler.postDelayed(progressRunnable, 100)
            playViewMute.visibility = View.GONE
            pauseViewMute.visibility = View.VISIBLE
        }
    }

    /**
     * Does nothing unless the player is playing, so the call from progressRunnable after playback
     * has ended has no effect; the icons are left as they are.
     */
    fun stopPlayback() {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {
                mediaPlayer!!.stop()
                handler.removeCallbacks(progressRunnable)
            }
        }
    }

    /**
     * Each call starts another self-repeating chain, so two calls run two chains side by side.
     */
    fun startForwardTicks() {
        uiHandler.post(forwardRunnable)
    }

    fun startRewindTicks() {
        uiHandler.post(rewindRunnable)
    }

    /**
     * Pauses only while playing and keeps the position; onPause calls it so playback halts when
     * the screen leaves the foreground.
     */
    fun pausePlaying() {
        val player = mediaPlayer!!

        if (player.isPlaying) {
            player.pause()
            handler.removeCallbacks(progressRunnable)
            playViewMute.visibility = View.VISIBLE
            pauseViewMute.visibility = View.GONE
        }
    }

    fun setDurationText(text: String?) {
        durationText!!.setText(text)
    }

    fun setTextN(text: String?) {
        extensionText!!.setText(text)
    }

    fun setTextP(text: String?) {
        pathText!!.setText(text)
    }

    fun setTextT(text: String?) {
        sizeText!!.setText(text)
    }

    fun setTextS(text: String?) {
        selectionLengthText!!.setText(text)
    }

    /**
     * Writes the title into both title views and keeps it in the static lastTitle.
     */
    fun setTitleText(text: String?) {
        titleText!!.setText(text)
        secondaryTitle!!.setText(text)

        lastTitle = text
    }

    fun setTextW(text: String?) {
        nameText!!.setText(text)
    }

    // Time/Position update logic
    fun setTimeText(text: String?) {
        timeText!!.setText(text)
        endTimeText!!.setText(text)
        durationView!!.setText(text)
    }

    override fun onDestroy() {
        super.onDestroy()
        uiHandler.removeCallbacks(forwardRunnable)
        uiHandler.removeCallbacks(rewindRunnable)
        // The identity check leaves these static references alone when another instance of this
        // screen has already put its own views there.
        if (positionView?.context === this) positionView = null
        if (durationView?.context === this) durationView = null
        // Releasing and nulling the player lets a later poll run see it as gone and stop.
        if (mediaPlayer != null) {
            mediaPlayer!!.release()
            mediaPlayer = null
        }
        // Balances the register call in initData.
        EventBusHelper.unregister(this)
    }

    // --- EventBus and Custom Overrides ---
    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
        pausePlaying()
    }

    override fun onBackPressed() {
        // super.onBackPressed() is not called; the presenter closes the screen. The select screen
        // is started from the application context.
        SelectScreenActivity.start(MusicEditorApplication.applicationContext(), 10013)
        presenter!!.close()
    }

    /**
     * Returning false leaves any touch the views did not consume unhandled at activity level.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTrimAdvancedSelectAudioEvent(event: TrimAdvancedSelectEvent?) {
        // The screen starts again on the picked file, the way it starts on its "AUDIO" extra.
        if (event?.audio != null) {
            // The extra is written into this activity's own intent, which recreate() hands to the
            // new instance.
            intent.putExtra("AUDIO", event.audio)
            recreate()
        }
    }


    override fun onResume() {
        super.onResume()
        // Reset the presenter's save flag
        if (MuteScreenPresenter.saveDone) {
            // The flag lives in the presenter's companion, so it survives across instances; it is
            // cleared each time this screen returns to the foreground.
            MuteScreenPresenter.saveDone = (false)
        }
    }
}

/*
 * Shows one audio file's details on a Compose screen, lets the user pick channel count, bitrate
 * and sample rate, previews the file with a MediaPlayer, and saves a compressed copy through
 * CompressTask before opening the details screen for the result. onCreate reads the AudioFile
 * extra, registers for bus events, installs the static holders and fills the detail texts, then
 * sets the content. Compose state fields carry every value the UI shows, so handlers, task
 * callbacks and the static holders only write those fields. A 100 ms Handler loop copies the
 * player position into the slider state while playback runs. onDestroy releases the player,
 * unregisters, and clears the static holders only if this instance installed them.
 */
package com.welterex.audioeditor.screens.compress_screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welterex.audioeditor.MusicEditorApplication
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale
import unnamed.AudioEditorAppTheme
import unnamed.AudioFile
import unnamed.SegmentedSlider
import unnamed.AudioTask
import unnamed.CompressTask
import unnamed.ExportTracker
import unnamed.CompressSelectAudioEvent
import unnamed.AppTopBar
import unnamed.EventBusHelper
import unnamed.NameDialogCompose
import unnamed.FragmentListener
import unnamed.ProcessingDialog
import unnamed.AccentColor
import unnamed.PremiumHelperFacade
import unnamed.ResourceIds
import unnamed.WindowUtils
import unnamed.FileSizeFormatter
import unnamed.DurationFormatter

/**
 * The activity owns the preview player, the main-thread Handler and all screen state; the nested
 * holder classes let code outside the activity write into that state.
 */
class CompressScreenActivity : AppCompatActivity() {
    /**
     * The holders are process-wide statics, so whichever instance ran setupStaticCallbacks last
     * receives every write until onDestroy clears them.
     */
    companion object {
        // Static holders let other code push text, visibility and progress into this screen's state.
        @JvmField
        var pathHolder: TextHolder? = null

        @JvmField
        var showControlsHolder: VisibilityHolder? = null

        @JvmField
        var progressHolder: ProgressHolder? = null

        @JvmField
        var hideControlsHolder: VisibilityHolder? = null

        @JvmField
        var nameHolder: TextHolder? = null

        /**
         * Sends the AudioFile as the "AUDIO" extra, which onCreate reads back with
         * getSerializableExtra; FLAG_ACTIVITY_NEW_TASK lets a non-activity context such as the
         * application start the screen.
         */
        @JvmStatic
        fun launch(context: Context, audioFile: AudioFile) {
            val intent = Intent(context, CompressScreenActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("AUDIO", audioFile)
            }
            context.startActivity(intent)
        }
    }

    /**
     * showSlider, sliderAudio, extensionText and playbackSlider describe the preview slider;
     * setupAudio and setupAudioAt fill them, while resetSlider and closeSlider clear the first
     * two.
     */
    private val showSlider = mutableStateOf(false)
    private val sliderAudio = mutableStateOf<AudioFile?>(null)
    private val extensionText = mutableStateOf("")
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative number; setupAudio writes it
     * back, while setupAudioAt stores a real position.
     */
    private val playbackSlider = mutableFloatStateOf(Float.MIN_VALUE)
    private val titleText = mutableStateOf("")
    private val durationText = mutableStateOf("")
    private val sizeText = mutableStateOf("")
    private val formatText = mutableStateOf("")
    private val pathText = mutableStateOf("")
    private val stereo = mutableStateOf(false)
    /**
     * The defaults here match the else branches in onSaveClicked, which map any unmatched id to
     * 32000 bps and 8000 Hz.
     */
    private val bitrateSel = mutableIntStateOf(ResourceIds.id.bitrate_32k)
    private val sampleRateSel = mutableIntStateOf(ResourceIds.id.sample_rate_8k)
    private val controlsVisible = mutableStateOf(false)
    /**
     * Both placeholders are read from the application context when the activity is constructed, so
     * the application object must already be set up by then.
     */
    private val nameText = mutableStateOf(
        MusicEditorApplication.applicationContext().getString(ResourceIds.string.default_holder_text)
    )
    private val pathInput = mutableStateOf(
        MusicEditorApplication.instance.applicationContext.getString(ResourceIds.string.default_holder_text)
    )
    private val progressMax = mutableIntStateOf(0)
    private val progressValue = mutableIntStateOf(0)
    private val playingState = mutableStateOf(false)
    /**
     * The playback position and total duration are Compose float states, so each write recomposes
     * the slider and the time labels.
     */
    private val playbackPositionState = mutableFloatStateOf(0f)
    private val sliderTotalState = mutableFloatStateOf(0f)
    /**
     * Handler() binds to the looper of the constructing thread, which is the main thread for an
     * activity, so progressRunnable always runs on the UI thread.
     */
    private val handler = Handler()
    private val showNameDialog = mutableStateOf(false)
    private val showProgressDialog = mutableStateOf(false)
    private val progressText = mutableStateOf("")
    private var selectedAudio: AudioFile? = null
    private var player: MediaPlayer? = null
    /**
     * Records the exact TextHolder this instance installed; onDestroy compares it by identity with
     * pathHolder to tell whether a newer instance has since replaced the statics.
     */
    private var ownedPathHolder: TextHolder? = null
    /**
     * isSeeking is true while the user drags the slider and keeps progressRunnable from
     * overwriting the dragged position.
     */
    private var isSeeking = false
    /**
     * conversionDone and navigated are reset at the start of each save; checkIfNavigate uses them
     * so the details screen opens at most once per save.
     */
    private var conversionDone = false
    private var navigated = false

    /**
     * Set to true by the task's onSuccess and set back to false by onResume.
     */
    var isSuccess: Boolean = false

    private val colorBackground = Color(0xFF0A0F15)
    private val colorWhite = Color(0xFFFFFFFF)
    private val colorTextSecondary = Color(0xFF888888)
    private val colorAccent = Color(0xFF02C4FF)
    private val colorAccentDark = Color(0xFF017699)

    private val logTag = "CompressScreenActivity"

    var playbackPosition: Float
        get() = playbackPositionState.floatValue
        set(value) {
            playbackPositionState.floatValue = value
        }

    var sliderTotalDuration: Float
        get() = sliderTotalState.floatValue
        set(value) {
            sliderTotalState.floatValue = value
        }

    val activity: Activity
        get() = TODO("Not yet implemented")

    /**
     * Stores the last text and pushes each new value into the callback, which in
     * setupStaticCallbacks writes a Compose state.
     */
    class TextHolder(private val updateText: (String) -> Unit) {
        private var text: String = ""

        fun getText(): String = text

        // Resolves the string with the application context, so it works after this activity is
        // gone.
        fun setTextRes(resId: Int) {
            setText(MusicEditorApplication.applicationContext().getString(resId))
        }

        fun setText(newText: String) {
            text = newText
            updateText(newText)
        }
    }

    /**
     * Stores a View visibility constant but reports only a Boolean to the callback: VISIBLE gives
     * true, while GONE and INVISIBLE both give false.
     */
    class VisibilityHolder(private val updateVisibility: (Boolean) -> Unit) {
        private var visibility: Int = 0

        private var listener: Any? = null

        fun getVisibility(): Int = visibility

        // Calls onClick(View) on the stored listener via reflection.
        fun click() {
            // Finds a public onClick(View) on the listener's runtime class and invokes it with a
            // null view; a listener without that method, or one that throws, leaves nothing
            // changed.
            listener?.let {
                try {
                    val method = it.javaClass.getMethod("onClick", View::class.java)
                    method.invoke(it, null)
                } catch (e: Exception) {
                }
            }
        }

        fun setListener(listener: Any?) {
            this.listener = listener
        }

        fun setVisibility(newVisibility: Int) {
            visibility = newVisibility
            updateVisibility(newVisibility == View.VISIBLE)
        }
    }

    /**
     * Holds an integer progress and maximum; each setter also writes the matching Compose state
     * through its callback.
     */
    class ProgressHolder(
        private val updateProgress: (Int) -> Unit,
        private val updateMax: (Int) -> Unit
    ) {
        private var progress: Int = 0

        private var max: Int = 0

        private var listener: Any? = null

        fun getMax(): Int = max

        fun getProgress(): Int = progress

        // Updates the progress and forwards onProgressChanged to the stored listener via reflection.
        fun changeProgress(progress: Int, fromUser: Boolean) {
            // The progress is stored and shown first, so the listener sees the new value when it
            // reads getProgress.
            setProgress(progress)
            listener?.let {
                try {
                    // javaPrimitiveType makes the lookup match an onProgressChanged(SeekBar, int,
                    // boolean) signature instead of boxed Integer or Boolean parameters; the
                    // SeekBar argument is passed as null.
                    val method = it.javaClass.getMethod(
                        "onProgressChanged",
                        SeekBar::class.java, Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType
                    )
                    method.invoke(it, null, progress, fromUser)
                } catch (e: Exception) {
                }
            }
        }

        fun setMax(newMax: Int) {
            max = newMax
            updateMax(newMax)
        }

        fun setListener(listener: Any?) {
            this.listener = listener
        }

        fun setProgress(newProgress: Int) {
            progress = newProgress
            updateProgress(newProgress)
        }
    }

    /**
     * Copies the player position into playbackPosition every 100 ms while playback runs; the loop
     * ends once it sees the UI flag off or the player stopped.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            // While the user drags, the loop keeps rescheduling without writing the position, so
            // the thumb follows the finger; when the UI flag is off it returns without
            // rescheduling.
            if (isSeeking || !isPlaying()) {
                if (isPlaying()) {
                    handler.postDelayed(this, 100)
                }
                return
            }

            // If the player stopped on its own or has no instance, the UI flag is turned off, and
            // the next check above then ends the loop.
            player?.let { mp ->
                if (mp.isPlaying) {
                    val currentPosition = mp.currentPosition.toFloat()
                    playbackPosition = currentPosition
                    handler.postDelayed(this, 100)
                } else {
                    setPlayingUi(false)
                }
            } ?: run {
                setPlayingUi(false)
            }
        }
    }

    /**
     * Reports the UI flag, not MediaPlayer.isPlaying, so it can differ from the player for a
     * moment, for example while prepareAsync is still running.
     */
    fun isPlaying(): Boolean = playingState.value

    /**
     * Replaces any holders left by an earlier instance; each holder writes only into this
     * instance's Compose state.
     */
    fun setupStaticCallbacks() {
        pathHolder = TextHolder { path -> pathInput.value = path }
        ownedPathHolder = pathHolder
        nameHolder = TextHolder { name -> nameText.value = name }
        // The hide holder inverts its input: setVisibility(VISIBLE) sets controlsVisible to false.
        // dismissAll passes VISIBLE here and GONE to showControlsHolder, so both calls leave the
        // controls hidden.
        hideControlsHolder = VisibilityHolder { visible -> controlsVisible.value = !visible }
        showControlsHolder = VisibilityHolder { visible -> controlsVisible.value = visible }
        progressHolder = ProgressHolder(
            updateProgress = { progress -> progressValue.intValue = progress },
            updateMax = { max -> progressMax.intValue = max }
        )
    }

    /**
     * Does nothing when no audio is selected; otherwise it rebuilds every detail text and then
     * resets the options, so choosing a new file discards the earlier choices.
     */
    fun initAudio() {
        selectedAudio?.let { audio ->
            titleText.value = String.format(getString(ResourceIds.string.audio_title), audio.title)
            durationText.value = DurationFormatter.format(audio.duration)
            sizeText.value = FileSizeFormatter.format(audio.size)
            // A null extension is shown as an empty string, which the UI then replaces with the
            // not-available text.
            formatText.value = audio.extension ?: ""
            pathText.value = String.format(getString(ResourceIds.string.audio_path), audio.path)
            resetOptions()
        }
    }

    fun resetOptions() {
        stereo.value = false
        bitrateSel.intValue = ResourceIds.id.bitrate_32k
        sampleRateSel.intValue = ResourceIds.id.sample_rate_8k
    }

    /**
     * setupAudio also calls stopPlayback, so the player is paused and rewound before the slider
     * points at the new file.
     */
    fun setSelectedAudio(audio: AudioFile) {
        selectedAudio = audio
        stopPlayback()
        setupAudio(audio, audio.extension)
    }

    fun setupAudioAt(audioFile: AudioFile, position: Float) {
        stopPlayback()
        sliderAudio.value = audioFile
        extensionText.value = audioFile.extension
        playbackSlider.floatValue = position
        showSlider.value = true
    }

    /**
     * Stores Float.MIN_VALUE as the start position, while setupAudioAt stores the given one; both
     * stop playback first.
     */
    fun setupAudio(audioFile: AudioFile, extension: String) {
        stopPlayback()
        sliderAudio.value = audioFile
        extensionText.value = extension
        playbackSlider.floatValue = Float.MIN_VALUE
        showSlider.value = true
    }

    /**
     * Hides the slider without touching the player, unlike closeSlider, which also stops playback.
     */
    fun resetSlider() {
        showSlider.value = false
        sliderAudio.value = null
    }

    fun closeSlider() {
        showSlider.value = false
        sliderAudio.value = null
        stopPlayback()
    }

    /**
     * Turns the UI flag off before removing the callbacks, so a tick that is already queued sees
     * "not playing" and does not reschedule. Pausing and seeking to 0, rather than releasing,
     * keeps the player prepared so startSliderPlay can just call start().
     */
    fun stopPlayback() {
        setPlayingUi(false)
        handler.removeCallbacks(progressRunnable)
        player?.pause()
        player?.seekTo(0)
        playbackPosition = 0f
    }

    fun setPlayingUi(playing: Boolean) {
        playingState.value = playing
    }

    /**
     * Checks the save directory before opening the name dialog, so the user is not asked for a
     * name that cannot be saved; the actual save happens in onSaveClicked.
     */
    private fun onSaveButtonClicked() {
        PremiumHelperFacade.logEvent("audio_compressed")
        if (!isFinishing && selectedAudio != null) {
            if (TextUtils.isEmpty(FragmentListener.getSaveDir(10007))) {
                Toast.makeText(this, "saveDirBy empty", Toast.LENGTH_SHORT).show()
                return
            }
            closeSlider()
            showNameDialog.value = true
        }
    }

    /**
     * Runs when the name dialog is confirmed: it checks the save directory again, maps the chosen
     * options to numbers, shows the progress dialog and starts the compress task.
     */
    private fun onSaveClicked(fileName: String) {
        ExportTracker.onSaveRequested()
        if (!isFinishing && selectedAudio != null) {
            val saveDirectory = FragmentListener.getSaveDir(10007)
            if (TextUtils.isEmpty(saveDirectory)) {
                Toast.makeText(this, "saveDirBy empty", Toast.LENGTH_SHORT).show()
                return
            }
            closeSlider()

            // Clears the navigation guards so this save can open the details screen even after an
            // earlier save did.
            conversionDone = false
            navigated = false

            // Example: mono, bitrate_128k and sample_rate_44k give CompressTask(1, 128000, 44100,
            // sourcePath, outputPath); an id not listed falls back to 32000 bps or 8000 Hz.
            val audioChannelCount = if (stereo.value) 2 else 1
            val bitRate = when (bitrateSel.intValue) {
                ResourceIds.id.bitrate_128k -> 128000
                ResourceIds.id.bitrate_192k -> 192000
                ResourceIds.id.bitrate_256k -> 256000
                ResourceIds.id.bitrate_320k -> 320000
                ResourceIds.id.bitrate_96k -> 96000
                else -> 32000
            }

            val sampleRate = when (sampleRateSel.intValue) {
                ResourceIds.id.sample_rate_11k -> 11025
                ResourceIds.id.sample_rate_22k -> 22050
                ResourceIds.id.sample_rate_32k -> 32000
                ResourceIds.id.sample_rate_44k -> 44100
                ResourceIds.id.sample_rate_48k -> 48000
                else -> 8000
            }

            // The output keeps the source extension in lower case, so a source ending "MP3" is
            // written as "mp3"; the !! relies on the non-null check at the top of this method.
            val fileExtension = selectedAudio!!.extension.lowercase()
            val outputFilePath = FragmentListener.buildOutputPath(saveDirectory, fileName, fileExtension)

            progressText.value = getString(ResourceIds.string.processing)
            showProgressDialog.value = true
            isSuccess = false

            val audioTask = CompressTask(
                audioChannelCount,
                bitRate,
                sampleRate,
                selectedAudio!!.path,
                outputFilePath
            )

            // The callbacks write Compose state and show toasts, so they are expected to arrive on
            // the main thread.
            audioTask.callback = object : AudioTask.Callback {
                override fun onFailure(errorMessage: String) {
                    // On failure the progress dialog closes and the error message is shown with
                    // the application context, so the toast does not depend on this activity still
                    // being alive.
                    showProgressDialog.value = false
                    Toast.makeText(MusicEditorApplication.applicationContext(), errorMessage, Toast.LENGTH_SHORT).show()
                    ExportTracker.onFailed()
                }

                override fun onProgress(progressMessage: String) {
                    // Progress messages are dropped once the activity is finishing or the dialog
                    // has closed, so a late message cannot reopen or update a dismissed dialog.
                    if (!isFinishing && showProgressDialog.value) {
                        progressText.value = progressMessage
                    }
                }

                override fun onStart() {
                    ExportTracker.onStarted()
                }

                // isSuccess and conversionDone are set before checkIfNavigate, which needs
                // conversionDone to be true in order to close the dialog and open the details
                // screen.
                override fun onSuccess() {
                    isSuccess = true
                    PremiumHelperFacade.showPromo(this@CompressScreenActivity, 1000)
                    conversionDone = true
                    checkIfNavigate(outputFilePath)
                    Toast.makeText(
                        MusicEditorApplication.applicationContext(),
                        ResourceIds.string.saved_successfully,
                        Toast.LENGTH_SHORT
                    ).show()
                    ExportTracker.onSucceeded()
                }
            }
            audioTask.execute()
        }
    }

    /**
     * The navigated flag makes this run at most once per save; the dialog is closed even when the
     * activity is finishing, but navigation happens only if it is not.
     */
    private fun checkIfNavigate(outputFilePath: String) {
        if (conversionDone && !navigated) {
            navigated = true
            if (showProgressDialog.value) {
                showProgressDialog.value = false
            }
            if (!isFinishing) {
                navigateToDetailScreen(outputFilePath)
            }
        }
    }

    /**
     * The details screen is started from the application context, which needs
     * FLAG_ACTIVITY_NEW_TASK; finish() then removes this screen from the back stack.
     */
    private fun navigateToDetailScreen(outputFilePath: String) {
        val intent = Intent(MusicEditorApplication.applicationContext(), AudioDetailsActivity::class.java).apply {
            putExtra("extra_audio_path", outputFilePath)
            putExtra("FROM", 10007)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        MusicEditorApplication.instance.applicationContext.startActivity(intent)
        finish()
    }

    /**
     * Back opens the select screen and calls finish() itself, besides the default back handling,
     * and dismissAll resets the shared controls before leaving.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        SelectScreenActivity.start(MusicEditorApplication.applicationContext(), 10007)
        dismissAll()
        finish()
    }

    /**
     * Stops the preview, hides the controls through both holders, restores the name placeholder,
     * and clears the progress after 500 ms.
     */
    fun dismissAll() {
        closeSlider()
        hideControlsHolder?.setVisibility(View.VISIBLE)
        showControlsHolder?.setVisibility(View.GONE)
        nameHolder?.setTextRes(ResourceIds.string.default_holder_text)
        // The holder is read when the delayed task runs, so if onDestroy has cleared it by then,
        // the safe call does nothing.
        Handler().postDelayed({
            progressHolder?.setProgress(0)
        }, 500)
    }

    /**
     * Events come in on the main thread. A null audio is ignored; otherwise the details and
     * options are refreshed and any preview is stopped and its player released.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCompressSelectAudioEvent(event: CompressSelectAudioEvent) {
        // Releasing the player makes the next startSliderPlay prepare the new path, and a zero
        // total makes the slider fall back to the new file's duration.
        val audioFile = event.audio
        if (audioFile != null) {
            selectedAudio = audioFile
            initAudio()
            stopPlayback()
            player?.release()
            player = null
            sliderTotalDuration = 0f
        }
    }

    /**
     * The order matters: the extra must be present before anything is registered, the holders must
     * exist before the UI reads their state, and initAudio fills the texts before the first
     * composition.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        WindowUtils.applyWindowStyle(this)

        // Tells the main screen which screen is now current; the number is passed through
        // unchanged.
        MainScreenActivity.setCurrentScreen(5)

        val audioFile = intent.getSerializableExtra("AUDIO") as? AudioFile
        selectedAudio = audioFile

        // Without an AudioFile extra the screen closes at once, so nothing below runs for it.
        if (audioFile == null) {
            Toast.makeText(this, "No Audio Found!", Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        EventBusHelper.register(this)
        setupStaticCallbacks()
        initAudio()

        setContent {
            AudioEditorAppTheme {
                CompressScreenContent()
            }
        }
    }

    /**
     * Releases the player and removes pending ticks so the Handler no longer holds the runnable
     * after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.release()
        player = null
        handler.removeCallbacks(progressRunnable)
        EventBusHelper.unregister(this)
        // Example: if a second instance has already run setupStaticCallbacks, pathHolder points to
        // its holder, the identity check fails, and this instance leaves the statics alone.
        if (pathHolder === ownedPathHolder) {
            pathHolder = null
            nameHolder = null
            hideControlsHolder = null
            showControlsHolder = null
            progressHolder = null
        }
        ownedPathHolder = null
    }

    /**
     * dismissAll already stops playback through closeSlider; the extra stopPlayback call only
     * repeats it.
     */
    override fun onPause() {
        super.onPause()
        dismissAll()
        stopPlayback()
    }

    /**
     * Hides the slider without stopping the player and clears the success flag left by a finished
     * save.
     */
    override fun onResume() {
        super.onResume()
        resetSlider()
        if (isSuccess) {
            isSuccess = false
        }
    }

    override fun onStop() {
        super.onStop()
        closeSlider()
    }

    /**
     * Does nothing before the first play, because there is no player until then. The position is
     * truncated and clamped: 95000.7 ms with a 90000 ms duration becomes 90000.
     */
    fun seekToPosition(positionMs: Float) {
        val mp = player ?: return
        val pos = positionMs.toInt()

        try {
            val duration = mp.duration
            val clampedPos = pos.coerceIn(0, duration)
            mp.seekTo(clampedPos)
            playbackPosition = clampedPos.toFloat()

            // If playback is running, the player is restarted and the position loop posted again,
            // so the thumb moves on from the new point.
            if (isPlaying()) {
                mp.start()
                handler.post(progressRunnable)
            }
        } catch (e: Exception) {
            Log.e(logTag, "Error seeking to position: " + e.message, e)
        }
    }

    /**
     * closeSlider first stops and rewinds any running playback, so each tap on play starts from
     * the beginning of the file.
     */
    fun startSliderPlay() {
        closeSlider()

        selectedAudio ?: return

        // The player is created on the first play and kept until a new audio is selected or
        // onDestroy releases it. Later plays only call start().
        if (player == null) {
            try {
                playbackPosition = 0f
                val newMediaPlayer = MediaPlayer()
                player = newMediaPlayer
                newMediaPlayer.setDataSource(selectedAudio!!.path)
                // Playback starts only after the asynchronous prepare finishes; the prepared
                // duration becomes the slider range and the position loop starts at the same time.
                newMediaPlayer.setOnPreparedListener { mp ->
                    playbackPosition = 0f
                    sliderTotalDuration = mp.duration.toFloat()
                    mp.start()
                    setPlayingUi(true)
                    handler.post(progressRunnable)
                }
                // At the end of the file the player is paused and rewound, the UI flag is turned
                // off, and the position goes back to 0.
                newMediaPlayer.setOnCompletionListener {
                    stopPlayback()
                }
                newMediaPlayer.prepareAsync()
            } catch (e: Exception) {
                Log.e(logTag, "Error setting data source in startSliderPlay: " + e.message, e)
                player?.release()
                player = null
                setPlayingUi(false)
            }
        } else {
            player?.start()
            setPlayingUi(true)
            handler.post(progressRunnable)
        }
    }

    /**
     * Reading each state's value while composing subscribes this function to it, so any write from
     * the handlers or task callbacks recomposes the affected part.
     */
    @Composable
    fun CompressScreenContent() {
        val title = titleText
        val duration = durationText
        val size = sizeText
        val format = formatText
        val path = pathText
        val isStereo = stereo
        val bitrate = bitrateSel
        val sampleRate = sampleRateSel
        val maxProgress = progressMax

        // The name dialog is filled with the current title; confirming closes it before
        // onSaveClicked starts the task.
        if (showNameDialog.value) {
            NameDialogCompose(
                selectedAudio?.title ?: "",
                { showNameDialog.value = false },
                { name ->
                    showNameDialog.value = false
                    onSaveClicked(name)
                }
            )
        }
        if (showProgressDialog.value) {
            // An empty progress message falls back to the generic processing text.
            val text = progressText.value.ifEmpty { getString(ResourceIds.string.processing) }
            ProcessingDialog(text)
        }

        // The top bar's back action calls onBackPressed, and its save action opens the name dialog
        // through onSaveButtonClicked.
        Scaffold(
            topBar = {
                AppTopBar(
                    getString(ResourceIds.string.compress_audio),
                    { onBackPressed() },
                    getString(ResourceIds.string.save),
                    { onSaveButtonClicked() },
                    colorBackground,
                    colorWhite,
                    AccentColor
                )
            },
            bottomBar = {},
            containerColor = colorBackground
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
            ) {
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    colors = CardDefaults.cardColors(containerColor = colorBackground),
                    elevation = CardDefaults.cardElevation(defaultElevation = 5.dp)
                ) {
                    Column(modifier = Modifier.fillMaxWidth()) {
                        // Each detail text shows a placeholder string while its state is still
                        // empty.
                        Text(
                            text = title.value.ifEmpty { getString(ResourceIds.string.audio_title) },
                            color = colorWhite,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Row {
                            Text(
                                text = size.value.ifEmpty { getString(ResourceIds.string.not_available) },
                                modifier = Modifier.padding(start = 20.dp),
                                color = colorTextSecondary,
                                fontSize = 10.sp
                            )
                            Text(
                                text = duration.value.ifEmpty { getString(ResourceIds.string.not_available) },
                                modifier = Modifier.padding(horizontal = 24.dp),
                                color = colorTextSecondary,
                                fontSize = 10.sp
                            )
                            Text(
                                text = format.value.ifEmpty { getString(ResourceIds.string.not_available) }
                                    .uppercase(Locale.ROOT),
                                color = colorTextSecondary,
                                fontSize = 10.sp
                            )
                        }
                        Text(
                            text = path.value.ifEmpty { getString(ResourceIds.string.audio_path) },
                            color = colorWhite,
                            fontSize = 13.sp
                        )
                        Spacer(modifier = Modifier.height(20.dp))
                        Text(
                            text = getString(ResourceIds.string.channels),
                            modifier = Modifier.padding(start = 10.dp, bottom = 10.dp),
                            color = colorWhite,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(24.dp)
                        ) {
                            // The two chips are exclusive because both read and write the single
                            // stereo flag.
                            OptionChip(getString(ResourceIds.string.mono), !isStereo.value) {
                                stereo.value = false
                            }
                            OptionChip(getString(ResourceIds.string.stereo), isStereo.value) {
                                stereo.value = true
                            }
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                        Text(
                            text = getString(ResourceIds.string.bitrate),
                            modifier = Modifier.padding(start = 10.dp, bottom = 10.dp),
                            color = colorWhite,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .horizontalScroll(rememberScrollState())
                                .padding(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            // Each pair joins a resource id with its label; the selected id is the
                            // value that onSaveClicked turns into bits per second.
                            listOf(
                                ResourceIds.id.bitrate_32k to getString(ResourceIds.string.bitrate_32k),
                                ResourceIds.id.bitrate_96k to getString(ResourceIds.string.bitrate_96k),
                                ResourceIds.id.bitrate_128k to getString(ResourceIds.string.bitrate_128k),
                                ResourceIds.id.bitrate_192k to getString(ResourceIds.string.bitrate_192k),
                                ResourceIds.id.bitrate_256k to getString(ResourceIds.string.bitrate_256k),
                                ResourceIds.id.bitrate_320k to getString(ResourceIds.string.bitrate_320k)
                            ).forEach { (optionId, label) ->
                                OptionChip(label, bitrate.intValue == optionId) {
                                    // bitrate is the same state object as bitrateSel, so both
                                    // lines write one value.
                                    bitrate.intValue = optionId
                                    bitrateSel.intValue = optionId
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                        Text(
                            text = getString(ResourceIds.string.sample_rate),
                            modifier = Modifier.padding(start = 10.dp, bottom = 10.dp),
                            color = colorWhite,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .horizontalScroll(rememberScrollState())
                                .padding(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            listOf(
                                ResourceIds.id.sample_rate_8k to getString(ResourceIds.string.sample_rate_8k),
                                ResourceIds.id.sample_rate_11k to getString(ResourceIds.string.sample_rate_11k),
                                ResourceIds.id.sample_rate_22k to getString(ResourceIds.string.sample_rate_22k),
                                ResourceIds.id.sample_rate_32k to getString(ResourceIds.string.sample_rate_32k),
                                ResourceIds.id.sample_rate_44k to getString(ResourceIds.string.sample_rate_44k),
                                ResourceIds.id.sample_rate_48k to getString(ResourceIds.string.sample_rate_48k)
                            ).forEach { (optionId, label) ->
                                OptionChip(label, sampleRate.intValue == optionId) {
                                    // sampleRate is the same object as sampleRateSel, so the
                                    // choice is read directly by onSaveClicked.
                                    sampleRate.intValue = optionId
                                    sampleRateSel.intValue = optionId
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(containerColor = colorBackground),
                            elevation = CardDefaults.cardElevation(defaultElevation = 5.dp)
                        ) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(horizontal = 16.dp)
                            ) {
                                Text(
                                    text = getString(ResourceIds.string.preview),
                                    modifier = Modifier.padding(bottom = 12.dp),
                                    color = colorWhite,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 8.dp),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Box(
                                        modifier = Modifier
                                            .size(40.dp)
                                            .clip(CircleShape)
                                            .background(Brush.linearGradient(listOf(colorAccent, colorAccentDark)))
                                    ) {
                                        // The button reads isPlaying, so it toggles between
                                        // stopping and starting playback and swaps the icon to
                                        // match.
                                        IconButton(
                                            onClick = {
                                                if (isPlaying()) {
                                                    stopPlayback()
                                                } else {
                                                    startSliderPlay()
                                                }
                                            },
                                            modifier = Modifier.size(40.dp)
                                        ) {
                                            val icon = if (isPlaying()) {
                                                ResourceIds.drawable.ic_pause
                                            } else {
                                                ResourceIds.drawable.ic_play
                                            }
                                            Icon(
                                                painter = painterResource(icon),
                                                contentDescription = null,
                                                modifier = Modifier.size(20.dp),
                                                tint = Color.White
                                            )
                                        }
                                    }
                                    Spacer(modifier = Modifier.width(12.dp))
                                    Text(
                                        text = DurationFormatter.format(playbackPosition.toInt()),
                                        modifier = Modifier.width(45.dp),
                                        color = Color.White,
                                        fontSize = 12.sp
                                    )
                                    // The range is the prepared player's duration, then the file's
                                    // duration, then progressMax; coerceAtLeast(1f) keeps it
                                    // positive. Example: before the first play, with a duration of
                                    // 180000, the max is 180000f; with a duration of 0 it is 1f.
                                    val sliderMax = if (sliderTotalDuration > 0f) {
                                        sliderTotalDuration
                                    } else {
                                        (selectedAudio?.duration ?: maxProgress.intValue).toFloat().coerceAtLeast(1f)
                                    }
                                    // Dragging sets isSeeking and moves only the shown position;
                                    // on release the flag is cleared and the player seeks to the
                                    // last dragged value.
                                    SegmentedSlider(
                                        playbackPosition,
                                        { value ->
                                            isSeeking = true
                                            playbackPosition = value
                                        },
                                        {
                                            isSeeking = false
                                            seekToPosition(playbackPosition)
                                        },
                                        sliderMax,
                                        Modifier
                                            .weight(1f)
                                            .padding(horizontal = 4.dp),
                                        activeColor = colorAccent,
                                        inactiveColor = Color(0xFF888888)
                                    )
                                    Spacer(modifier = Modifier.width(8.dp))
                                    // The total label uses the same fallbacks as the slider range
                                    // but clamps at 0, so an unknown length shows as zero.
                                    val totalDuration = if (sliderTotalDuration > 0f) {
                                        sliderTotalDuration.toInt()
                                    } else {
                                        (selectedAudio?.duration ?: maxProgress.intValue).coerceAtLeast(0)
                                    }
                                    Text(
                                        text = DurationFormatter.format(totalDuration),
                                        color = Color.White,
                                        fontSize = 12.sp
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A fixed 110 by 40 dp chip: when selected it has a gradient fill and no border, and otherwise
     * a transparent fill with a 1 dp accent border.
     */
    @Composable
    fun OptionChip(
        text: String,
        isSelected: Boolean,
        onClick: () -> Unit
    ) {
        val labelColor = Color.White
        val borderColor = if (isSelected) Color.Transparent else AccentColor

        // The click handler sits on the outer box, so the whole chip area reacts to a tap, border
        // included.
        Box(
            modifier = Modifier
                .width(110.dp)
                .height(40.dp)
                .clickable { onClick() },
            contentAlignment = Alignment.Center
        ) {
            val chipModifier = if (isSelected) {
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.linearGradient(listOf(colorAccent, colorAccentDark)),
                        MaterialTheme.shapes.extraLarge
                    )
            } else {
                Modifier.fillMaxSize()
            }
            Surface(
                modifier = chipModifier,
                shape = MaterialTheme.shapes.extraLarge,
                color = Color.Transparent,
                border = if (!isSelected) BorderStroke(1.dp, borderColor) else null
            ) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = text,
                        color = labelColor,
                        fontSize = 14.sp
                    )
                }
            }
        }
    }
}

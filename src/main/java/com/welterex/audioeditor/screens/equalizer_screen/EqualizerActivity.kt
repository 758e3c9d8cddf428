/*
 * Previews an audio file with bass boost, virtualizer and loudness effects applied live, then
 * exports a processed copy with the same settings passed to an export task. The file arrives as an
 * AudioFile in the launching intent. onCreate fills the info text states, builds a MediaPlayer and
 * attaches the three effects to its audio session. The Compose UI reads and writes mutable state
 * fields held on the activity. A Handler runnable polls the player into playbackPositionState for
 * the seek slider. Saving runs Save button, then name dialog, then onSaveClicked, then startSave,
 * whose success callback sets saveComplete so checkIfNavigate opens the detail screen once.
 */
package com.welterex.audioeditor.screens.equalizer_screen

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.media.audiofx.BassBoost
import android.media.audiofx.LoudnessEnhancer
import android.media.audiofx.Virtualizer
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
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
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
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
import com.welterex.audioeditor.R
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import unnamed.AccentColor
import unnamed.AudioEditorAppTheme
import unnamed.AudioFile
import unnamed.Analytics
import unnamed.AppTopBar
import unnamed.CommandTask
import unnamed.DurationFormatter
import unnamed.EqualizerCommandTask
import unnamed.ExportTracker
import unnamed.FileSizeFormatter
import unnamed.FragmentListener
import unnamed.PremiumHelperFacade
import unnamed.ProcessingDialog
import unnamed.SaveNameDialog
import unnamed.SegmentedSlider
import unnamed.WindowUtils
import java.util.Locale

class EqualizerActivity : AppCompatActivity() {

    /**
     * Text shown by AudioInfoCard, filled once in initAudio; while any stays empty the card falls
     * back to string resources.
     */
    private val titleState = mutableStateOf("")
    private val durationState = mutableStateOf("")
    private val sizeState = mutableStateOf("")
    private val infoState = mutableStateOf("")
    private val outputState = mutableStateOf("")
    /**
     * Whether preview playback is running; progressUpdater and the play/pause button read it, and
     * it drops to false on its own when the player stops at the end of the track.
     */
    private val playingState = mutableStateOf(false)
    /**
     * Position and slider maximum are in milliseconds, kept as floats because MediaPlayer reports
     * milliseconds and SegmentedSlider takes floats.
     */
    private val playbackPositionState = mutableFloatStateOf(0f)
    private val sliderTotalDurationState = mutableFloatStateOf(0f)
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * progressUpdater runs and writes state on the UI thread.
     */
    private val handler = Handler()
    /**
     * Initial switch states match the effect objects initPlayer creates: loudness enabled, bass
     * boost and virtualizer disabled.
     */
    private val bassBoostEnabled = mutableStateOf(false)
    private val virtualizerEnabled = mutableStateOf(false)
    private val loudnessEnabled = mutableStateOf(true)
    /**
     * Slider values pushed both to the live effects and to the export task in startSave.
     */
    private val bassBoostStrength = mutableIntStateOf(0)
    private val virtualizerStrength = mutableIntStateOf(0)
    private val loudnessGain = mutableIntStateOf(0)
    private val showSaveDialog = mutableStateOf(false)
    private val saveName = mutableStateOf("")
    private val showProgress = mutableStateOf(false)
    private val progressText = mutableStateOf("")
    private val primaryColor = Color(0xFF0A0F15)
    private val textColor = Color(0xFFFFFFFF)
    private val secondaryTextColor = Color(0xFF888888)
    private val bassColor = Color(0xFF02C4FF)
    private val volumeColor = Color(0xFF017699)
    private val TAG = "EqualizerActivity"
    var audio: AudioFile? = null
    private var mediaPlayer: MediaPlayer? = null
    private var bassBoost: BassBoost? = null
    private var virtualizer: Virtualizer? = null
    private var loudnessEnhancer: LoudnessEnhancer? = null
    /**
     * True while the finger is on the position slider, so progressUpdater stops overwriting the
     * dragged position with the player's.
     */
    private var seeking = false
    /**
     * saveComplete and navigated together make checkIfNavigate open the detail screen at most once
     * per save; both are reset in onSaveClicked.
     */
    private var saveComplete = false
    private var navigated = false
    private var saveSucceeded = false

    /**
     * Prepares the player synchronously, then creates the effects on its audio session. If
     * setDataSource or prepare throws, the half-built player is released and the exception
     * rethrown, so mediaPlayer stays null, no effects are created, and the outer catch only logs
     * and shows a toast.
     */
    private fun initPlayer() {
        val audioInfo = audio ?: return

        try {
            mediaPlayer = MediaPlayer().apply {
                try {
                    setDataSource(audioInfo.path)
                    prepare()
                } catch (e: Exception) {
                    release()
                    throw e
                }
                // duration is valid only after prepare; it becomes the seek slider's maximum.
                setSliderTotalDuration(duration.toFloat())
            }

            // Initialize audio effects
            mediaPlayer?.audioSessionId?.let { sessionId ->
                try {
                    bassBoost = BassBoost(0, sessionId).apply { setEnabled(false) }
                } catch (e: Exception) {
                    Log.e(TAG, "Error initializing BassBoost: ${e.message}", e)
                }

                try {
                    virtualizer = Virtualizer(0, sessionId).apply { setEnabled(false) }
                } catch (e: Exception) {
                    Log.e(TAG, "Error initializing Virtualizer: ${e.message}", e)
                }

                try {
                    loudnessEnhancer = LoudnessEnhancer(sessionId).apply { setEnabled(true) }
                } catch (e: Exception) {
                    Log.e(TAG, "Error initializing LoudnessEnhancer: ${e.message}", e)
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error initializing media player: ${e.message}", e)
            Toast.makeText(this, "Error initializing media player", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Resource strings serve as format patterns, with the title and the path as arguments; a null
     * extension shows as empty and then falls back to not_available in AudioInfoCard.
     */
    private fun initAudio() {
        val audioInfo = audio ?: return
        titleState.value = String.format(getString(R.string.unknown_title), audioInfo.title)
        durationState.value = DurationFormatter.format(audioInfo.duration)
        sizeState.value = FileSizeFormatter.format(audioInfo.size)
        infoState.value = audioInfo.extension ?: ""
        outputState.value = String.format(getString(R.string.unknown_output), audioInfo.path)
    }

    /**
     * Reached from onSuccess after saveComplete is set. navigated is set before the finishing
     * check, so a later call does nothing even when navigation was skipped because the activity
     * was already finishing.
     */
    private fun checkIfNavigate(savePath: String) {
        if (saveComplete && !navigated) {
            navigated = true
            if (showProgress.value) showProgress.value = false
            if (!isFinishing) {
                navigateToDetailScreen(savePath)
            }
        }
    }

    /**
     * These accessors wrap Compose state, so reads inside composables subscribe to recomposition
     * and writes from the runnable redraw the slider.
     */
    fun isPlaying(): Boolean = playingState.value
    fun isSuccess() = saveSucceeded
    fun getPlaybackPosition(): Float = playbackPositionState.floatValue
    fun getSliderTotalDuration(): Float = sliderTotalDurationState.floatValue
    fun setPlaybackPosition(position: Float) {
        playbackPositionState.floatValue = position
    }

    fun setPlaying(playing: Boolean) {
        playingState.value = playing
    }

    fun setSliderTotalDuration(duration: Float) {
        sliderTotalDurationState.floatValue = duration
    }

    fun setSuccess(isSuccess: Boolean) {
        saveSucceeded = isSuccess
    }

    /**
     * With no player, nothing happens; if start throws, the error is logged and the playing state
     * stays unchanged.
     */
    private fun playAudio() {
        mediaPlayer?.let { player ->
            try {
                player.start()
                setPlaying(true)
                // Starts the polling chain that progressUpdater keeps alive by reposting itself.
                handler.post(progressUpdater)
            } catch (e: Exception) {
                Log.e(TAG, "Error playing audio: ${e.message}", e)
            }
        }
    }

    // Polls the player every 100 ms; while the user drags the slider it only reschedules itself.
    private val progressUpdater = object : Runnable {
        // Three cases: not seeking and playing reads the position and reposts; the player no
        // longer playing (end of track) clears playingState and ends the chain at the last polled
        // position; seeking while playing only reposts. When playingState is false, nothing is
        // reposted and the chain stops.
        override fun run() {
            if (!seeking && isPlaying()) {
                mediaPlayer?.let { player ->
                    if (player.isPlaying) {
                        setPlaybackPosition(player.currentPosition.toFloat())
                        handler.postDelayed(this, 100)
                    } else {
                        setPlaying(false)
                    }
                } ?: run {
                    setPlaying(false)
                }
            } else if (isPlaying()) {
                handler.postDelayed(this, 100)
            }
        }
    }

    /**
     * Removing the callbacks ends the polling chain. Called before saving, from onPause and on
     * back.
     */
    fun pausePlayback() {
        mediaPlayer?.pause()
        setPlaying(false)
        handler.removeCallbacks(progressUpdater)
    }

    /**
     * The position is clamped to the track: 250000 with a 180000 ms track seeks to 180000, and -5
     * seeks to 0. The clamped value is written back so the slider snaps to it.
     */
    private fun seekToPosition(position: Float) {
        mediaPlayer?.let { player ->
            try {
                val seekPosition = position.toInt().coerceIn(0, player.duration)
                player.seekTo(seekPosition)
                setPlaybackPosition(seekPosition.toFloat())
                // A drag while playing resumes playback and polling from the new spot; when
                // paused, only the position moves.
                if (isPlaying()) {
                    player.start()
                    handler.post(progressUpdater)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error seeking to position: ${e.message}", e)
            }
        }
    }

    /**
     * Checks that a save directory exists before opening the name dialog, so an unusable directory
     * shows a toast instead of a dialog. Preview is paused while the dialog is up.
     */
    private fun onSaveButtonClicked() {
        Analytics.logEvent("OnSave")
        saveComplete = false
        if (isFinishing) return
        if (TextUtils.isEmpty(FragmentListener.getSaveDir(10014))) {
            Toast.makeText(this, R.string.save_error, Toast.LENGTH_SHORT).show()
            return
        }
        pausePlayback()
        // Set the output name
        saveName.value = audio?.title ?: "output"
        showSaveDialog.value = true
    }

    /**
     * Reads the save directory again because it is used here to build the path. All completion
     * flags are reset before the task starts, so results of an earlier save cannot trigger
     * navigation.
     */
    private fun onSaveClicked(name: String) {
        ExportTracker.onSaveRequested()
        if (isFinishing || audio == null) {
            return
        }
        val dir = FragmentListener.getSaveDir(10014)
        if (TextUtils.isEmpty(dir)) {
            Toast.makeText(this, R.string.save_error, Toast.LENGTH_SHORT).show()
            return
        }
        pausePlayback()
        saveComplete = false
        navigated = false
        progressText.value = getString(R.string.saving)
        showProgress.value = true
        saveSucceeded = false
        // The extension is lowercased with Locale.ROOT, so "MP3" becomes "mp3" regardless of
        // device language.
        val savePath = FragmentListener.buildOutputPath(dir, name, audio!!.extension.lowercase(Locale.ROOT))
        startSave(savePath!!)
    }

    /**
     * A disabled effect is passed as null rather than its stored value: bass boost switched off
     * with strength 600 sends null for bass.
     */
    fun startSave(savePath: String) {
        val audioInfo = audio ?: return
        val task: CommandTask = EqualizerCommandTask(
            audioInfo.path, savePath,
            if (bassBoostEnabled.value) bassBoostStrength.intValue else null,
            if (virtualizerEnabled.value) virtualizerStrength.intValue else null,
            if (loudnessEnabled.value) loudnessGain.intValue else null,
            audioInfo.extension
        )
        task.listener = object : CommandTask.Listener {
            // Failure hides the progress dialog and leaves saveComplete false, so no navigation
            // happens.
            override fun onFailure(error: String) {
                showProgress.value = false
                Toast.makeText(MusicEditorApplication.applicationContext(), error, Toast.LENGTH_SHORT).show()
                ExportTracker.onFailed()
            }

            override fun onProgress(message: String) {
                // Messages are dropped once the dialog is hidden or the activity is finishing.
                if (!isFinishing && showProgress.value) {
                    progressText.value = message
                }
            }

            override fun onStart() {
                ExportTracker.onStarted()
            }

            // saveComplete must be set before checkIfNavigate, which returns immediately while it
            // is false.
            override fun onSuccess() {
                Toast.makeText(MusicEditorApplication.applicationContext(), "File Saved Successfully", Toast.LENGTH_SHORT).show()
                setSuccess(true)
                PremiumHelperFacade.showPromo(this@EqualizerActivity, 1000)
                saveComplete = true
                checkIfNavigate(savePath)
                ExportTracker.onSucceeded()
            }
        }
        task.execute()
    }

    /**
     * The intent is started from the application context, which Android requires to carry
     * FLAG_ACTIVITY_NEW_TASK. The output path and the same 10014 code go to the detail screen
     * before this editor finishes.
     */
    private fun navigateToDetailScreen(savePath: String) {
        val intent = Intent(MusicEditorApplication.applicationContext(), AudioDetailsActivity::class.java).apply {
            putExtra("extra_audio_path", savePath)
            putExtra("FROM", 10014)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        MusicEditorApplication.instance.applicationContext.startActivity(intent)
        finish()
    }

    /**
     * Back opens the selection screen with the same 10014 code, then pauses and finishes; super is
     * not called.
     */
    override fun onBackPressed() {
        SelectScreenActivity.start(MusicEditorApplication.applicationContext(), 10014)
        pausePlayback()
        finish()
    }

    /**
     * audio comes from the "AUDIO" extra. If it is missing or not an AudioFile, the activity shows
     * a toast and finishes before any player or UI is built. initAudio runs before setContent so
     * the first composition already has the text.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        WindowUtils.applyWindowStyle(this)
        MainScreenActivity.setCurrentScreen(4)
        audio = intent.getSerializableExtra("AUDIO") as? AudioFile
        if (audio == null) {
            Toast.makeText(this, "No Audio Found!", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        initAudio()
        initPlayer()
        setContent {
            AudioEditorAppTheme {
                EqualizerScreenContent()
            }
        }
    }

    /**
     * Callbacks are removed first so no pending tick touches the player after release; each effect
     * is released and nulled too.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(progressUpdater)
        mediaPlayer?.release()
        mediaPlayer = null
        bassBoost?.release()
        bassBoost = null
        virtualizer?.release()
        virtualizer = null
        loudnessEnhancer?.release()
        loudnessEnhancer = null
    }

    /**
     * Pausing here stops the preview from continuing while the screen is not in the foreground.
     */
    public override fun onPause() {
        super.onPause()
        pausePlayback()
    }

    /**
     * Clears the success flag set by onSuccess; isSuccess is only read here.
     */
    public override fun onResume() {
        super.onResume()
        if (isSuccess()) {
            setSuccess(false)
        }
    }

    /**
     * Reading the state fields here makes this content recompose when any of them change.
     * Dismissing the name dialog only hides it; confirming hides it and starts the save.
     */
    @Composable
    fun EqualizerScreenContent() {
        // Save dialog
        if (showSaveDialog.value && audio != null) {
            SaveNameDialog(
                saveName.value.ifEmpty { audio!!.title ?: "output" },
                {
                    showSaveDialog.value = false
                },
                { fileName ->
                    showSaveDialog.value = false
                    onSaveClicked(fileName)
                }
            )
        }

        if (showProgress.value) {
            // Shows the latest task progress message, or the saving string while none has arrived.
            ProcessingDialog(progressText.value.ifEmpty { getString(R.string.saving) })
        }

        Scaffold(
            topBar = {
                AppTopBar(
                    "Equalizer",
                    { onBackPressed() },
                    getString(R.string.save),
                    { onSaveButtonClicked() },
                    primaryColor,
                    textColor,
                    AccentColor
                )
            },
            bottomBar = {},
            containerColor = primaryColor
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
            ) {
                AudioInfoCard(titleState.value, durationState.value, sizeState.value, infoState.value)
                Spacer(modifier = Modifier.height(16.dp))
                // A drag only moves the displayed position and sets seeking; the real seekTo runs
                // once when the drag finishes rather than on every step.
                PreviewCard(
                    isPlaying = isPlaying(),
                    currentPosition = getPlaybackPosition(),
                    duration = getSliderTotalDuration(),
                    onPlayPauseClick = {
                        if (isPlaying()) pausePlayback() else playAudio()
                    },
                    onSeek = { position ->
                        seeking = true
                        setPlaybackPosition(position)
                    },
                    onSeekFinished = {
                        seeking = false
                        seekToPosition(getPlaybackPosition())
                    }
                )
                // BassBoost and Virtualizer strengths are per mille, 0 to 1000, hence the maximum
                // of 1000 and the toShort conversion.
                EffectCard(
                    title = "Bass Boost",
                    enabled = bassBoostEnabled.value,
                    value = bassBoostStrength.intValue,
                    maxValue = 1000,
                    onEnabledChange = { enabled ->
                        bassBoostEnabled.value = enabled
                        bassBoost?.setEnabled(enabled)
                    },
                    onValueChange = { strength ->
                        bassBoostStrength.intValue = strength
                        bassBoost?.setStrength(strength.toShort())
                    }
                )
                // The gain goes straight to setTargetGain, which takes millibels, so the 10000
                // maximum is in millibels.
                EffectCard(
                    title = "Volume Booster",
                    enabled = loudnessEnabled.value,
                    value = loudnessGain.intValue,
                    maxValue = 10000,
                    onEnabledChange = { enabled ->
                        loudnessEnabled.value = enabled
                        loudnessEnhancer?.setEnabled(enabled)
                    },
                    onValueChange = { gain ->
                        loudnessGain.intValue = gain
                        loudnessEnhancer?.setTargetGain(gain)
                    }
                )
                EffectCard(
                    title = "Virtualizer",
                    enabled = virtualizerEnabled.value,
                    value = virtualizerStrength.intValue,
                    maxValue = 1000,
                    onEnabledChange = { enabled ->
                        virtualizerEnabled.value = enabled
                        virtualizer?.setEnabled(enabled)
                    },
                    onValueChange = { strength ->
                        virtualizerStrength.intValue = strength
                        virtualizer?.setStrength(strength.toShort())
                    }
                )
            }
        }
    }

    /**
     * Each empty field falls back to a string resource; the extension is uppercased with
     * Locale.ROOT, so "mp3" shows as "MP3".
     */
    @Composable
    fun AudioInfoCard(title: String, duration: String, size: String, info: String) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title.ifEmpty { getString(R.string.unknown_title) },
                    modifier = Modifier.weight(1f),
                    color = textColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = duration.ifEmpty { getString(R.string.not_available) },
                    color = secondaryTextColor,
                    fontSize = 12.sp
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
            Row {
                Text(
                    text = size.ifEmpty { getString(R.string.not_available) },
                    color = secondaryTextColor,
                    fontSize = 10.sp
                )
                Spacer(modifier = Modifier.width(24.dp))
                Text(
                    text = info.ifEmpty { getString(R.string.not_available) }.uppercase(Locale.ROOT),
                    color = secondaryTextColor,
                    fontSize = 10.sp
                )
            }
        }
    }

    /**
     * The slider and its numeric label are shown only while the switch is on. Slider floats are
     * truncated to Int, so 512.7 reports 512.
     */
    @Composable
    fun EffectCard(
        title: String,
        enabled: Boolean,
        value: Int,
        maxValue: Int,
        onEnabledChange: (Boolean) -> Unit,
        onValueChange: (Int) -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = title,
                    color = textColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold
                )
                Switch(
                    checked = enabled,
                    onCheckedChange = onEnabledChange,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = Color(0xFF888888),
                        checkedTrackColor = volumeColor
                    )
                )
            }
            // A switch turned off keeps its stored value, which reappears when the effect is
            // turned back on.
            if (enabled) {
                Spacer(modifier = Modifier.height(16.dp))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    SegmentedSlider(
                        value.toFloat(),
                        { newValue -> onValueChange(newValue.toInt()) },
                        {},
                        maxValue.toFloat(),
                        Modifier.weight(1f),
                        activeColor = bassColor,
                        inactiveColor = Color(0xFF888888)
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = value.toString(),
                        modifier = Modifier.width(50.dp),
                        color = textColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }

    /**
     * Times are shown from millisecond values truncated to Int and formatted by DurationFormatter.
     */
    @Composable
    fun PreviewCard(
        isPlaying: Boolean,
        currentPosition: Float,
        duration: Float,
        onPlayPauseClick: () -> Unit,
        onSeek: (Float) -> Unit,
        onSeekFinished: () -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(Brush.linearGradient(listOf(bassColor, volumeColor)))
                ) {
                    IconButton(
                        onClick = onPlayPauseClick,
                        modifier = Modifier.size(40.dp)
                    ) {
                        Icon(
                            painter = painterResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = Color.White
                        )
                    }
                }
                Spacer(modifier = Modifier.width(12.dp))
                Text(
                    text = DurationFormatter.format(currentPosition.toInt()),
                    modifier = Modifier.width(45.dp),
                    color = Color.White,
                    fontSize = 12.sp
                )
                // The maximum is held to at least 1 so a zero duration, as when the player failed
                // to prepare, still gives the slider a non-empty range.
                SegmentedSlider(
                    currentPosition,
                    onSeek,
                    onSeekFinished,
                    duration.coerceAtLeast(1f),
                    Modifier
                        .weight(1f)
                        .padding(horizontal = 4.dp),
                    activeColor = bassColor,
                    inactiveColor = Color(0xFF888888)
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = DurationFormatter.format(duration.toInt()),
                    color = Color.White,
                    fontSize = 12.sp
                )
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets any Context start this screen; onCreate reads the file back with
     * getSerializableExtra under the same "AUDIO" key.
     */
    companion object {
        @JvmStatic
        fun launch(context: Context, audio: AudioFile) {
            val intent =
                Intent(context, EqualizerActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("AUDIO", audio)
            context.startActivity(intent)
        }
    }
}

/*
 * Runs a screen that takes exactly two audio files, shows their details with a volume slider for
 * each, previews them together and exports them as one mixed mp3. The two files arrive as an
 * intent extra, or later through a MixSelectAudioEvent. Each file gets its own MediaPlayer, and
 * the pair is started, paused and seeked together, while a Handler polls the first player every
 * 100 ms to move the preview slider. Saving runs in order: a name dialog, then a MergeCommandTask
 * behind a processing dialog, then a jump to AudioDetailsActivity once on success. The companion
 * holds adapter objects that let outside callers drive this screen's Compose state, and onDestroy
 * clears them only if this instance still owns them.
 */
package com.welterex.audioeditor.screens.mix_screen

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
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
import unnamed.AccentColor
import unnamed.AppTopBar
import unnamed.AudioEditorAppTheme
import unnamed.AudioFile
import unnamed.CommandTask
import unnamed.ExportTracker
import unnamed.FragmentListener
import unnamed.MergeCommandTask
import unnamed.MixSelectAudioEvent
import unnamed.PremiumHelperFacade
import unnamed.ProcessingDialog
import unnamed.R
import unnamed.SaveNameDialog
import unnamed.SegmentedSlider
import unnamed.Analytics
import unnamed.EventBusHelper
import unnamed.WindowUtils
import unnamed.formatDuration
import unnamed.formatFileSize
import java.util.ArrayList
import kotlin.math.min

/**
 * Compose screen state lives in mutableState fields on the activity itself, so any method that
 * writes them recomposes the UI without a ViewModel.
 */
class MixScreenActivity : AppCompatActivity() {

    /**
     * Static slots for view-like adapters built in setupStaticCallbacks; outside code that calls
     * setText, setVisibility, setProgress or setMax on them changes this screen's state.
     */
    companion object {
        @JvmField
        var playSeekBarView: CompatibleSeekBar? = null
        @JvmField
        var endTimeMix: CompatibleTextView? = null
        @JvmField
        var startTimeMix: CompatibleTextView? = null
        @JvmField
        var playViewMix: CompatibleImageView? = null
        @JvmField
        var pauseViewMix: CompatibleImageView? = null

        /**
         * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen; the "AUDIO_LIST"
         * key must match the one read in initData.
         */
        @JvmStatic
        fun start(context: Context, audioList: ArrayList<AudioFile>) {
            val intent = Intent(context, MixScreenActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("AUDIO_LIST", audioList)
            context.startActivity(intent)
        }
    }

    // region Data and UI State
    private var audio1: AudioFile? = null
    /**
     * Stays null until initData or onMixSelectAudioEvent gets a list of exactly two files; audio1
     * is always index 0 and audio2 is index 1.
     */
    private var audio2: AudioFile? = null
    private val audio1TitleState = mutableStateOf("")
    private val audio1SizeState = mutableStateOf("")
    private val audio1DurationState = mutableStateOf("")
    private val audio1InfoState = mutableStateOf("")
    private val audio1PathState = mutableStateOf("")
    /**
     * Volume percentages from 0 to 100. They map to 0..1 for the preview players and to 0..2 for
     * the export ratio in onSaveClicked.
     */
    private val audio1VolumeState = mutableIntStateOf(100)
    private val audio2TitleState = mutableStateOf("")
    private val audio2SizeState = mutableStateOf("")
    private val audio2DurationState = mutableStateOf("")
    private val audio2InfoState = mutableStateOf("")
    private val audio2PathState = mutableStateOf("")
    private val audio2VolumeState = mutableIntStateOf(100)
    /**
     * Either player stays null if its file failed to prepare, and then playAudio and
     * seekToPosition return without doing anything.
     */
    private var mediaPlayer1: MediaPlayer? = null
    private var mediaPlayer2: MediaPlayer? = null
    /**
     * Remembers which adapter this instance put in the static playViewMix, so onDestroy can tell
     * whether a later instance has replaced it.
     */
    private var ownStaticPlayView: CompatibleImageView? = null
    /**
     * Single source of truth for the play/pause icon and for whether the polling runnable keeps
     * rescheduling itself.
     */
    private var isPlaying by mutableStateOf(false)
    /**
     * Position shown on the preview slider, in the players' millisecond units, because the
     * runnable copies it from currentPosition.
     */
    var playbackPosition by mutableFloatStateOf(0f)
    /**
     * Preview length: the shorter of the two file durations, since the preview stops when either
     * player stops.
     */
    var sliderTotalDuration by mutableFloatStateOf(0f)
    /**
     * No-arg Handler binds to the looper of the thread that builds the activity, so the runnable
     * runs on the main thread next to Compose state.
     */
    private val sliderPlaybackHandler = Handler()
    /**
     * True while the user drags the preview slider, so the runnable does not overwrite the dragged
     * position with the player's position.
     */
    private var isUserSeeking = false
    private val showSaveDialogState = mutableStateOf(false)
    private val saveDialogNameState = mutableStateOf("")
    private val showProcessingDialogState = mutableStateOf(false)
    private val processingProgressTextState = mutableStateOf("")
    /**
     * Becomes true only in the export's onSuccess; checkIfNavigate needs it before it leaves the
     * screen.
     */
    private var taskFinished = false
    /**
     * Makes sure checkIfNavigate opens the detail screen at most once per export, even when it is
     * called twice.
     */
    private var hasNavigated = false
    /**
     * Set in onSuccess and cleared in onResume; nothing else in this class reads it.
     */
    var isSuccess = false
    // endregion

    // region Colors
    private val colorBlack1 = Color(0xFF2A2E39)
    private val colorBlack2 = Color(0xFF0A0F15)
    private val colorWhite = Color(0xFFFFFFFF)
    private val colorTxtColorItem = Color(0xFF888888)
    private val gradientStart = Color(0xFF02C4FF)
    private val gradientEnd = Color(0xFF017699)
    // endregion

    private val TAG = "MixScreenActivity"

    /**
     * setCurrentScreen(4) tells MainScreenActivity which screen is current.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()
        WindowUtils.applyWindowStyle(this)
        MainScreenActivity.setCurrentScreen(4)

        // initData must run before setContent so the first composition already sees the file
        // details and the slider length; it also registers for events so a later pair can replace
        // this one.
        initData()
        EventBusHelper.register(this)
        setupStaticCallbacks()
        setContent {
            AudioEditorAppTheme {
                MixScreenContent()
            }
        }
    }

    @Composable
    fun MixScreenContent() {
        // The save dialog needs audio1 for its fallback name, so it is not drawn until a file is
        // loaded. The name typed earlier wins; then the file name; then "output".
        if (showSaveDialogState.value && audio1 != null) {
            val nameToShow = saveDialogNameState.value.ifEmpty {
                audio1!!.name ?: "output"
            }
            SaveNameDialog(
                defaultName = nameToShow,
                onDismiss = { showSaveDialogState.value = false },
                onSaveConfirmed = {
                    showSaveDialogState.value = false
                    onSaveClicked(it)
                }
            )
        }

        // Progress text from the export task replaces the default "processing" label while the
        // task reports it.
        if (showProcessingDialogState.value) {
            ProcessingDialog(processingProgressTextState.value.ifEmpty { getString(R.string.processing) })
        }

        // Seek flow: onSeek only moves playbackPosition and raises isUserSeeking; the players are
        // moved once, in seekToPosition, when the drag ends.
        Scaffold(
            topBar = {
                AppTopBar(
                    title = getString(R.string.mix_audio),
                    onBackClick = {
                        onBackPressed()
                    },
                    trailingText = getString(R.string.save),
                    onTrailingClick = {
                        onSaveButtonClicked()
                    },
                    containerColor = colorBlack2,
                    contentColor = colorWhite,
                    actionColor = AccentColor
                )
            },
            bottomBar = {},
            containerColor = colorBlack2
        ) { innerPadding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding)
                    .verticalScroll(rememberScrollState())
            ) {

                // Audio 1 Card
                AudioCard(
                    title = audio1TitleState.value,
                    size = audio1SizeState.value,
                    duration = audio1DurationState.value,
                    info = audio1InfoState.value,
                    volume = audio1VolumeState.intValue,
                    onVolumeChange = { newVolume ->
                        audio1VolumeState.intValue = newVolume
                        setMediaPlayerVolume(mediaPlayer1, newVolume)
                    },
                    modifier = Modifier.padding(vertical = 6.dp)
                )

                // Audio 2 Card
                AudioCard(
                    title = audio2TitleState.value,
                    size = audio2SizeState.value,
                    duration = audio2DurationState.value,
                    info = audio2InfoState.value,
                    volume = audio2VolumeState.intValue,
                    onVolumeChange = { newVolume ->
                        audio2VolumeState.intValue = newVolume
                        setMediaPlayerVolume(mediaPlayer2, newVolume)
                    },
                    modifier = Modifier.padding(vertical = 6.dp)
                )

                // Preview Card
                PreviewCard(
                    isPlayingNow = isPlaying,
                    position = playbackPosition,
                    total = sliderTotalDuration,
                    onPlayPauseClick = {
                        if (isPlaying) pausePlaying() else playAudio()
                    },
                    onSeek = { newPos ->
                        isUserSeeking = true
                        playbackPosition = newPos
                    },
                    onSeekFinished = {
                        isUserSeeking = false
                        seekToPosition(playbackPosition)
                    },
                    modifier = Modifier.padding(vertical = 6.dp)
                )
            }
        }
    }

    /**
     * Stateless card that shows one file: empty strings show a "not available" label, and volume
     * changes go back through onVolumeChange to the caller's state.
     */
    @Composable
    fun AudioCard(
        title: String,
        size: String,
        duration: String,
        info: String,
        volume: Int,
        onVolumeChange: (Int) -> Unit,
        modifier: Modifier = Modifier
    ) {
        Card(
            modifier = modifier.fillMaxWidth(),
            shape = RoundedCornerShape(0),
            colors = CardDefaults.cardColors(containerColor = colorBlack1),
            elevation = CardDefaults.cardElevation(defaultElevation = 5.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp)
            ) {
                Text(
                    text = title.trim().ifEmpty { getString(R.string.audio_title) },
                    color = colorWhite,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(4.dp))
                Row {
                    Text(size.ifEmpty { getString(R.string.not_available) }, color = colorTxtColorItem, fontSize = 10.sp)
                    Spacer(modifier = Modifier.width(24.dp))
                    Text(duration.ifEmpty { getString(R.string.not_available) }, color = colorTxtColorItem, fontSize = 10.sp)
                    Spacer(modifier = Modifier.width(24.dp))
                    // The format string, such as "mp3", is shown in upper case.
                    Text(info.ifEmpty { getString(R.string.not_available) }.uppercase(), color = colorTxtColorItem, fontSize = 10.sp)
                }

                Spacer(modifier = Modifier.height(8.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = getString(R.string.volume),
                        color = colorWhite,
                        fontSize = 14.sp,
                        modifier = Modifier.padding(end = 10.dp),
                    )
                    // The slider reports floats; toInt drops the fraction, so 57.8 gives a volume
                    // of 57.
                    SegmentedSlider(
                        value = volume.toFloat(),
                        onValueChange = { onVolumeChange(it.toInt()) },
                        onValueChangeFinished = { },
                        maxValue = 100f,
                        modifier = Modifier.weight(1f),
                        activeColor = gradientStart,
                        inactiveColor = colorTxtColorItem
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = getString(R.string.volume_percent, volume),
                        color = colorWhite,
                        fontSize = 10.sp,
                        modifier = Modifier.width(36.dp)
                    )
                }

            }
        }
    }

    /**
     * Stateless preview controls; the play/pause icon follows isPlayingNow, and both times go
     * through formatDuration as whole numbers.
     */
    @Composable
    fun PreviewCard(
        isPlayingNow: Boolean,
        position: Float,
        total: Float,
        onPlayPauseClick: () -> Unit,
        onSeek: (Float) -> Unit,
        onSeekFinished: () -> Unit,
        modifier: Modifier = Modifier
    ) {
        Card(
            modifier = modifier.fillMaxWidth(),
            shape = RoundedCornerShape(0),
            colors = CardDefaults.cardColors(containerColor = colorBlack1),
            elevation = CardDefaults.cardElevation(defaultElevation = 5.dp)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {
                Text(
                    text = getString(R.string.preview),
                    color = colorWhite,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(bottom = 12.dp)
                )

                Row(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(Brush.linearGradient(listOf(gradientStart, gradientEnd)))
                    ) {
                        IconButton(
                            onClick = onPlayPauseClick,
                            modifier = Modifier.size(40.dp)
                        ) {
                            val iconResId = if (isPlayingNow) R.drawable.ic_pause else R.drawable.ic_play
                            Icon(
                                painter = painterResource(iconResId),
                                contentDescription = null,
                                modifier = Modifier.size(20.dp),
                                tint = Color.White
                            )
                        }
                    }
                    Spacer(modifier = Modifier.width(12.dp))

                    Text(
                        formatDuration(position.toInt()),
                        modifier = Modifier.width(45.dp),
                        color = Color.White,
                        fontSize = 12.sp
                    )

                    // Keeps the slider's maxValue at 1 or more; with missing durations the total
                    // would be 0 and the slider would have no range.
                    val safeTotal = if (total < 1f) 1f else total
                    SegmentedSlider(
                        value = position,
                        onValueChange = onSeek,
                        onValueChangeFinished = onSeekFinished,
                        maxValue = safeTotal,
                        modifier = Modifier
                            .weight(1f)
                            .padding(horizontal = 4.dp),
                        activeColor = gradientStart,
                        inactiveColor = colorTxtColorItem
                    )

                    Spacer(modifier = Modifier.width(8.dp))

                    Text(formatDuration(total.toInt()), color = Color.White, fontSize = 12.sp)
                }
            }
        }
    }

    // region Logic

    private fun initData() {
        // The cast to ArrayList<*> gives null for a missing or wrong-typed extra; any list that is
        // not exactly two items closes the screen.
        val audioFiles = intent.getSerializableExtra("AUDIO_LIST") as? ArrayList<*>
        if (audioFiles == null || audioFiles.size != 2) {
            finish()
            return
        }
        // These casts throw if the list holds anything other than AudioFile.
        audio1 = audioFiles[0] as AudioFile
        audio2 = audioFiles[1] as AudioFile

        // Players are prepared before the slider length is set, but the length comes from the
        // AudioFile durations, not from the players.
        initializeMediaPlayers()
        Analytics.logEvent("initUI Mix")
        initAudio()
        // Example: files of 30000 and 45000 give a preview length of 30000.
        sliderTotalDuration =
            min(
                audio1?.duration ?: 0,
                audio2?.duration ?: 0
            ).toFloat()
    }

    /**
     * Each player is prepared synchronously on the calling thread. A failure is only logged and
     * leaves that player null, which turns off preview for the pair.
     */
    private fun initializeMediaPlayers() {
        audio1?.let {
            try {
                mediaPlayer1 = MediaPlayer().apply {
                    setDataSource(it.path)
                    prepare()
                    // Start at full player volume; the Compose volume state also starts at 100, so
                    // the two agree until a slider moves.
                    setVolume(1f, 1f)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error initializing mediaPlayer1: ${e.message}", e)
            }
        }

        audio2?.let {
            try {
                mediaPlayer2 = MediaPlayer().apply {
                    setDataSource(it.path)
                    prepare()
                    setVolume(1f, 1f)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error initializing mediaPlayer2: ${e.message}", e)
            }
        }
    }

    /**
     * Fills the card state from the AudioFile fields; a null format becomes an empty string, so
     * the card shows "not available".
     */
    private fun initAudio() {
        audio1?.let {
            // The audio_title resource is used as a format pattern with the file name as its
            // argument.
            audio1TitleState.value = getString(R.string.audio_title).format(it.name)
            audio1DurationState.value = formatDuration(it.duration)
            audio1SizeState.value = formatFileSize(it.size)
            audio1InfoState.value = it.format ?: ""
            audio1PathState.value = getString(R.string.audio_path).format(it.path)
        }

        audio2?.let {
            audio2TitleState.value = getString(R.string.audio_title).format(it.name)
            audio2DurationState.value = formatDuration(it.duration)
            audio2SizeState.value = formatFileSize(it.size)
            audio2InfoState.value = it.format ?: ""
            audio2PathState.value = getString(R.string.audio_path).format(it.path)
        }
    }

    /**
     * Builds the adapters that forward outside calls to Compose state; the text adapters drop
     * whatever text they get.
     */
    private fun setupStaticCallbacks() {
        endTimeMix = CompatibleTextView { }
        startTimeMix = CompatibleTextView { }
        // Hiding the play view means playback stopped, and showing the pause view means playback
        // started; both only flip isPlaying and never touch the players.
        playViewMix = CompatibleImageView { isVisible -> if (!isVisible) isPlaying = false }
        ownStaticPlayView = playViewMix
        pauseViewMix = CompatibleImageView { isVisible -> if (isVisible) isPlaying = true }

        // Outside progress and max values become the preview slider's position and length.
        playSeekBarView = CompatibleSeekBar(
            updateProgress = { progress -> playbackPosition = progress.toFloat() },
            updateMax = { max -> sliderTotalDuration = max.toFloat() }
        )
    }

    private fun setMediaPlayerVolume(mediaPlayer: MediaPlayer?, progress: Int) {
        mediaPlayer?.let {
            // Maps a 0..100 percentage onto MediaPlayer's 0..1 gain, for example 40 becomes 0.4 on
            // both channels.
            val volume = progress / 100f
            it.setVolume(volume, volume)
        }
    }

    /**
     * Moves both players to the same point so they stay in step; if either player is missing,
     * nothing happens.
     */
    private fun seekToPosition(position: Float) {
        val mp1 = mediaPlayer1 ?: return
        val mp2 = mediaPlayer2 ?: return
        val pos = position.toInt()
        try {
            // Clamped to the shorter player's duration; with players of 30000 and 45000 ms, a seek
            // to 50000 lands at 30000 and a seek to -5 lands at 0.
            val clampedPosition = pos.coerceIn(0, min(mp1.duration, mp2.duration))
            mp1.seekTo(clampedPosition)
            mp2.seekTo(clampedPosition)
            playbackPosition = clampedPosition.toFloat() // UI ko seek position par set karein
            // If the preview was playing, both players are restarted after the seek and polling is
            // posted again.
            if (isPlaying) {
                mp1.start()
                mp2.start()
                sliderPlaybackHandler.post(sliderPlaybackUpdateRunnable)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error seeking to position: ${e.message}", e)
        }
    }

    /**
     * Polling loop that copies the first player's position to the slider every 100 ms while the
     * preview plays.
     */
    private val sliderPlaybackUpdateRunnable = object : Runnable {
        override fun run() {
            // While the user is dragging, the loop keeps going without reading positions, so the
            // slider follows the finger.
            if (!isUserSeeking && isPlaying) {
                val mp1 = mediaPlayer1
                val mp2 = mediaPlayer2
                if (mp1 != null && mp2 != null) {
                    // If either player stops, for example when the shorter file ends, the preview
                    // pauses and rewinds both to 0.
                    if (mp1.isPlaying && mp2.isPlaying) {
                        playbackPosition = mp1.currentPosition.toFloat() // mp1 se position lein
                        sliderPlaybackHandler.postDelayed(this, 100)
                    } else {
                        pausePlaying()
                        seekToPosition(0f)
                    }
                } else {
                    isPlaying = false
                }
            } else if (isPlaying) {
                sliderPlaybackHandler.postDelayed(this, 100)
            }
        }
    }

    /**
     * Clears isPlaying and removes pending callbacks, so no runnable restarts playback; the
     * players keep their positions.
     */
    fun pausePlaying() {
        mediaPlayer1?.pause()
        mediaPlayer2?.pause()
        isPlaying = false
        sliderPlaybackHandler.removeCallbacks(sliderPlaybackUpdateRunnable)
    }

    /**
     * Both players start back to back from their current positions; any exception is logged and
     * isPlaying stays unchanged.
     */
    fun playAudio() {
        val mp1 = mediaPlayer1 ?: return
        val mp2 = mediaPlayer2 ?: return
        try {
            mp1.start()
            mp2.start()
            isPlaying = true
            sliderPlaybackHandler.post(sliderPlaybackUpdateRunnable)
        } catch (e: Exception) {
            Log.e(TAG, "Error playing audio: ${e.message}", e)
        }
    }

    /**
     * Unlike pausePlaying, this also resets the slider to 0; it is called only just before the
     * screen finishes.
     */
    fun stopPlaying() {
        mediaPlayer1?.stop()
        mediaPlayer2?.stop()
        isPlaying = false
        sliderPlaybackHandler.removeCallbacks(sliderPlaybackUpdateRunnable)
        playbackPosition = 0f
    }

    /**
     * Goes back by opening SelectScreenActivity with code 10006 instead of just popping this
     * activity, then stops the preview and finishes.
     */
    override fun onBackPressed() {
        val context = MusicEditorApplication.applicationContext()
        SelectScreenActivity.start(context, 10006)
        stopPlaying()
        finish()
    }

    /**
     * Checks the save folder before asking for a name, so an empty folder path only shows a toast
     * and no dialog.
     */
    private fun onSaveButtonClicked() {
        Analytics.logEvent("OnSave")
        taskFinished = false
        if (isFinishing) return
        // 10006 is the same code used for navigation and for building the output path, so all
        // three refer to this screen.
        if (TextUtils.isEmpty(FragmentListener.getSaveDir(10006))) {
            Toast.makeText(this, R.string.save_path_error, Toast.LENGTH_SHORT).show()
            return
        }
        pausePlaying()
        // Fills the dialog's default name from the first file, or "output" if it has no name.
        saveDialogNameState.value = audio1?.name ?: "output"
        showSaveDialogState.value = true
    }

    /**
     * Runs the export. The save folder is checked again because it is read anew here, and the
     * dialog flags are reset before the task starts.
     */
    private fun onSaveClicked(newName: String) {
        ExportTracker.onSaveRequested()
        // ExportTracker records the request even when the method then returns early.
        if (isFinishing || audio1 == null || audio2 == null) return

        val savePath = FragmentListener.getSaveDir(10006)
        if (TextUtils.isEmpty(savePath)) {
            Toast.makeText(this, R.string.save_path_error, Toast.LENGTH_SHORT).show()
            return
        }
        // Pauses the preview so it does not keep playing under the processing dialog.
        pausePlaying()

        taskFinished = false
        hasNavigated = false
        processingProgressTextState.value = getString(R.string.processing)
        showProcessingDialogState.value = true

        isSuccess = false
        val audioPath1 = audio1!!.path
        val audioPath2 = audio2!!.path
        // Percentages become ratios from 0 to 2: 100% gives 2.0, 50% gives 1.0 and 0% gives 0.
        val ratio1 = (audio1VolumeState.intValue * 0.01f) * 2
        val ratio2 = (audio2VolumeState.intValue * 0.01f) * 2
        val outputPath = FragmentListener.buildOutputPath(savePath, newName, "mp3")

        // If only the first file is mp3, the second file goes first, with its ratio moved along
        // with it; every other case keeps the screen's order. Each case passes "longest" and the
        // same output path.
        val commandTask = if (
            "mp3".equals(audio1!!.format, true) &&
            !"mp3".equals(
                audio2!!.format,
                true
            )
        ) {
            MergeCommandTask(audioPath2, audioPath1, ratio2, ratio1, "longest", outputPath)
        } else {
            MergeCommandTask(audioPath1, audioPath2, ratio1, ratio2, "longest", outputPath)
        }

        // Task callbacks change Compose state and show toasts.
        commandTask.setListener(object : CommandTask.Listener {
            override fun onSuccess() {
                Toast.makeText(MusicEditorApplication.applicationContext(), "File Saved Successfully", Toast.LENGTH_SHORT).show()

                // taskFinished is still false here, so this checkIfNavigate call returns without
                // navigating; the call after taskFinished is set is the one that moves on.
                if (showProcessingDialogState.value) {
                    try {
                        isSuccess = true
                        checkIfNavigate(outputPath)
                    } catch (ignored: Exception) {
                        ignored.message
                    }
                }
                // The promo is requested before navigation, and navigateToDetailScreen then
                // finishes this activity.
                PremiumHelperFacade.showPromo(this@MixScreenActivity, 1000)
                taskFinished = true
                checkIfNavigate(outputPath)
                Toast.makeText(
                    MusicEditorApplication.instance.applicationContext,
                    R.string.file_saved, Toast.LENGTH_SHORT
                ).show()
                ExportTracker.onSucceeded()
            }

            override fun onStart() {
                ExportTracker.onStarted()
            }

            // Progress updates are dropped once the activity is finishing or the dialog has been
            // closed.
            override fun onProgress(b: String) {
                if (isFinishing || !showProcessingDialogState.value) return
                processingProgressTextState.value = b
            }

            // Failure only closes the dialog and shows the error; taskFinished stays false, so the
            // user stays on this screen.
            override fun onFailure(error: String) {
                showProcessingDialogState.value = false
                Toast.makeText(MusicEditorApplication.applicationContext(), error, Toast.LENGTH_SHORT).show()
                ExportTracker.onFailed()
            }
        })
        commandTask.execute()
    }

    /**
     * Navigation needs both a finished task and no earlier navigation; the processing dialog is
     * closed before leaving.
     */
    private fun checkIfNavigate(outputPath: String) {
        if (taskFinished && !hasNavigated) {
            hasNavigated = true
            if (showProcessingDialogState.value) {
                showProcessingDialogState.value = false
            }
            if (!isFinishing) {
                navigateToDetailScreen(outputPath)
            }
        }
    }

    /**
     * Uses the application context with FLAG_ACTIVITY_NEW_TASK, so the detail screen opens even
     * when this activity is finishing.
     */
    private fun navigateToDetailScreen(outputPath: String) {
        val intent = Intent(MusicEditorApplication.applicationContext(), AudioDetailsActivity::class.java)
        intent.putExtra("extra_audio_path", outputPath)
        intent.putExtra("FROM", 10006)
        // The extras carry the output path and the code 10006, which tells the detail screen where
        // the file came from.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MusicEditorApplication.instance.applicationContext.startActivity(intent)
        finish()
    }

    /**
     * Pausing here stops the preview from playing in the background and stops the polling loop.
     */
    override fun onPause() {
        super.onPause()
        pausePlaying()
    }

    override fun onResume() {
        super.onResume()
        if (isSuccess) {
            isSuccess = false
        }
    }

    /**
     * Releases both players and stops polling so no runnable touches freed players, then
     * unregisters from the event bus.
     */
    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer1?.release()
        mediaPlayer1 = null
        mediaPlayer2?.release()
        mediaPlayer2 = null
        sliderPlaybackHandler.removeCallbacks(sliderPlaybackUpdateRunnable)
        EventBusHelper.unregister(this)
        // The static adapters are cleared only if they are still the ones this instance created; a
        // newer instance's adapters stay in place.
        if (playViewMix === ownStaticPlayView) {
            playSeekBarView = null
            endTimeMix = null
            startTimeMix = null
            playViewMix = null
            pauseViewMix = null
        }
    }

    /**
     * Stands in for a text view: it keeps the last text and passes each change to the callback;
     * the resource overload resolves the string through the application context.
     */
    class CompatibleTextView(private val updateText: (String) -> Unit) {
        var text: String = ""
            private set

        fun setText(newText: String) {
            text = newText
            updateText(newText)
        }

        fun setText(resId: Int) {
            val context = MusicEditorApplication.applicationContext()
            val resString = context.getString(resId)
            setText(resString)
        }
    }

    /**
     * Stands in for an image view: setVisibility reports only whether the value equals
     * View.VISIBLE; setOnClickListener does nothing.
     */
    class CompatibleImageView(private val updateVisibility: (Boolean) -> Unit) {
        private var visibility: Int = 0

        fun setOnClickListener() {
        }

        fun setVisibility(visibility: Int) {
            this.visibility = visibility
            updateVisibility(visibility == View.VISIBLE)
        }
    }

    /**
     * Stands in for a seek bar: setProgress and setMax store the value and forward it to the
     * callbacks given by the screen.
     */
    class CompatibleSeekBar(
        private val updateProgress: (Int) -> Unit,
        private val updateMax: (Int) -> Unit
    ) {
        var progress: Int = 0
            private set
        private var max: Int = 0

        fun setProgress(newProgress: Int) {
            progress = newProgress
            updateProgress(newProgress)
        }

        fun setMax(newMax: Int) {
            max = newMax
            updateMax(newMax)
        }

        fun setOnSeekBarChangeListener() {
        }
    }

    /**
     * Runs on the main thread, so it can change Compose state and players directly; a list that is
     * not exactly two items is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMixSelectAudioEvent(event: MixSelectAudioEvent) {
        val audioFiles = event.audioList

        if (audioFiles != null && audioFiles.size == 2) {
            audio1 = audioFiles[0]
            audio2 = audioFiles[1]
            initAudio()
            // Pausing first removes the polling runnable, so it cannot read a player that is about
            // to be released.
            pausePlaying()
            playbackPosition = 0f
            // Old players are released and set to null before new ones are prepared, so a failed
            // prepare leaves null rather than a released player.
            mediaPlayer1?.release()
            mediaPlayer1 = null
            mediaPlayer2?.release()
            mediaPlayer2 = null
            initializeMediaPlayers()
            sliderTotalDuration =
                min(
                    audio1?.duration ?: 0,
                    audio2?.duration ?: 0
                ).toFloat()
        }
    }
    // endregion
}

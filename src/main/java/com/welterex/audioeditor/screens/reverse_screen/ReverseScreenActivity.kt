/*
 * Shows one audio file, lets the user preview it with a MediaPlayer and a seek slider, and saves a
 * reversed copy through ReverseTask before opening the details screen for the result. Activity
 * fields backed by Compose state (isPlaying, playbackPosition, sliderTotalDuration and the text
 * and dialog states) drive the UI, while playback methods also push updates through the static
 * callback holders in the companion, which the composition assigns. onCreate reads the AUDIO
 * extra, fills the text states and renders. A play click goes through loadAudio, initMediaPlayer
 * and playAudio, which starts a 100 ms progress loop. A save goes from the dialog to
 * onSaveClicked, and ReverseTask's success callback leads to checkIfNavigate.
 */
package com.welterex.audioeditor.screens.reverse_screen

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welterex.audioeditor.MusicEditorApplication
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.WindowUtils
import unnamed.AudioEditorAppTheme
import unnamed.PremiumHelperFacade
import unnamed.AudioFile
import unnamed.SegmentedSlider
import unnamed.AudioTask
import unnamed.ReverseTask
import unnamed.EventBusHelper
import unnamed.NameDialogCompose
import unnamed.FragmentListener
import unnamed.R
import unnamed.Analytics
import unnamed.ExportTracker
import unnamed.ReverseSelectEvent
import unnamed.ProcessingDialog
import unnamed.FileSizeFormatter
import unnamed.DurationFormatter
import unnamed.AppTopBar

class ReverseScreenActivity : AppCompatActivity() {

    /**
     * Static holders shared by every instance of this activity, reassigned on each composition of
     * ReverseScreenContent. Callers use safe calls, so while a holder is null its update is simply
     * dropped. onDestroy clears only sliderCallbacks.
     */
    companion object {
        @JvmField
        var progressVisibility: VisibilityCallback? = null

        @JvmField
        var durationText: TextCallback? = null

        @JvmField
        var pauseButtonVisibility: VisibilityCallback? = null

        @JvmField
        var sliderCallbacks: SliderCallbacks? = null

        @JvmField
        var playButtonVisibility: VisibilityCallback? = null

        @JvmField
        var titleText: TextCallback? = null

        @JvmField
        var positionText: TextCallback? = null

        /**
         * Stores the file under "AUDIO", the key onCreate reads back with getSerializableExtra.
         * FLAG_ACTIVITY_NEW_TASK allows a context that is not an activity to start this screen.
         */
        @JvmStatic
        fun launch(context: Context, audio: AudioFile) {
            val intent = Intent(context, ReverseScreenActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("AUDIO", audio)
            context.startActivity(intent)
        }
    }

    /**
     * The file being shown. While it is null, initAudio, loadAudioIfPresent and both save paths
     * return early. loadAudio and onReverseSelectAudioEvent replace it.
     */
    private var audio: AudioFile? = null
    private var mediaPlayer: MediaPlayer? = null

    /**
     * True while the slider is being dragged. progressRunnable then neither updates the position
     * nor reschedules itself, so the drag value is not overwritten. seekToPosition restarts the
     * loop after release.
     */
    private var isSeeking = false
    /**
     * Separates a paused player, which resumes with playAudio, from a stopped or never-built one,
     * which a play click rebuilds through loadAudio. stopPlayback, resetUi and a new selection
     * clear it.
     */
    private var isPaused = false
    /**
     * Set only by onSuccess. checkIfNavigate needs it true and navigated false, and onSaveClicked
     * resets both fields so each save can navigate once.
     */
    private var outputReady = false
    private var navigated = false
    /**
     * Set in onSuccess only while the saving dialog is still shown. onSaveClicked and onResume
     * clear it.
     */
    var isSuccess = false

    // ===== Compose UI state =====
    private val titleState = mutableStateOf("")
    private val durationState = mutableStateOf("")
    private val sizeState = mutableStateOf("")
    private val extensionState = mutableStateOf("")
    private val formatDetailState = mutableStateOf("")

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Backed by Compose state so the play/pause icon recomposes when playback methods change it.
     */
    private var isPlaying by mutableStateOf(false)
    /**
     * Position in milliseconds as a float. It serves as both the slider value and the source of
     * the position label.
     */
    var playbackPosition by mutableFloatStateOf(0f)
    /**
     * Total length in milliseconds. It stays 0 until initMediaPlayer has prepared a player.
     */
    var sliderTotalDuration by mutableFloatStateOf(0f)

    /**
     * Controls the name dialog. isSaving controls the ProcessingDialog, and saveProgressMessage
     * holds its text.
     */
    private val showSaveDialog = mutableStateOf(false)
    private val isSaving = mutableStateOf(false)
    private val saveProgressMessage = mutableStateOf("")

    private val primaryColor = Color(0xFF0A0F15)
    private val textColor = Color(0xFFFFFFFF)
    private val secondaryTextColor = Color(0xFF888888)
    private val accentColor = Color(0xFF02C4FF)
    private val trackColor = Color(0xFF017699)

    private val TAG = "ReverseScreenActivity"

    // Keeps the position state and callbacks in sync while the player runs
    private val progressRunnable = object : Runnable {
        override fun run() {
            val mp = mediaPlayer ?: return
            if (mp.isPlaying && !isSeeking) {
                val currentPosition = mp.currentPosition
                playbackPosition = currentPosition.toFloat()
                positionText?.text = DurationFormatter.format(currentPosition)
                sliderCallbacks?.setProgress(currentPosition)
                mainHandler.postDelayed(this, 100)
            }
        }
    }

    /**
     * Reads the dialog states through delegates so that changing them recomposes. Both dialogs are
     * declared before the Scaffold when their flags are set. The companion callbacks are
     * reassigned at the end of every composition.
     */
    @Composable
    fun ReverseScreenContent() {
        val showDialog by showSaveDialog
        val saving by isSaving
        val progressMessage by saveProgressMessage
        // Prefilled with the current file name. OK hides the dialog before starting the save, and
        // dismiss only hides it.
        if (showDialog) {
            val currentName = audio?.name ?: ""
            NameDialogCompose(
                initialName = currentName,
                onDismiss = { showSaveDialog.value = false },
                onOk = { outputName ->
                    showSaveDialog.value = false
                    onSaveClicked(outputName)
                },
            )
        }
        if (saving) {
            // The message falls back to the saving string when the task has not sent one, for
            // example when saveProgressMessage is empty.
            val message = progressMessage.ifEmpty { getString(R.string.saving_message) }
            ProcessingDialog(message)
        }
        Scaffold(
            topBar = {
                AppTopBar(
                    getString(R.string.reverse_screen_title),
                    { onBackPressed() },
                    getString(R.string.save_button),
                    { onSaveButtonClicked() },
                    primaryColor,
                    textColor,
                    accentColor,
                )
            },
            bottomBar = {},
            containerColor = primaryColor,
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
            ) {
                // Receives the raw state values. An empty value, as before initAudio runs, is
                // shown as a resource placeholder instead.
                AudioInfoSection(
                    titleState.value,
                    durationState.value,
                    sizeState.value,
                    extensionState.value,
                )

                // Before initAudio fills formatDetailState, this shows the unformatted path_format
                // string.
                Text(
                    text = formatDetailState.value.ifEmpty { getString(R.string.path_format) },
                    color = textColor,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(16.dp, 8.dp)
                )

                // Preview Section
                Spacer(modifier = Modifier.height(16.dp))
                // A drag only moves playbackPosition and sets isSeeking. Releasing the slider
                // clears the flag and applies the value through seekToPosition. For the click:
                // while playing it pauses; when paused with a live player it resumes from the same
                // spot; otherwise it rebuilds and plays from 0.
                PreviewSection(
                    isPlaying = isPlaying,
                    playbackPosition = playbackPosition,
                    sliderTotalDuration = sliderTotalDuration,
                    onPlayPauseClick = {
                        if (isPlaying) {
                            pausePlaying()
                        } else if (isPaused && mediaPlayer != null) {
                            playAudio()
                        } else {
                            // A paused player resumes from its position; any other play goes
                            // through loadAudio, which builds a new player.
                            loadAudioIfPresent()
                        }
                    },
                    onSeek = { value ->
                        isSeeking = true
                        playbackPosition = value
                    },
                    onSeekFinished = {
                        isSeeking = false
                        seekToPosition(playbackPosition)
                    },
                )

                Text(
                    text = getString(R.string.reverse_hint),
                    color = textColor,
                    fontSize = 14.sp,
                    modifier = Modifier.padding(16.dp, 8.dp)
                )
            }
        }
        // Each of these holders wraps a remembered lambda that ignores its argument, so
        // setVisibility and text assignments through them change nothing on screen. The UI reads
        // isPlaying and playbackPosition directly instead.
        progressVisibility = VisibilityCallback(remember { { _: Int -> } })
        playButtonVisibility = VisibilityCallback(remember { { _: Int -> } })
        pauseButtonVisibility = VisibilityCallback(remember { { _: Int -> } })
        positionText = TextCallback(remember { { _: String -> } })
        durationText = TextCallback(remember { { _: String -> } })
        // Writes progress and max back into Compose state, so setProgress and setMax calls from
        // the playback methods still move the slider. This instance is not remembered, and a new
        // one is created on every composition.
        sliderCallbacks = SliderCallbacks(
            { progress -> playbackPosition = progress.toFloat() },
            { max -> sliderTotalDuration = max.toFloat() },
        )
        titleText = TextCallback(remember { { _: String -> } })
    }

    private fun setupStaticCallbacks() {}

    /**
     * Logs the event before any check. It then needs a live activity, a file and a non-empty save
     * directory for 10010, and stops playback so nothing is heard while the name dialog is open.
     */
    private fun onSaveButtonClicked() {
        PremiumHelperFacade.logEvent("audio_reversed")
        if (isFinishing || audio == null) return
        if (TextUtils.isEmpty(FragmentListener.getSaveDir(10010))) {
            Toast.makeText(this@ReverseScreenActivity, "saveDirBy empty", Toast.LENGTH_SHORT).show()
            return
        }
        stopPlayback()
        showSaveDialog.value = true
    }

    /**
     * Repeats the activity, file and directory checks because the dialog may return after state
     * changed. It then resets the navigation guards, shows the progress dialog and runs
     * ReverseTask from the source path to the built output path.
     */
    private fun onSaveClicked(name: String) {
        ExportTracker.onSaveRequested()
        if (isFinishing || audio == null) {
            return
        }
        val saveDirBy = FragmentListener.getSaveDir(10010)
        if (TextUtils.isEmpty(saveDirBy)) {
            Toast.makeText(this, "saveDirBy empty", Toast.LENGTH_SHORT).show()
            return
        }
        stopPlayback()
        outputReady = false
        navigated = false
        // The output path joins the directory, the chosen name and the source extension in lower
        // case, so a source extension of "MP3" yields "mp3".
        val buildOutputPath = FragmentListener.buildOutputPath(
            saveDirBy,
            name,
            audio!!.extension.lowercase(),
        )
        saveProgressMessage.value = getString(R.string.saving_message)
        isSaving.value = true
        isSuccess = false
        val task = ReverseTask(
            audio!!.path,
            buildOutputPath
        )
        // onFailure hides the progress dialog and shows the task's error. onProgress updates the
        // message only while the dialog is shown and the activity is not finishing. onSuccess
        // marks the output ready and hands off to checkIfNavigate.
        task.listener = object : AudioTask.Listener {
            override fun onFailure(error: String) {
                isSaving.value = false
                Toast.makeText(MusicEditorApplication.applicationContext(), error, Toast.LENGTH_SHORT)
                    .show()
                ExportTracker.onFailed()
            }

            override fun onProgress(message: String) {
                if (!isFinishing && isSaving.value) {
                    saveProgressMessage.value = message
                }
            }

            override fun onStart() {
                ExportTracker.onStarted()
            }

            // Shows the promo and sets outputReady before checkIfNavigate, which hides the
            // progress dialog and opens the details screen.
            override fun onSuccess() {
                Toast.makeText(MusicEditorApplication.applicationContext(), "File Saved Successfully", Toast.LENGTH_SHORT).show()
                if (isSaving.value) {
                    try {
                        isSuccess = true
                    } catch (unused: Exception) {
                    }
                }
                PremiumHelperFacade.showPromo(this@ReverseScreenActivity, 1000)
                outputReady = true
                checkIfNavigate(buildOutputPath!!)
                Toast.makeText(
                    MusicEditorApplication.instance.applicationContext,
                    R.string.save_success,
                    Toast.LENGTH_SHORT
                ).show()
                ExportTracker.onSucceeded()
            }
        }
        task.execute()
    }

    /**
     * Runs at most once per save. navigated is set before anything else, so repeat calls do
     * nothing. When the activity is finishing, the dialog is still hidden but navigation is
     * skipped.
     */
    private fun checkIfNavigate(outputPath: String) {
        if (outputReady && !navigated) {
            navigated = true
            if (isSaving.value) {
                isSaving.value = false
            }
            if (!isFinishing) {
                navigateToDetailScreen(outputPath)
            }
        }
    }

    /**
     * Starts from the application context, which is why FLAG_ACTIVITY_NEW_TASK is added. It passes
     * the output path and 10010 as extras, then closes this screen.
     */
    private fun navigateToDetailScreen(outputPath: String) {
        val intent = Intent(MusicEditorApplication.applicationContext(), AudioDetailsActivity::class.java)
        intent.putExtra("extra_audio_path", outputPath)
        intent.putExtra("FROM", 10010)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MusicEditorApplication.instance.applicationContext.startActivity(intent)
        finish()
    }

    /**
     * Fills the text states from the file's metadata. durationState is later overwritten by
     * initMediaPlayer with the duration the player measures.
     */
    private fun initAudio() {
        val audioFile = audio ?: return
        titleState.value = String.format(getString(R.string.title_format), audioFile.name)
        durationState.value = DurationFormatter.format(audioFile.duration)
        sizeState.value = FileSizeFormatter.format(audioFile.size)
        extensionState.value = audioFile.extension ?: ""
        formatDetailState.value = String.format(getString(R.string.path_format), audioFile.path)
    }

    /**
     * Keeps the player and its position and sets isPaused, so the next click takes the playAudio
     * branch instead of rebuilding.
     */
    private fun pausePlaying() {
        mediaPlayer?.pause()
        isPlaying = false
        isPaused = true
        playButtonVisibility?.setVisibility(View.VISIBLE)
        pauseButtonVisibility?.setVisibility(View.GONE)
        mainHandler.removeCallbacks(progressRunnable)
    }

    /**
     * Does nothing when no player exists, for example after initMediaPlayer failed and left
     * mediaPlayer null. If start throws, the error is logged and no state is changed.
     */
    private fun playAudio() {
        val mp = mediaPlayer ?: return
        try {
            mp.start()
            isPlaying = true
            isPaused = false
            playButtonVisibility?.setVisibility(View.GONE)
            pauseButtonVisibility?.setVisibility(View.VISIBLE)
            mainHandler.post(progressRunnable)
        } catch (e: Exception) {
            Log.e(TAG, "Error playing audio: ${e.message}", e)
        }
    }

    /**
     * Clamps to the player's length before seeking. For example, 250000f on a 180000 ms file seeks
     * to 180000, and a negative value seeks to 0. When playing, start and a new post restart the
     * loop that stopped rescheduling during the drag.
     */
    private fun seekToPosition(position: Float) {
        val mp = mediaPlayer ?: return
        val millis = position.toInt()
        try {
            val validMillis = millis.coerceIn(0, mp.duration)
            mp.seekTo(validMillis)
            playbackPosition = validMillis.toFloat()
            positionText?.text = DurationFormatter.format(validMillis)
            sliderCallbacks?.setProgress(validMillis)
            if (isPlaying) {
                mp.start()
                mainHandler.post(progressRunnable)
            }
        } catch (e: Exception) {
            Log.e(TAG, "Error seeking to position: ${e.message}", e)
        }
    }

    /**
     * stop leaves the player object in place but not playable. Because isPaused is cleared, the
     * next click goes through loadAudio, which releases and rebuilds the player. Position and
     * slider return to 0.
     */
    fun stopPlayback() {
        mediaPlayer?.stop()
        isPlaying = false
        isPaused = false
        mainHandler.removeCallbacks(progressRunnable)
        playbackPosition = 0f
        playButtonVisibility?.setVisibility(View.VISIBLE)
        pauseButtonVisibility?.setVisibility(View.GONE)
        positionText?.text = getString(R.string.initial_position)
        sliderCallbacks?.setProgress(0)
    }

    /**
     * Resets the same state as stopPlayback without touching the player. The completion listener
     * calls it when the player has already reached its end.
     */
    fun resetUi() {
        isPlaying = false
        isPaused = false
        playbackPosition = 0f
        playButtonVisibility?.setVisibility(View.VISIBLE)
        pauseButtonVisibility?.setVisibility(View.GONE)
        positionText?.text = getString(R.string.initial_position)
        sliderCallbacks?.setProgress(0)
        mainHandler.removeCallbacks(progressRunnable)
    }

    private fun loadAudioIfPresent() {
        if (audio == null) return
        loadAudio(audio!!)
    }

    /**
     * Always plays from the start, because initMediaPlayer builds a fresh player each time.
     */
    fun loadAudio(audio: AudioFile) {
        this.audio = audio
        initMediaPlayer(audio)
        playAudio()
    }

    /**
     * prepare() runs synchronously on the calling thread. On any exception the partly built player
     * is released, mediaPlayer stays null and the slider maximum keeps its old value.
     */
    fun initMediaPlayer(audioFile: AudioFile) {
        var created: MediaPlayer? = null
        try {
            // The old player is released and cleared before the new one is built. mediaPlayer is
            // only set to the new one once setDataSource and prepare() have succeeded.
            mediaPlayer?.release()
            mediaPlayer = null
            val newPlayer = MediaPlayer()
            created = newPlayer
            newPlayer.setDataSource(audioFile.path)
            newPlayer.prepare()
            val duration = newPlayer.duration
            sliderTotalDuration = duration.toFloat()
            sliderCallbacks?.setMax(duration)
            val formattedDuration = DurationFormatter.format(duration)
            durationState.value = formattedDuration
            durationText?.text = formattedDuration
            // On completion the UI resets and isPaused is false, so the next click rebuilds the
            // player and plays from 0.
            newPlayer.setOnCompletionListener {
                resetUi()
            }
            mediaPlayer = newPlayer
        } catch (e: Exception) {
            Log.e(TAG, "Error initializing MediaPlayer: ${e.message}", e)
            created?.release()
        }
    }

    /**
     * After stopPlayback, this hides the pause button as INVISIBLE, clears the position text and
     * posts a slider reset to 0 after 500 ms on a new main-looper Handler.
     */
    fun stopPlaybackForPause() {
        stopPlayback()
        playButtonVisibility?.setVisibility(View.VISIBLE)
        pauseButtonVisibility?.setVisibility(View.INVISIBLE)
        positionText?.text = ""
        Handler(Looper.getMainLooper()).postDelayed({
            sliderCallbacks?.setProgress(0)
        }, 500)
    }

    /**
     * Empty arguments fall back to resource strings. The info value is upper-cased, so "mp3" is
     * shown as "MP3".
     */
    @Composable
    fun AudioInfoSection(
        title: String,
        duration: String,
        size: String,
        info: String,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp, 8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = title.ifEmpty { getString(R.string.title_format) },
                modifier = Modifier.padding(0.dp, 8.dp),
                color = textColor,
                fontSize = 13.sp
            )

            // Size, duration and info row
            Row {
                Text(
                    text = size.ifEmpty { getString(R.string.placeholder_value) },
                    color = secondaryTextColor,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.width(24.dp))
                Text(
                    text = duration.ifEmpty { getString(R.string.placeholder_value) },
                    color = secondaryTextColor,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.width(24.dp))
                Text(
                    text = info.ifEmpty { getString(R.string.placeholder_value) }.uppercase(),
                    color = secondaryTextColor,
                    fontSize = 14.sp
                )
            }
        }
    }

    /**
     * Stateless: everything it shows comes from its parameters, and user input goes back only
     * through the three lambdas.
     */
    @Composable
    fun PreviewSection(
        isPlaying: Boolean,
        playbackPosition: Float,
        sliderTotalDuration: Float,
        onPlayPauseClick: () -> Unit,
        onSeek: (Float) -> Unit,
        onSeekFinished: () -> Unit,
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp, 8.dp)
        ) {
            Text(
                text = getString(R.string.preview_label),
                modifier = Modifier.padding(bottom = 12.dp),
                color = textColor,
                fontSize = 13.sp
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Box(
                    modifier = Modifier
                        .size(40.dp)
                        .clip(CircleShape)
                        .background(Brush.linearGradient(listOf(accentColor, trackColor)))
                ) {
                    IconButton(
                        onClick = onPlayPauseClick,
                        modifier = Modifier.size(40.dp)
                    ) {
                        Icon(
                            painter = painterResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = Color.White,
                        )
                    }
                }
                Spacer(modifier = Modifier.width(12.dp))
                // The label formats the whole milliseconds of the position, so 12345.9f is
                // formatted from 12345.
                Text(
                    text = DurationFormatter.format(playbackPosition.toInt()),
                    modifier = Modifier.width(45.dp),
                    color = Color.White,
                    fontSize = 12.sp
                )
                // Keeps the slider range above zero before a player is prepared. A total of 0f
                // becomes 1f, while 180000f is kept.
                val maxValue = if (sliderTotalDuration < 1f) 1f else sliderTotalDuration
                SegmentedSlider(
                    value = playbackPosition,
                    onValueChange = onSeek,
                    onValueChangeFinished = onSeekFinished,
                    maxValue = maxValue,
                    modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 4.dp),
                    activeColor = accentColor,
                    inactiveColor = Color(0xFF888888),
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = DurationFormatter.format(sliderTotalDuration.toInt()),
                    color = Color.White,
                    fontSize = 12.sp
                )
            }
        }
    }

    /**
     * Opens the selection screen with 10010 before stopping playback and closing this one.
     */
    override fun onBackPressed() {
        SelectScreenActivity.start(MusicEditorApplication.applicationContext(), 10010)
        stopPlaybackForPause()
        finish()
    }

    /**
     * A missing or wrong-typed AUDIO extra shows a toast and finishes before EventBus
     * registration. Otherwise initAudio runs before setContent, so the first frame already has the
     * file's texts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowUtils.applyWindowStyle(this)
        enableEdgeToEdge()
        audio = intent.getSerializableExtra("AUDIO") as? AudioFile
        if (audio == null) {
            Toast.makeText(this@ReverseScreenActivity, "No Audio Found!", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        EventBusHelper.register(this)

        MainScreenActivity.setCurrentScreen(2)
        Analytics.log("reverse_opened")
        initAudio()

        setContent {
            AudioEditorAppTheme {
                ReverseScreenContent()
            }
        }
    }

    /**
     * Stops the progress loop, releases the player, clears the slider holder and unregisters from
     * EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        mainHandler.removeCallbacks(progressRunnable)
        mediaPlayer?.release()
        mediaPlayer = null
        sliderCallbacks = null
        EventBusHelper.unregister(this)
    }

    /**
     * Fully stops playback, so after returning, a play click rebuilds the player from the start.
     */
    override fun onPause() {
        super.onPause()
        stopPlaybackForPause()
    }

    override fun onResume() {
        super.onResume()
        if (isSuccess) {
            isSuccess = false
        }
    }

    /**
     * Runs on the main thread. It swaps in the new file and its texts, and clears isPaused so that
     * a click which does not pause builds a player for the new file. initMediaPlayer releases the
     * old player at that point.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReverseSelectAudioEvent(event: ReverseSelectEvent) {
        val selected = event.audio
        if (selected != null) {
            audio = selected
            isPaused = false
            initAudio()
        }
    }

    /**
     * Forwards Android View visibility constants such as View.VISIBLE to the wrapped lambda.
     */
    class VisibilityCallback(private val updateVisibility: (Int) -> Unit) {
        fun unbind() {}

        fun setVisibility(visibility: Int) {
            updateVisibility(visibility)
        }
    }

    /**
     * Forwards integer millisecond values for progress and maximum to the two wrapped lambdas.
     */
    class SliderCallbacks(
        private val updateProgress: (Int) -> Unit,
        private val updateMax: (Int) -> Unit,
    ) {
        fun setMax(max: Int) {
            updateMax(max)
        }

        fun unbind() {}

        fun setProgress(progress: Int) {
            updateProgress(progress)
        }
    }

    /**
     * The setter stores each assigned value and forwards it to the lambda, including the empty
     * string from stopPlaybackForPause.
     */
    class TextCallback(private val updateText: (String) -> Unit) {
        var text: String = ""
            set(value) {
                field = value
                updateText(value)
            }

        fun unbind() {}
    }
}

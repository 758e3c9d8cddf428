/*
 * Lets the user choose a split point in one audio file, preview the audio before and after that
 * point, and export the two parts as separate files. The intent supplies the `AudioFile` and an
 * optional split point in milliseconds. `initAudio` fills the Compose text state, and
 * `initMediaPlayer` prepares one `MediaPlayer` that both previews share. `primaryTrackActive`
 * decides which preview owns that player, and `progressTicker` polls the player every 100 ms to
 * move the matching slider. Saving goes through `onSaveButtonClicked`, the two-name dialog,
 * `confirmSave` and `startSaving`; `checkSaveComplete` finishes the save only after both the split
 * task and an 8-second countdown have reported. Companion-held control objects forward text,
 * progress and button visibility into the Compose state; they are installed by
 * `setupStaticCallbacks` and cleared in `onDestroy`.
 */
package com.welterex.audioeditor.screens.split_screen

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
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
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.Analytics
import unnamed.AudioEditorAppTheme
import unnamed.AudioFile
import unnamed.AppTopBar
import unnamed.CommandTask
import unnamed.DurationFormatter
import unnamed.EventBusHelper
import unnamed.ExportTracker
import unnamed.FileSizeFormatter
import unnamed.FragmentListener
import unnamed.PremiumHelperFacade
import unnamed.PrimaryColor
import unnamed.ProcessingDialog
import com.welterex.audioeditor.R
import unnamed.SplitAudioTask
import unnamed.SplitSelectAudioEvent
import unnamed.SegmentedSlider
import unnamed.TwoNameDialogCompose
import unnamed.WindowUtils

class SplitScreenActivity : AppCompatActivity() {

    /**
     * The file being split. It is null only if the intent lacked it, and then `onCreate` finishes
     * the activity before anything else reads it.
     */
    private var audio: AudioFile? = null
    /**
     * One player serves both previews. The first preview plays from 0 up to the split point, and
     * the second seeks to the split point and plays on to the end.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * These are Compose state holders, so assigning `.value` anywhere in the class recomposes
     * `SplitScreenContent`.
     */
    private val audioTitle = mutableStateOf("")
    private val audioDuration = mutableStateOf("")
    private val audioSize = mutableStateOf("")
    private val audioExtension = mutableStateOf("")
    private val audioPath = mutableStateOf("")
    private val totalTimeText = mutableStateOf("")
    private val positionText = mutableStateOf("")
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread. So `progressTicker` and the player calls it makes all run there.
     */
    private val handler = Handler()
    /**
     * This is true while the first preview owns the player and false while the second does. The
     * ticker reads it to decide whether `currentPosition` is measured from 0 or from the split
     * point.
     */
    private var primaryTrackActive = true
    /**
     * This is the split point in milliseconds, not the live playback position. The value -1 comes
     * from the intent default when no split point was passed, and `onPrepared` replaces it with
     * half the duration.
     */
    private val playbackPosition = mutableIntStateOf(0)
    /**
     * This is true while the user drags the first preview slider. It keeps the ticker from
     * overwriting the dragged value.
     */
    private var primarySeeking = false
    private val primaryPlaying = mutableStateOf(false)
    /**
     * The first preview's progress, in milliseconds from the start of the file. Its maximum is the
     * split point.
     */
    private val primaryProgress = mutableFloatStateOf(0.0f)
    private val primaryMax = mutableFloatStateOf(0.0f)
    private var secondarySeeking = false
    private val secondaryPlaying = mutableStateOf(false)
    /**
     * The second preview's progress, in milliseconds measured from the split point rather than
     * from the start of the file.
     */
    private val secondaryProgress = mutableFloatStateOf(0.0f)
    private val secondaryMax = mutableFloatStateOf(0.0f)
    /**
     * When this is true, the two-name dialog is shown.
     */
    private val saving = mutableStateOf(false)
    private val name1 = mutableStateOf("")
    private val name2 = mutableStateOf("")
    /**
     * When this is true, `ProcessingDialog` is shown with `progressText`.
     */
    private val processing = mutableStateOf(false)
    private val progressText = mutableStateOf("")
    /**
     * The completion gates for a save. `audioReady` means the split task has reported, `timeUp`
     * means the countdown has ended, `saveHandled` lets `checkSaveComplete` act only once, and
     * `outputSucceeded` holds whether the task reported success.
     */
    private var audioReady = false
    private var timeUp = false
    private var saveHandled = false
    private var outputSucceeded = false
    /**
     * The two export paths built in `startSaving`. `checkSaveComplete` requires both to be
     * non-null before it treats the save as successful.
     */
    private var outputPathOne: String? = null
    private var outputPathTwo: String? = null
    private var countdownTimer: CountDownTimer? = null
    /**
     * Remembers which `ProgressControl` this instance put into the companion. `onDestroy` clears
     * the shared fields only if they still belong to this instance and not to a newer one.
     */
    private var ownProgressListener: ProgressControl? = null
    /**
     * Set to true when the countdown finishes during processing. `startSaving` and `onResume`
     * reset it to false.
     */
    var isSuccess = false

    /**
     * Compose `Color` takes these longs as packed ARGB values.
     */
    private val buttonColor = Color(4280954425L)
    private val accentColor = Color(4278849301L)
    private val textColor = Color(4294967295L)
    private val secondaryTextColor = Color(4287137928L)
    private val waveformColor = Color(4278371583L)
    private val waveformAccentColor = Color(4278285977L)

    private val logTag = "SplitScreenActivity"

    /**
     * This runnable reposts itself every 100 ms while the player is playing and stops once the
     * player is no longer playing. For the first preview it stops playback at the split point. For
     * the second it reports the position relative to the split point.
     */
    private val progressTicker = object : Runnable {
        override fun run() {
            mediaPlayer?.let { player ->
                if (player.isPlaying) {
                    val currentTime = player.currentPosition
                    if (primaryTrackActive) {
                        // For example, with a split at 30000 ms and a current position of 30100
                        // ms, playback has run past the end of the first part. It is paused,
                        // rewound to 0 and the first preview is reset.
                        if (currentTime > playbackPosition.intValue) {
                            // The first part ends at the split point
                            player.pause()
                            player.seekTo(0)
                            setPrimaryProgress(0.0f)
                            setPrimaryPlaying(false)
                            // In the callbacks from `setupStaticCallbacks`, VISIBLE on the play
                            // control and GONE on the pause control change no flag. These calls
                            // only keep the stored visibilities in step;
                            // `setPrimaryPlaying(false)` above is what updates the UI.
                            playPrimaryVisibility?.setVisibility(View.VISIBLE)
                            pausePrimaryVisibility?.setVisibility(View.GONE)
                        } else if (!primarySeeking) {
                            setPrimaryProgress(currentTime.toFloat())
                            primaryProgressListener?.setProgress(currentTime)
                        }
                    } else {
                        // For example, with a split at 30000 ms and a player position of 45000 ms,
                        // the second slider shows 15000.
                        setSecondaryProgress((currentTime - playbackPosition.intValue).toFloat())
                        secondaryProgressListener?.setProgress(currentTime - playbackPosition.intValue)
                    }
                    // The runnable reposts only while playing, so the loop ends by itself on the
                    // first tick after playback stops.
                    handler.postDelayed(this, 100L)
                } else {
                    // Playback ended some other way, such as reaching the end of the file. This
                    // clears whichever play flag is still set, and the runnable is not posted
                    // again.
                    if (isPrimaryPlayingState()) setPrimaryPlaying(false)
                    if (isSecondaryPlayingState()) setSecondaryPlaying(false)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        WindowUtils.applyWindowStyle(this)
        MainScreenActivity.setCurrentScreen(4)
        // The extra must have been put with `putExtra` as a Serializable `AudioFile`. Any other
        // type becomes null through `as?`.
        audio = intent.getSerializableExtra("AUDIO") as? AudioFile
        if (audio == null) {
            Toast.makeText(this, "No Audio Found!", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // A missing extra gives -1, which `onPrepared` later turns into the midpoint of the file.
        setPlaybackPosition(intent.getIntExtra("splitPoint", -1))
        Analytics.log("Init split")
        // Registration comes before the player is built, so a `SplitSelectAudioEvent` can replace
        // the audio from this point on. `onDestroy` unregisters it.
        EventBusHelper.register(this)
        initAudio()
        initMediaPlayer()
        // The companion controls are created after the player. Every use of them in
        // `refreshPlaybackUi` and the playback methods is null-safe, so a callback that arrives
        // earlier updates only the Compose state.
        setupStaticCallbacks()
        setContent {
            AudioEditorAppTheme {
                SplitScreenContent()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The ticker is removed before the player is released, so a queued tick cannot call a
        // released player.
        handler.removeCallbacks(progressTicker)
        mediaPlayer?.release()
        mediaPlayer = null
        EventBusHelper.unregister(this)
        // Reference equality checks that the shared static controls are still the ones this
        // instance installed. If another instance has replaced them, they are left alone.
        if (primaryProgressListener === ownProgressListener) {
            elapsedTimeText = null
            durationText = null
            splitTimeText = null
            secondarySplitTimeText = null
            playPrimaryVisibility = null
            pausePrimaryVisibility = null
            playSecondaryVisibility = null
            pauseSecondaryVisibility = null
            primaryProgressListener = null
            secondaryProgressListener = null
        }
        ownProgressListener = null
    }

    override fun onPause() {
        super.onPause()
        // Only the preview that currently owns the player is paused. `pausePlayback` also sets
        // `primaryTrackActive` to false.
        if (primaryTrackActive) pausePlayback() else pauseSecondary()
    }

    override fun onResume() {
        super.onResume()
        if (isSuccess) isSuccess = false
    }

    override fun onBackPressed() {
        // Opens the select screen with the same 10009 value that is used for the save directory
        // lookup, then stops playback before finishing.
        SelectScreenActivity.start(MusicEditorApplication.applicationContext(), 10009)
        resetAfterSave()
        finish()
    }

    /**
     * Delivered on the main thread. A non-null audio replaces the current file, refreshes the info
     * text and rebuilds the player; the current split point is kept.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSplitSelectAudioEvent(event: SplitSelectAudioEvent) {
        val item = event.audio
        if (item != null) {
            audio = item
            initAudio()
            initMediaPlayer()
        }
    }

    /**
     * This replaces the file and rebuilds the player, but it does not call `initAudio`, so the
     * info texts keep showing the previous file.
     */
    fun updateAudio(audio: AudioFile) {
        this.audio = audio
        initMediaPlayer()
    }

    private fun initAudio() {
        audio?.let { item ->
            audioTitle.value = String.format(getString(R.string.title_format), item.title)
            audioDuration.value = String.format(getString(R.string.duration_format), DurationFormatter.format(item.duration))
            audioSize.value = FileSizeFormatter.format(item.size)
            audioExtension.value = item.extension ?: ""
            audioPath.value = String.format(getString(R.string.path_format), item.path)
        }
    }

    /**
     * The Compose UI does not read the text controls, so they only store text. The visibility
     * controls turn View-style visibility into play flags: a hidden play button means "not
     * playing" and a shown pause button means "playing". The progress controls write straight into
     * the slider state.
     */
    private fun setupStaticCallbacks() {
        elapsedTimeText = TextControl { }
        durationText = TextControl { }
        splitTimeText = TextControl { }
        secondarySplitTimeText = TextControl { }
        playPrimaryVisibility = VisibilityControl { visible -> if (!visible) setPrimaryPlaying(false) }
        pausePrimaryVisibility = VisibilityControl { visible -> if (visible) setPrimaryPlaying(true) }
        playSecondaryVisibility = VisibilityControl { visible -> if (!visible) setSecondaryPlaying(false) }
        pauseSecondaryVisibility = VisibilityControl { visible -> if (visible) setSecondaryPlaying(true) }
        primaryProgressListener = ProgressControl({ value -> setPrimaryProgress(value.toFloat()) }, { value -> setPrimaryMax(value.toFloat()) })
        secondaryProgressListener = ProgressControl({ value -> setSecondaryProgress(value.toFloat()) }, { value -> setSecondaryMax(value.toFloat()) })
        // Recorded so that `onDestroy` can tell whether the companion still holds this instance's
        // controls.
        ownProgressListener = primaryProgressListener
    }

    /**
     * Builds and prepares a new player before touching the current one. The old player is released
     * and replaced only after preparation succeeds, so on failure the previous player, if there is
     * one, stays in use.
     */
    private fun initMediaPlayer() {
        val item = audio ?: return
        val player = MediaPlayer()
        try {
            player.apply {
                setDataSource(item.path)
                prepare()
                setOnPreparedListener { onPrepared(this) }
                setOnCompletionListener { onPrimaryCompletion(it) }
            }
            mediaPlayer?.release()
            mediaPlayer = player
        } catch (error: Exception) {
            // Only the new, failed player is released here; `mediaPlayer` still refers to the
            // previous one.
            player.release()
            Log.e(logTag, "Error initializing media player: " + error.message, error)
            Toast.makeText(this, "Error initializing media player", Toast.LENGTH_SHORT).show()
        }
    }

    private fun onPrepared(player: MediaPlayer) {
        val totalDuration = player.duration
        // For example, a 180000 ms file with no split point given gets a split at 90000 ms.
        if (playbackPosition.intValue == -1) setPlaybackPosition(totalDuration / 2)
        refreshPlaybackUi()
    }

    private fun onPrimaryCompletion(player: MediaPlayer) {
        onPlaybackCompleted()
    }

    private fun onSaveClick() {
        onSaveButtonClicked()
    }

    private fun onBackClicked() {
        onBackPressed()
    }

    private fun confirmSave(saveName1: String, saveName2: String) {
        // The name dialog is closed before saving starts, so it does not stay open during
        // processing.
        setSaving(false)
        startSaving(saveName1, saveName2)
    }

    private fun resetPrimaryAction() {
        setSaving(false)
    }

    private fun onMinusClick() {
        // Moves the split point back one second, never below 0. For example, 5000 becomes 4000 and
        // 500 becomes 0.
        if (playbackPosition.intValue > 1000) {
            setPlaybackPosition(playbackPosition.intValue - 1000)
        } else {
            setPlaybackPosition(0)
        }
        refreshPlaybackUi()
    }

    private fun onPlusClick() {
        val totalDuration = mediaPlayer?.duration ?: 0
        // Moves the split point forward one second, never past the end. For example, with a
        // duration of 60000, a split at 59500 becomes 60000. With no player the duration is 0, so
        // the split point becomes 0.
        if (playbackPosition.intValue < totalDuration - 1000) {
            setPlaybackPosition(playbackPosition.intValue + 1000)
        } else {
            setPlaybackPosition(totalDuration)
        }
        refreshPlaybackUi()
    }

    private fun onSplitPointChanged(updatedPoint: Int) {
        setPlaybackPosition(updatedPoint)
        refreshPlaybackUi()
    }

    /**
     * Called after every change to the split point. It clamps the split point, fills every time
     * label, sets each slider's maximum to the length of its part, pauses the active preview and
     * rewinds both previews to their start.
     */
    fun refreshPlaybackUi() {
        val player = mediaPlayer ?: return
        val totalDuration = player.duration
        // Keeps the split point inside the file. Values from the intent or from the plus and minus
        // buttons can fall outside it.
        setPlaybackPosition(playbackPosition.intValue.coerceIn(0, totalDuration))
        splitTimeText?.setText(formatTime(0))
        elapsedTimeText?.setText(formatTime(playbackPosition.intValue))
        secondarySplitTimeText?.setText(formatTime(playbackPosition.intValue))
        durationText?.setText(formatTime(totalDuration))
        totalTimeText.value = formatTime(totalDuration)
        positionText.value = String.format(getString(R.string.split_position_format), DurationFormatter.format(playbackPosition.intValue))
        setPrimaryMax(playbackPosition.intValue.toFloat())
        // For example, a 180000 ms file split at 60000 ms gives a first part of 60000 and a second
        // part of 120000.
        setSecondaryMax((totalDuration - playbackPosition.intValue).toFloat())
        primaryProgressListener?.setMax(playbackPosition.intValue)
        primaryProgressListener?.setProgress(0)
        secondaryProgressListener?.setMax(totalDuration - playbackPosition.intValue)
        secondaryProgressListener?.setProgress(0)
        // Must run before the rewind below, so that any playback stops at the old position.
        if (primaryTrackActive) pausePlayback() else pauseSecondary()
        player.seekTo(0)
        setPrimaryProgress(0.0f)
        setSecondaryProgress(0.0f)
    }

    private fun onPlaybackCompleted() {
        handler.removeCallbacks(progressTicker)
        // The completion listener receives no part information, so `primaryTrackActive` decides
        // which preview to reset.
        if (primaryTrackActive) {
            setPrimaryPlaying(false)
            pausePrimaryVisibility?.setVisibility(View.GONE)
            playPrimaryVisibility?.setVisibility(View.VISIBLE)
        } else {
            setSecondaryPlaying(false)
            pauseSecondaryVisibility?.setVisibility(View.GONE)
            playSecondaryVisibility?.setVisibility(View.VISIBLE)
        }
    }

    private fun togglePlayback() {
        // The play button always starts from 0, never from the paused position, because pausing
        // resets the progress.
        if (isPrimaryPlayingState()) pausePlayback() else restartPlayback()
    }

    private fun pausePlayback() {
        mediaPlayer?.let { player ->
            if (player.isPlaying) {
                player.pause()
                handler.removeCallbacks(progressTicker)
                setPrimaryPlaying(false)
                pausePrimaryVisibility?.setVisibility(View.GONE)
                playPrimaryVisibility?.setVisibility(View.VISIBLE)
                // Progress goes back to 0, which matches `restartPlayback` always starting from
                // the beginning.
                setPrimaryProgress(0.0f)
                primaryProgressListener?.setProgress(0)
            }
        }
        primaryTrackActive = false
    }

    private fun toggleSecondaryPlayback() {
        // Offset 0 means playback starts exactly at the split point.
        if (isSecondaryPlayingState()) pauseSecondary() else playFromOffset(0)
    }

    fun pauseSecondary() {
        mediaPlayer?.let { player ->
            if (player.isPlaying) {
                player.pause()
                handler.removeCallbacks(progressTicker)
                setSecondaryPlaying(false)
                pauseSecondaryVisibility?.setVisibility(View.GONE)
                playSecondaryVisibility?.setVisibility(View.VISIBLE)
                setSecondaryProgress(0.0f)
                secondaryProgressListener?.setProgress(0)
            }
        }
    }

    private fun onSaveButtonClicked() {
        // The events are logged before any validation, so even rejected clicks are counted.
        PremiumHelperFacade.logEvent("audio_splitted")
        Analytics.log("OnSave")
        // If the activity is already finishing, no save dialog is opened.
        if (isFinishing) return
        val startSeconds = playbackPosition.intValue / 1000.0f
        // The end is taken from the file's own duration metadata, not from the player.
        val endSeconds = (audio?.duration ?: 0) / 1000.0f
        // The split must fall strictly inside the file. For example, a split at 0 ms or one equal
        // to the duration is rejected without any message.
        if (startSeconds <= 0.0f || startSeconds >= endSeconds) return
        // This checks the save directory before the dialog opens. `startSaving` checks it again.
        if (TextUtils.isEmpty(FragmentListener.getSaveDir(10009))) {
            Toast.makeText(this, R.string.error_message, Toast.LENGTH_SHORT).show()
            return
        }
        // Playback stops before the naming dialog appears.
        stopPlayback()
        // The default names are the title followed by each part's label from resources. The user
        // can edit them in the dialog.
        setName1("${audio?.title} ${getString(R.string.part_one)}")
        setName2("${audio?.title} ${getString(R.string.part_two)}")
        setSaving(true)
    }

    /**
     * Resets all four completion gates before anything can report, so a result left over from an
     * earlier save cannot complete this one. It then starts the countdown and the split task in
     * parallel.
     */
    fun startSaving(saveName1: String, saveName2: String) {
        ExportTracker.onSaveRequested()
        if (isFinishing || audio == null) return
        val outputDir = FragmentListener.getSaveDir(10009)
        if (TextUtils.isEmpty(outputDir)) {
            Toast.makeText(this, R.string.error_message, Toast.LENGTH_SHORT).show()
            return
        }
        stopPlayback()
        audioReady = false
        timeUp = false
        saveHandled = false
        outputSucceeded = false
        // Both values are converted from milliseconds to seconds. For example, a split at 90000 ms
        // in a 180000 ms file passes 90.0 and 180.0.
        val trimStart = playbackPosition.intValue / 1000.0f
        val trimEnd = audio!!.duration / 1000.0f
        // The base names get the suffixes "_1" and "_2", and the extension is lowercased. For
        // example, "Song part 1" with "MP3" is passed as "Song part 1_1" and "mp3".
        outputPathOne = FragmentListener.buildOutputPath(outputDir, "${saveName1}_1", audio!!.extension.lowercase())
        outputPathTwo = FragmentListener.buildOutputPath(outputDir, "${saveName2}_2", audio!!.extension.lowercase())
        progressText.value = getString(R.string.processing)
        processing.value = true
        isSuccess = false
        // The countdown starts before the task, so `timeUp` can become true regardless of how
        // quickly the task reports.
        startCountdown()
        val task = SplitAudioTask(
            trimStart,
            trimEnd,
            audio!!.path,
            outputPathOne!!,
            outputPathTwo!!
        )
        task.listener = object : CommandTask.Listener {
            override fun onStart() {
                ExportTracker.onStarted()
            }

            override fun onProgress(message: String) {}

            override fun onSuccess() {
                // Only the first result from the task counts. A later success or failure is
                // ignored.
                if (!audioReady) {
                    audioReady = true
                    outputSucceeded = true
                    checkSaveComplete()
                }
            }

            override fun onFailure(error: String) {
                // A failure still completes the wait, so `checkSaveComplete` can show the error
                // once the countdown is also done.
                if (!audioReady) {
                    audioReady = true
                    outputSucceeded = false
                    checkSaveComplete()
                }
            }
        }
        task.execute()
    }

    /**
     * Runs a fixed 8-second progress display that is independent of the task's real progress.
     * Ticks come every second, and each tick derives the displayed percentage from the elapsed
     * time.
     */
    fun startCountdown() {
        countdownTimer?.cancel()
        val totalDuration = audio?.duration?.toFloat() ?: 0.0f
        countdownTimer = object : CountDownTimer(8000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                if (!isFinishing && processing.value) {
                    // For example, 6000 ms remaining gives (8000−6000)/8000×100 = 25%. For a
                    // 200000 ms file, that shows 50000 ms as processed.
                    val percent = ((8000.0f - millisUntilFinished) / 8000.0f * 100.0f).toInt()
                    val processed = (totalDuration * percent * 0.01f).toInt()
                    progressText.value = String.format(
                        getString(R.string.progress_format),
                        percent,
                        DurationFormatter.format(processed),
                        DurationFormatter.format(totalDuration.toInt())
                    )
                }
            }

            override fun onFinish() {
                // If processing was already turned off, nothing happens when the timer ends.
                if (processing.value) {
                    try {
                        isSuccess = true
                        // Together with `audioReady`, this is one of the two conditions
                        // `checkSaveComplete` needs.
                        timeUp = true
                        checkSaveComplete()
                    } catch (error: Exception) {
                        error.message
                    }
                }
            }
        }.start()
    }

    // Finishes the save once both the split task and the countdown are done.
    fun checkSaveComplete() {
        // `saveHandled` makes the body run only once, even though both the task callbacks and the
        // timer call this method.
        if (audioReady && timeUp && !saveHandled) {
            saveHandled = true
            countdownTimer?.cancel()
            if (processing.value) processing.value = false
            // Success needs the task's success report and both output paths. Any other outcome
            // shows the error toast and reports a failure.
            if (outputSucceeded && outputPathOne != null && outputPathTwo != null) {
                ExportTracker.onSucceeded()
                if (!isFinishing) {
                    // The promotion and the navigation are skipped if the activity is already
                    // finishing, but the success is still reported.
                    PremiumHelperFacade.showPromo(this, 1000)
                    launchMainScreen()
                }
                return
            }
            // Uses the application context, because this can run while the activity is finishing.
            Toast.makeText(MusicEditorApplication.applicationContext(), R.string.error_message, Toast.LENGTH_SHORT).show()
            ExportTracker.onFailed()
        }
    }

    /**
     * Pauses the second preview, then plays the file from 0 as the first preview. The ticker stops
     * it at the split point.
     */
    fun restartPlayback() {
        try {
            pauseSecondary()
            mediaPlayer?.let { player ->
                player.seekTo(0)
                player.start()
                // Starting the loop with `post` makes the first progress update happen
                // immediately.
                handler.post(progressTicker)
                primaryTrackActive = true
                setPrimaryPlaying(true)
                playPrimaryVisibility?.setVisibility(View.GONE)
                pausePrimaryVisibility?.setVisibility(View.VISIBLE)
            }
        } catch (error: Exception) {
            Toast.makeText(this, "Unable to play audio", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Stops playback and resets the first preview's controls, including the split label's default
     * text.
     */
    private fun resetAfterSave() {
        stopPlayback()
        playPrimaryVisibility?.setVisibility(View.VISIBLE)
        pausePrimaryVisibility?.setVisibility(View.GONE)
        splitTimeText?.setText(R.string.default_time)
        primaryProgressListener?.setProgress(0)
        primaryProgressListener?.setMax(0)
    }

    /**
     * The parameter is an offset from the split point. For example, with a split at 90000 ms,
     * offset 0 seeks to 90000 and offset 5000 seeks to 95000. The first preview is paused first.
     */
    fun playFromOffset(newProgress: Int) {
        try {
            pausePlayback()
            mediaPlayer?.let { player ->
                player.seekTo(newProgress + playbackPosition.intValue)
                player.start()
                handler.post(progressTicker)
                primaryTrackActive = false
                setSecondaryPlaying(true)
                playSecondaryVisibility?.setVisibility(View.GONE)
                pauseSecondaryVisibility?.setVisibility(View.VISIBLE)
            }
        } catch (error: Exception) {
            Toast.makeText(this, "Unable to play audio", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Pauses the player, which stays prepared so both previews can play again, clears both play
     * flags and the ticker, and zeroes both bars. This is used before saving and when leaving the
     * screen.
     */
    fun stopPlayback() {
        mediaPlayer?.let { if (it.isPlaying) it.pause() }
        setPrimaryPlaying(false)
        setSecondaryPlaying(false)
        // With the callbacks removed, no tick can restart a progress update after the bars are
        // zeroed.
        handler.removeCallbacks(progressTicker)
        setPrimaryProgress(0.0f)
        setSecondaryProgress(0.0f)
    }

    /**
     * Applies a finished drag on the first slider. The target is clamped to [0, split point]; for
     * example, 95000 with a split at 90000 becomes 90000. Playback resumes only if the play flag
     * is still set.
     */
    fun seekPrimaryTo(position: Int) {
        mediaPlayer?.let { player ->
            val newPosition = position.coerceIn(0, playbackPosition.intValue)
            player.seekTo(newPosition)
            setPrimaryProgress(newPosition.toFloat())
            splitTimeText?.setText(formatTime(newPosition))
            primaryTrackActive = true
            if (isPrimaryPlayingState()) {
                player.start()
                handler.post(progressTicker)
            }
        }
    }

    /**
     * Applies a finished drag on the second slider. The offset is clamped to [0, duration − split
     * point] and added to the split point. For example, with a 180000 ms file split at 90000, an
     * offset of 100000 is clamped to 90000 and the player seeks to 180000.
     */
    fun seekSecondaryTo(position: Int) {
        mediaPlayer?.let { player ->
            val newPosition = position.coerceIn(0, player.duration - playbackPosition.intValue)
            player.seekTo(playbackPosition.intValue + newPosition)
            setSecondaryProgress(newPosition.toFloat())
            secondarySplitTimeText?.setText(formatTime(playbackPosition.intValue + newPosition))
            primaryTrackActive = false
            if (isSecondaryPlayingState()) {
                player.start()
                handler.post(progressTicker)
            }
        }
    }

    /**
     * While the drag is in progress, only the slider state changes. The player is moved in
     * `onPrimarySeekEnd`.
     */
    private fun onPrimarySeekStart(position: Float) {
        primarySeeking = true
        setPrimaryProgress(position)
    }

    private fun onPrimarySeekEnd() {
        primarySeeking = false
        // The dragged value is applied through `seekPrimaryTo`, which also clamps it.
        seekPrimaryTo(primaryProgress.floatValue.toInt())
    }

    private fun onSecondarySeek(position: Float) {
        secondarySeeking = true
        setSecondaryProgress(position)
    }

    private fun onSecondarySeekEnd() {
        secondarySeeking = false
        // The player is moved to the dragged position only when the drag ends.
        seekSecondaryTo(secondaryProgress.floatValue.toInt())
    }

    fun setPrimaryProgress(progress: Float) {
        primaryProgress.floatValue = progress
    }

    fun setSecondaryProgress(progress: Float) {
        secondaryProgress.floatValue = progress
    }

    fun setPrimaryPlaying(playing: Boolean) {
        primaryPlaying.value = playing
    }

    fun setSecondaryPlaying(playing: Boolean) {
        secondaryPlaying.value = playing
    }

    fun setSaving(isSaving: Boolean) {
        saving.value = isSaving
    }

    fun setPrimaryMax(maxValue: Float) {
        primaryMax.floatValue = maxValue
    }

    fun setSecondaryMax(maxValue: Float) {
        secondaryMax.floatValue = maxValue
    }

    /**
     * No clamping happens here. `refreshPlaybackUi` clamps the split point to the player's
     * duration.
     */
    fun setPlaybackPosition(position: Int) {
        playbackPosition.intValue = position
    }

    fun setName1(value: String) {
        name1.value = value
    }

    fun setName2(value: String) {
        name2.value = value
    }

    /**
     * Formats milliseconds as minutes and seconds. For example, 125000 gives "02:05". Minutes wrap
     * at 60, so 3725000 (62 min 5 s) also gives "02:05".
     */
    private fun formatTime(milliseconds: Int): String {
        val minutes = milliseconds / 1000 / 60 % 60
        val seconds = milliseconds / 1000 % 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    fun getPrimaryProgress(): Float = primaryProgress.floatValue

    fun getSecondaryProgress(): Float = secondaryProgress.floatValue

    fun isSaving(): Boolean = saving.value

    fun getPrimaryMax(): Float = primaryMax.floatValue

    fun getSecondaryMax(): Float = secondaryMax.floatValue

    fun getPlaybackPosition(): Int = playbackPosition.intValue

    fun getName1(): String = name1.value

    fun getName2(): String = name2.value

    fun isPrimaryPlayingState(): Boolean = primaryPlaying.value

    fun isSecondaryPlayingState(): Boolean = secondaryPlaying.value

    /**
     * Returns to the main screen with `extra_selected_tab` set to 1. NEW_TASK is needed because
     * the start goes through the application context rather than an activity, and CLEAR_TOP clears
     * the activities above an existing main screen.
     */
    fun launchMainScreen() {
        val intent = Intent(MusicEditorApplication.applicationContext(), MainScreenActivity::class.java)
        intent.putExtra("extra_selected_tab", 1)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        MusicEditorApplication.instance.applicationContext.startActivity(intent)
        finish()
    }

    /**
     * Reads the Compose state fields, so any setter above triggers a recomposition. The processing
     * and naming dialogs are drawn on top of the scaffold, depending on `processing` and `saving`.
     */
    @Composable
    fun SplitScreenContent() {
        val isProcessing by processing
        val status by progressText
        if (isProcessing) {
            // An empty status falls back to the plain processing text. Before the first countdown
            // tick, `progressText` is already set to that text.
            ProcessingDialog(status.ifEmpty { getString(R.string.processing) })
        }
        Scaffold(
            topBar = {
                AppTopBar(
                    getString(R.string.split_audio),
                    ::onBackClicked,
                    getString(R.string.save),
                    ::onSaveClick,
                    accentColor,
                    textColor,
                    PrimaryColor
                )
            },
            bottomBar = {},
            containerColor = accentColor
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .verticalScroll(rememberScrollState())
            ) {
                AudioInfoSection(audioTitle.value, audioDuration.value, audioSize.value, audioExtension.value)
                Spacer(Modifier.height(16.dp))
                StartEndDurationSection(formatTime(0), totalTimeText.value)
                Spacer(Modifier.height(16.dp))
                // Until a player exists the total duration is 0, and the slider clamps the split
                // point to that.
                SplitControlSection(
                    playbackPosition.intValue,
                    mediaPlayer?.duration ?: 0,
                    positionText.value,
                    { point -> onSplitPointChanged(point) },
                    ::onMinusClick,
                    ::onPlusClick
                )
                Spacer(Modifier.height(16.dp))
                // The first preview covers 0 up to the split point; its end label is the split
                // time.
                PreviewSection(
                    getString(R.string.preview),
                    isPrimaryPlayingState(),
                    primaryProgress.floatValue,
                    primaryMax.floatValue,
                    formatTime(0),
                    formatTime(playbackPosition.intValue),
                    ::togglePlayback,
                    { position -> onPrimarySeekStart(position) },
                    ::onPrimarySeekEnd
                )
                Spacer(Modifier.height(16.dp))
                // The second preview covers the split point up to the end; its start label is the
                // split time.
                PreviewSection(
                    getString(R.string.preview),
                    isSecondaryPlayingState(),
                    secondaryProgress.floatValue,
                    secondaryMax.floatValue,
                    formatTime(playbackPosition.intValue),
                    totalTimeText.value,
                    ::toggleSecondaryPlayback,
                    { position -> onSecondarySeek(position) },
                    ::onSecondarySeekEnd
                )
            }
        }
        // The dialog starts with the default names set in `onSaveButtonClicked`. Dismissing only
        // closes it, and OK passes the edited names to `confirmSave`.
        if (isSaving()) TwoNameDialogCompose(
            initialName1 = getName1(),
            initialName2 = getName2(),
            onDismiss = ::resetPrimaryAction,
            onOk = ::confirmSave
        )
    }

    @Composable
    fun AudioInfoSection(title: String, duration: String, size: String, info: String) {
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
                    text = title.ifEmpty { getString(R.string.title_format) },
                    modifier = Modifier.weight(1.0f),
                    color = textColor,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    text = duration.ifEmpty { getString(R.string.duration_format) },
                    color = secondaryTextColor,
                    fontSize = 12.sp
                )
            }
            Spacer(Modifier.height(8.dp))
            Row {
                Text(
                    text = size.ifEmpty { getString(R.string.duration_format) },
                    color = secondaryTextColor,
                    fontSize = 10.sp
                )
                Spacer(Modifier.width(24.dp))
                Text(
                    text = info.ifEmpty { getString(R.string.duration_format) }.uppercase(),
                    color = secondaryTextColor,
                    fontSize = 10.sp
                )
            }
        }
    }

    @Composable
    fun PreviewSection(
        title: String,
        isPlaying: Boolean,
        progress: Float,
        maxValue: Float,
        startTimeText: String,
        endTimeText: String,
        onPlayPauseClick: () -> Unit,
        onSeek: (Float) -> Unit,
        onSeekFinished: () -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
        ) {
            Text(
                text = title,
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
                        .background(Brush.linearGradient(listOf(waveformColor, waveformAccentColor)))
                ) {
                    IconButton(onClick = onPlayPauseClick, modifier = Modifier.size(40.dp)) {
                        Icon(
                            painter = painterResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play),
                            contentDescription = null,
                            modifier = Modifier.size(20.dp),
                            tint = Color.White
                        )
                    }
                }
                Spacer(Modifier.width(12.dp))
                Text(
                    text = startTimeText,
                    modifier = Modifier.width(45.dp),
                    color = Color.White,
                    fontSize = 12.sp
                )
                SegmentedSlider(
                    value = progress,
                    onValueChange = onSeek,
                    onValueChangeFinished = onSeekFinished,
                    maxValue = if (maxValue < 1.0f) 1.0f else maxValue,
                    modifier = Modifier
                        .weight(1.0f)
                        .padding(horizontal = 4.dp),
                    activeColor = waveformColor,
                    inactiveColor = Color(4287137928L)
                )
                Spacer(Modifier.width(8.dp))
                Text(
                    text = endTimeText,
                    color = Color.White,
                    fontSize = 12.sp
                )
            }
        }
    }

    @Composable
    fun SplitControlSection(
        splitPoint: Int,
        totalDuration: Int,
        splitTimeText: String,
        onSplitPointChange: (Int) -> Unit,
        onMinusClick: () -> Unit,
        onPlusClick: () -> Unit
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .background(buttonColor)
                .padding(16.dp)
        ) {
            SegmentedSlider(
                value = splitPoint.toFloat(),
                onValueChange = { value -> onSplitPointChange(value.toInt().coerceIn(0, totalDuration)) },
                onValueChangeFinished = {},
                maxValue = totalDuration.toFloat().coerceAtLeast(1.0f),
                modifier = Modifier.fillMaxWidth(),
                activeColor = waveformColor,
                inactiveColor = Color(4287137928L)
            )
            Spacer(Modifier.height(16.dp))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentWidth(Alignment.CenterHorizontally)
            ) {
                Row(
                    modifier = Modifier
                        .wrapContentWidth()
                        .clip(RoundedCornerShape(8.dp))
                        .background(Brush.linearGradient(listOf(waveformColor, waveformAccentColor)))
                        .padding(horizontal = 8.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = splitTimeText,
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = textColor,
                        fontSize = 16.sp
                    )
                    IconButton(onClick = onMinusClick) {
                        Icon(
                            painter = painterResource(R.drawable.ic_minus),
                            contentDescription = null,
                            modifier = Modifier.size(25.dp),
                            tint = textColor
                        )
                    }
                    Spacer(Modifier.width(8.dp))
                    IconButton(onClick = onPlusClick) {
                        Icon(
                            painter = painterResource(R.drawable.ic_plus),
                            contentDescription = null,
                            modifier = Modifier.size(25.dp),
                            tint = textColor
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun StartEndDurationSection(startDuration: String, endDuration: String) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .border(1.dp, secondaryTextColor, RoundedCornerShape(8.dp))
                .padding(16.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(
                modifier = Modifier.weight(1.0f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = getString(R.string.start), color = textColor, fontSize = 20.sp)
                Text(text = startDuration, color = secondaryTextColor, fontSize = 12.sp)
            }
            Box(
                modifier = Modifier
                    .width(2.dp)
                    .height(50.dp)
                    .background(secondaryTextColor)
            )
            Column(
                modifier = Modifier.weight(1.0f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = getString(R.string.end), color = textColor, fontSize = 20.sp)
                Text(text = endDuration, color = secondaryTextColor, fontSize = 12.sp)
            }
        }
    }

    /**
     * Stores the last text it was given and forwards it to a callback. The callbacks installed in
     * `setupStaticCallbacks` do nothing, so here the text is only stored.
     */
    class TextControl(private val updateText: (String) -> Unit) {
        private var text = ""

        val value: String
            get() = text

        fun setText(resId: Int) {
            // Resolves the resource through the application context, so it works without an
            // activity reference.
            setText(MusicEditorApplication.applicationContext().getString(resId))
        }

        fun setText(text: String) {
            this.text = text
            updateText(text)
        }
    }

    /**
     * Stores a maximum and a progress value and forwards each change to its callback. `value`
     * reads back the maximum and `value2` reads back the progress.
     */
    class ProgressControl(
        private val updateProgress: (Int) -> Unit,
        private val updateMax: (Int) -> Unit
    ) {
        private var progress = 0
        private var max = 0

        val value: Int
            get() = max

        val value2: Int
            get() = progress

        fun setMax(max: Int) {
            this.max = max
            updateMax(max)
        }

        fun setListener(listener: Any?) {}

        fun setProgress(progress: Int) {
            this.progress = progress
            updateProgress(progress)
        }
    }

    /**
     * Stores a View-style visibility int. Since 0 is `View.VISIBLE`, the callback receives true
     * only for VISIBLE; GONE and INVISIBLE both give false. It starts at 0.
     */
    class VisibilityControl(private val updateVisibility: (Boolean) -> Unit) {
        private var visibility = 0

        fun getVisibility(): Int = visibility

        fun setListener(listener: Any?) {}

        fun setVisibility(visibility: Int) {
            this.visibility = visibility
            updateVisibility(visibility == 0)
        }
    }

    /**
     * Static slots shared by every instance of the activity. `setupStaticCallbacks` fills them and
     * `onDestroy` clears them, and all code here reaches them null-safely.
     */
    companion object {
        @JvmField
        var elapsedTimeText: TextControl? = null
        @JvmField
        var durationText: TextControl? = null
        @JvmField
        var pausePrimaryVisibility: VisibilityControl? = null
        @JvmField
        var pauseSecondaryVisibility: VisibilityControl? = null
        @JvmField
        var primaryProgressListener: ProgressControl? = null
        @JvmField
        var secondaryProgressListener: ProgressControl? = null
        @JvmField
        var playPrimaryVisibility: VisibilityControl? = null
        @JvmField
        var playSecondaryVisibility: VisibilityControl? = null
        @JvmField
        var splitTimeText: TextControl? = null
        @JvmField
        var secondarySplitTimeText: TextControl? = null

        @JvmStatic
        fun launch(context: Context, audio: AudioFile) {
            val intent = Intent(context, SplitScreenActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("AUDIO", audio)
            context.startActivity(intent)
        }

        @JvmStatic
        fun launchWithSplitPoint(context: Context, audio: AudioFile, splitPoint: Int) {
            val intent = Intent(context, SplitScreenActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("AUDIO", audio)
            intent.putExtra("splitPoint", splitPoint)
            context.startActivity(intent)
        }
    }
}

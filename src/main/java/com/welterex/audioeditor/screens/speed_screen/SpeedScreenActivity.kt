/*
 * Previews an AudioFile at an adjustable speed and exports a speed-changed copy. onCreate reads
 * the AudioFile extra, fills the text states in initAudio, builds a MediaPlayer in initMediaPlayer
 * and installs the companion holders before setting the Compose content. The composables read the
 * mutableState fields, so every setter here recomposes the screen. Playback goes through
 * startPlayback and playAudio, which post progressUpdater to copy the player position into state
 * every 100 ms until pause, stop or the player halts. Saving runs onSaveButtonClicked, then the
 * name dialog, then onSaveClicked, whose SpeedChangeTask success hands the output path to
 * checkIfNavigate. An EventBus event can swap in a new AudioFile at any time.
 */
package com.welterex.audioeditor.screens.speed_screen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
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
import androidx.compose.material3.Text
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
import com.welterex.audioeditor.R
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import java.text.DecimalFormat
import java.text.NumberFormat
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe
import unnamed.AccentColor
import unnamed.WindowUtils
import unnamed.AudioEditorAppTheme
import unnamed.AudioFile
import unnamed.Analytics
import unnamed.CommandTask
import unnamed.EventBusHelper
import unnamed.FileSizeFormatter
import unnamed.FragmentListener
import unnamed.PremiumHelperFacade
import unnamed.ProcessingDialog
import unnamed.SegmentedSlider
import unnamed.SpeedChangeTask
import unnamed.ExportTracker
import unnamed.SpeedSelectAudioEvent
import unnamed.DurationFormatter
import unnamed.AppTopBar
import unnamed.NameDialogCompose

class SpeedScreenActivity : androidx.appcompat.app.AppCompatActivity() {
    private val gradientEndColor = androidx.compose.ui.graphics.Color(0xFF017699)
    private val gradientStartColor = androidx.compose.ui.graphics.Color(0xFF02C4FF)
    private val logTag = "SpeedScreenActivity"
    private val mutedTextColor = androidx.compose.ui.graphics.Color(0xFF888888)
    private val primaryColor = androidx.compose.ui.graphics.Color(0xFF0A0F15)
    private val whiteColor = androidx.compose.ui.graphics.Color(0xFFFFFFFF)
    private var audio: AudioFile? = null
    private var mediaPlayer: android.media.MediaPlayer? = null
    /**
     * Set true only in the save task's onSuccess, cleared when a save starts and on every
     * onResume; exposed through isSuccess and setSuccess.
     */
    private var success = false
    /**
     * True while the user drags the preview slider, so progressUpdater stops writing the player
     * position and cannot pull the thumb back from under the finger.
     */
    private var seeking = false
    /**
     * A Handler built without a Looper binds to the constructing thread's looper; activities are
     * constructed on the main thread, so progressUpdater runs there and may touch Compose state.
     */
    private val handler = android.os.Handler()
    /**
     * Polling loop: it reschedules itself every 100 ms while playingState is true and stops
     * rescheduling once it is false.
     */
    private val progressUpdater = object : Runnable {
        override fun run() {
            val mp = mediaPlayer
            if (!seeking && isPlaying()) {
                // When the player has stopped by itself, for example at the end of the track, the
                // UI is switched to not playing and the loop ends without rescheduling.
                if (mp == null || !mp.isPlaying) { setPlaying(false); return }
                setPlaybackPosition(mp.currentPosition.toFloat())
                handler.postDelayed(this, 100)
            } else if (isPlaying()) {
                handler.postDelayed(this, 100)
            }
        }
    }
    /**
     * Ranges from 0.5 to 2.0 via the speed slider; the default 1.0 matches speedSliderState's
     * initial step 5, since (5 + 5) * 0.1 = 1.0.
     */
    private var playbackSpeed = 1.0f
    private val titleText = mutableStateOf("")
    private val durationText = mutableStateOf("")
    private val sizeText = mutableStateOf("")
    private val infoText = mutableStateOf("")
    private val pathText = mutableStateOf("")
    private val speedText = mutableStateOf("1.0x")
    private val playingState = mutableStateOf(false)
    private val playbackPosition = mutableFloatStateOf(0f)
    private val sliderTotalDuration = mutableFloatStateOf(0f)
    private val speedSliderState = mutableIntStateOf(5)
    private val saveDialogVisible = mutableStateOf(false)
    private val outputName = mutableStateOf("")
    private val savingState = mutableStateOf(false)
    private val savingProgressText = mutableStateOf("")
    /**
     * saveSucceeded and navigated together make checkIfNavigate open the detail screen at most
     * once per save; both are reset when a new save starts.
     */
    private var saveSucceeded = false
    private var navigated = false

    /**
     * Replaces the current audio reference and speed, then starts the already prepared player; it
     * does not load the new file into the player.
     */
    fun startPlayback(audio: AudioFile, speed: Float) {
        this.audio = audio
        this.playbackSpeed = speed
        playAudio()
    }

    /**
     * Unlike pausePlaying, this also rewinds the displayed position to 0.
     */
    fun stopPlayback() {
        mediaPlayer?.stop()
        setPlaying(false)
        handler.removeCallbacks(progressUpdater)
        setPlaybackPosition(0f)
    }

    @androidx.compose.runtime.Composable
    fun AudioInfoSection(title: String, duration: String, size: String, info: String) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp, 8.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = title.ifEmpty { getString(R.string.title_format) }, color = whiteColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.Start) {
                Text(text = size.ifEmpty { getString(R.string.not_available) }, color = mutedTextColor, fontSize = 10.sp)
                Spacer(Modifier.width(24.dp))
                Text(text = duration.ifEmpty { getString(R.string.not_available) }, color = mutedTextColor, fontSize = 10.sp)
                Spacer(Modifier.width(24.dp))
                Text(text = info.ifEmpty { getString(R.string.not_available) }.uppercase(), color = mutedTextColor, fontSize = 10.sp)
            }
        }
    }

    @androidx.compose.runtime.Composable
    fun PreviewSection(isPlaying: Boolean, playbackPositionSeconds: Float, durationValue: Float, onPlayPauseClick: () -> Unit, onSeek: (Float) -> Unit, onSeekFinished: () -> Unit) {
        // The slider needs a positive maximum even before the duration is known
        val sliderMax = if (durationValue < 1) 1f else durationValue
        // Positions and duration passed here come from MediaPlayer, so they are in milliseconds,
        // the same units DurationFormatter receives below.
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
            Text(text = getString(R.string.preview), modifier = Modifier.padding(bottom = 12.dp), color = whiteColor, fontSize = 13.sp)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier.size(40.dp).clip(CircleShape).background(Brush.linearGradient(listOf(gradientStartColor, gradientEndColor)))) {
                    IconButton(onClick = onPlayPauseClick, modifier = Modifier.size(40.dp)) {
                        Icon(painter = painterResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play), contentDescription = null, modifier = Modifier.size(20.dp), tint = Color.White)
                    }
                }
                Spacer(Modifier.width(12.dp))
                Text(text = DurationFormatter.format(playbackPositionSeconds.toInt()), modifier = Modifier.width(45.dp), color = Color.White, fontSize = 12.sp)
                // onSeek only moves the UI position; the player is moved once, in onSeekFinished,
                // when the drag ends.
                SegmentedSlider(value = playbackPositionSeconds, onValueChange = onSeek, onValueChangeFinished = onSeekFinished, maxValue = sliderMax, modifier = Modifier.weight(1f).padding(horizontal = 4.dp), activeColor = gradientStartColor, inactiveColor = Color(0xFF888888))
                Spacer(Modifier.width(8.dp))
                Text(text = DurationFormatter.format(durationValue.toInt()), color = Color.White, fontSize = 12.sp)
            }
        }
    }

    @androidx.compose.runtime.Composable
    fun SpeedControlSection(stateValue: Int, speedText: String, onSpeedChange: (Int) -> Unit) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp, 8.dp)) {
            Text(text = getString(R.string.playback_speed), modifier = Modifier.padding(bottom = 16.dp), color = mutedTextColor, fontSize = 15.sp)
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
                // The float slider value is truncated and clamped to 0..15, giving 16 steps; a
                // drag value of 7.8 becomes step 7, which maps to 1.2x.
                SegmentedSlider(value = stateValue.toFloat(), onValueChange = { onSpeedChange(it.toInt().coerceIn(0, 15)) }, onValueChangeFinished = { }, maxValue = 15f, modifier = Modifier.weight(1f), activeColor = gradientStartColor, inactiveColor = Color(0xFF888888))
                Spacer(Modifier.width(8.dp))
                Text(text = speedText, modifier = Modifier.width(44.dp), color = whiteColor, fontSize = 14.sp)
            }
        }
    }

    @androidx.compose.runtime.Composable
    fun SpeedScreenContent() {
        // Reading through delegates makes this composable recompose whenever the dialog, name or
        // progress state changes.
        val showSaveDialog by saveDialogVisible; val defaultName by outputName
        val saving by savingState; val progressText by savingProgressText
        // The dialog needs a non-null audio; the default name falls back to the audio name, then
        // to "output". OK hides the dialog before starting the save.
        if (showSaveDialog && audio != null) { NameDialogCompose(initialName = defaultName.ifEmpty { audio!!.name ?: "output" }, onDismiss = { saveDialogVisible.value = false }, onOk = { name -> saveDialogVisible.value = false; onSaveClicked(name) }) }
        // Shown for the whole save, with the task's latest progress message or the generic saving
        // text.
        if (saving) { ProcessingDialog(progressText.ifEmpty { getString(R.string.saving) }) }
        Scaffold(
            topBar = { AppTopBar(getString(R.string.speed_screen_title), { onBackPressed() }, getString(R.string.save), { onSaveButtonClicked() }, primaryColor, whiteColor, AccentColor) },
            bottomBar = { },
            containerColor = primaryColor
        ) { paddingValues ->
            Column(modifier = Modifier.fillMaxSize().padding(paddingValues).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                AudioInfoSection(title = titleText.value, duration = durationText.value, size = sizeText.value, info = infoText.value)
                Spacer(Modifier.height(16.dp))
                // Worked values for the mapping: step 0 gives 0.5x, step 7 gives 1.2x, step 15
                // gives 2.0x; the label is formatted with one decimal, e.g. "1.2".
                SpeedControlSection(stateValue = speedSliderState.intValue, speedText = speedText.value, onSpeedChange = { newVal ->
                    // Slider steps 0..15 map to 0.5x..2.0x
                    speedSliderState.intValue = newVal; val newSpeed = (newVal + 5) * 0.1f; playbackSpeed = newSpeed
                    val df: NumberFormat = DecimalFormat("0.0"); speedText.value = getString(R.string.speed_format, df.format(newSpeed))
                    if (isPlaying() && mediaPlayer != null) { try {
                        // Pitch is held at 1.0 so only the tempo changes. Any exception is logged
                        // and shown as a toast while playbackSpeed and the label keep the new
                        // value, which the next playAudio applies again.
                        val params = android.media.PlaybackParams(); params.setSpeed(newSpeed); params.setPitch(1.0f); mediaPlayer!!.setPlaybackParams(params)
                        // The player is restarted and polling rescheduled only if it reports
                        // playing after the new params are set.
                        if (mediaPlayer!!.isPlaying) { mediaPlayer!!.start(); handler.postDelayed(progressUpdater, 100) }
                    } catch (e: Exception) { android.util.Log.e(logTag, "Error setting playback speed: ${e.message}", e); android.widget.Toast.makeText(this@SpeedScreenActivity, "Playback speed not supported on this device", android.widget.Toast.LENGTH_SHORT).show() } }
                })
                Spacer(Modifier.height(16.dp))
                // The holder writes below feed back into playingState: setting play GONE calls
                // setPlaying(false), then setting pause VISIBLE calls setPlaying(true), so
                // playback ends up marked as playing only because pause is set last.
                PreviewSection(isPlaying = isPlaying(), playbackPositionSeconds = playbackPosition.floatValue, durationValue = sliderTotalDuration.floatValue,
                    onPlayPauseClick = {
                        if (isPlaying()) { pausePlaying(); playVisibility?.visibility = android.view.View.VISIBLE; pauseVisibility?.visibility = android.view.View.GONE }
                        else { val audioObj = audio; if (audioObj != null) { startPlayback(audioObj, playbackSpeed); playVisibility?.visibility = android.view.View.GONE; pauseVisibility?.visibility = android.view.View.VISIBLE } }
                    },
                    onSeek = { value -> seeking = true; setPlaybackPosition(value) },
                    onSeekFinished = { seeking = false; seekToPosition(playbackPosition.floatValue) })
            }
        }
    }

    /**
     * Opens the select screen with code 10011, stops playback and resets the holders before
     * finishing.
     */
    override fun onBackPressed() { SelectScreenActivity.start(MusicEditorApplication.applicationContext(), 10011); resetPlayback(); finish() }

    /**
     * Order matters: audio must be read before initAudio and initMediaPlayer use it, and the
     * holders must exist before content first composes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState); enableEdgeToEdge(); WindowUtils.applyWindowStyle(this)
        MainScreenActivity.setCurrentScreen(1)
        // A missing or wrongly typed extra yields null, and the screen closes with a toast before
        // any player or subscription is set up.
        audio = intent.getSerializableExtra("AUDIO") as? AudioFile
        if (audio == null) { Toast.makeText(this, "No Audio Found!", Toast.LENGTH_SHORT).show(); finish(); return }
        EventBusHelper.register(this); initAudio(); initMediaPlayer(); setupStaticCallbacks()
        setContent { AudioEditorAppTheme { SpeedScreenContent() } }
    }

    /**
     * Removes pending polls before releasing the player, so progressUpdater cannot run against a
     * released player.
     */
    override fun onDestroy() { super.onDestroy(); handler.removeCallbacks(progressUpdater); mediaPlayer?.release(); mediaPlayer = null; EventBusHelper.unregister(this); clearStaticCallbacks() }

    /**
     * Remembers the play holder this instance installed, used by clearStaticCallbacks to tell its
     * own holders from those of a newer instance.
     */
    private var ownedPlayVisibility: VisibilityHolder? = null

    private fun clearStaticCallbacks() {
        // Only clears the holders when they still belong to this instance.
        if (ownedPlayVisibility == null || playVisibility !== ownedPlayVisibility) return
        durationLabel = null; positionLabel = null; playVisibility = null; pauseVisibility = null; sliderProgress = null
        ownedPlayVisibility = null
    }
    /**
     * Leaving the foreground always pauses and stops polling; playback does not resume on its own
     * in onResume.
     */
    override fun onPause() { super.onPause(); pausePlaying() }
    override fun onResume() { super.onResume(); if (success) success = false }

    /**
     * Only fills display strings; the player is rebuilt separately by initMediaPlayer.
     */
    private fun initAudio() {
        audio?.let { aud ->
            titleText.value = String.format(getString(R.string.title_format), aud.name)
            durationText.value = DurationFormatter.format(aud.duration)
            sizeText.value = FileSizeFormatter.format(aud.size)
            // A null extension becomes an empty string, which AudioInfoSection then shows as not
            // available.
            infoText.value = aud.extension ?: ""
            pathText.value = String.format(getString(R.string.path_format), aud.path)
        }
    }

    private fun isPlaying(): Boolean = playingState.value
    fun getPlaybackPosition(): Float = playbackPosition.floatValue
    fun getSliderTotalDuration(): Float = sliderTotalDuration.floatValue
    fun isSuccess(): Boolean = success
    fun setSuccess(success: Boolean) { this.success = success }
    /**
     * Starting from the application context needs FLAG_ACTIVITY_NEW_TASK; the output path travels
     * in "extra_audio_path" and this screen finishes after the toast.
     */
    private fun navigateToDetailScreen(outputFileName: String) {
        val intent = Intent(MusicEditorApplication.applicationContext(), com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity::class.java)
        intent.putExtra("extra_audio_path", outputFileName); intent.putExtra("FROM", 10011); intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MusicEditorApplication.instance.applicationContext.startActivity(intent)
        Toast.makeText(MusicEditorApplication.instance.applicationContext, R.string.saved_successfully, Toast.LENGTH_SHORT).show(); finish()
    }

    /**
     * Validates before opening the name dialog: returns without feedback when finishing or the
     * speed is not positive, and toasts when no save directory exists for code 10011.
     */
    private fun onSaveButtonClicked() {
        Analytics.logEvent("Speed onSave"); saveSucceeded = false
        if (isFinishing || playbackSpeed <= 0.0f) return
        if (TextUtils.isEmpty(FragmentListener.getSaveDir(10011))) { Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show(); return }
        // Playback is paused so the dialog and the export do not compete with the preview.
        pausePlaying(); val defaultName = audio?.name ?: "output"; outputName.value = defaultName; saveDialogVisible.value = true
    }

    /**
     * Runs the export once the user confirms a name; it rechecks the save directory because it may
     * have changed since the dialog opened.
     */
    private fun onSaveClicked(outputFileName: String) {
        ExportTracker.onSaveRequested(); val audioObj = audio
        if (isFinishing || audioObj == null) return
        val outPath = FragmentListener.getSaveDir(10011)
        if (TextUtils.isEmpty(outPath)) { Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show(); return }
        // Resetting both flags here lets this new save navigate once, even after an earlier save
        // already did.
        pausePlaying(); saveSucceeded = false; navigated = false
        savingProgressText.value = getString(R.string.saving); savingState.value = true; success = false
        // The output keeps the source file's extension, lowercased, in the save directory.
        val outputPath = FragmentListener.buildOutputPath(outPath, outputFileName, audioObj.extension.lowercase())
        val ffmpegTask = SpeedChangeTask(playbackSpeed, audioObj.path, outputPath)
        ffmpegTask.listener = object : CommandTask.Listener {
            // Failure hides the processing dialog and toasts; saveSucceeded stays false, so no
            // navigation follows.
            override fun onFailure(error: String) { savingState.value = false
                Toast.makeText(MusicEditorApplication.applicationContext(), R.string.something_went_wrong, Toast.LENGTH_SHORT).show(); ExportTracker.onFailed() }
            // Progress messages are dropped once the dialog is gone or the activity is finishing.
            override fun onProgress(message: String) { if (!isFinishing && savingState.value) { savingProgressText.value = message } }
            override fun onStart() { ExportTracker.onStarted() }
            override fun onSuccess() {
                // saveSucceeded must be set before checkIfNavigate, which returns without doing
                // anything while it is false.
                success = true; PremiumHelperFacade.showPromo(this@SpeedScreenActivity, 1000); saveSucceeded = true
                checkIfNavigate(outputPath); ExportTracker.onSucceeded()
            }
        }
        ffmpegTask.execute()
    }

    /**
     * Pauses without rewinding, so the next playAudio resumes from the same position.
     */
    private fun pausePlaying() { mediaPlayer?.pause(); setPlaying(false); handler.removeCallbacks(progressUpdater) }

    /**
     * The inner try lets playback start at the player's current speed when the speed params fail;
     * the outer try skips setPlaying(true) and polling if start itself throws.
     */
    private fun playAudio() { mediaPlayer?.let { try {
        try { val params = android.media.PlaybackParams(); params.setSpeed(playbackSpeed); params.setPitch(1.0f); it.playbackParams = params
        } catch (e: Exception) { android.util.Log.e(logTag, "Error setting playback params: ${e.message}", e) }
        it.start(); setPlaying(true); handler.post(progressUpdater) } catch (e: Exception) { android.util.Log.e(logTag, "Error playing audio: ${e.message}", e) } } }

    /**
     * navigated is set before anything else, so a second call for the same save does nothing; the
     * processing dialog is hidden before leaving.
     */
    private fun checkIfNavigate(outputFileName: String) {
        if (saveSucceeded && !navigated) { navigated = true; if (savingState.value) { savingState.value = false }; if (!isFinishing) { navigateToDetailScreen(outputFileName) } }
    }

    /**
     * Releases any previous player, resets the UI state, then builds and prepares a new one
     * synchronously from the file path; any failure is logged and shown as a toast.
     */
    private fun initMediaPlayer() {
        audio?.let { audioObj -> try { mediaPlayer?.release(); setPlaying(false); setPlaybackPosition(0f)
                mediaPlayer = android.media.MediaPlayer().apply { setDataSource(audioObj.path); prepare(); setOnPreparedListener { mp ->
                    setSliderTotalDuration(mp.duration.toFloat()); durationLabel?.text = DurationFormatter.format(mp.duration)
                    setPlaybackPosition(0f); positionLabel?.text = DurationFormatter.format(0); sliderProgress?.progress = 0
                    try { val params = android.media.PlaybackParams(); params.setSpeed(playbackSpeed); params.setPitch(1.0f); mp.playbackParams = params
                    } catch (e: Exception) { android.util.Log.e(logTag, "Error setting playback params: ${e.message}", e) }
                    if (mp.isPlaying) { mp.pause(); setPlaying(false) }
                } }
            } catch (e: Exception) { android.util.Log.e(logTag, "Error initializing media player: ${e.message}", e); android.widget.Toast.makeText(this, "Error initializing media player", android.widget.Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * Besides stopping, this pushes play-visible and pause-gone through the holders and sets the
     * holder max to 0, which reaches sliderTotalDuration as 0 so the slider falls back to a
     * maximum of 1.
     */
    private fun resetPlayback() {
        stopPlayback()
        playVisibility?.visibility = android.view.View.VISIBLE; pauseVisibility?.visibility = android.view.View.GONE
        positionLabel?.setTextResource(R.string.zero_duration); sliderProgress?.progress = 0; sliderProgress?.max = 0
        setPlaybackPosition(0f)
    }

    private fun seekToPosition(position: Float) {
        // The target is clamped to the track length: 250000 ms on a 200000 ms track seeks to
        // 200000, and a negative value seeks to 0.
        mediaPlayer?.let { mp -> try { val mpDuration = mp.duration; val seekPosition = position.toInt().coerceIn(0, mpDuration)
            mp.seekTo(seekPosition); setPlaybackPosition(seekPosition.toFloat()); positionLabel?.text = DurationFormatter.format(seekPosition)
            // Playback and polling resume only if the screen was playing before the drag; a paused
            // player stays paused at the new spot.
            if (isPlaying()) { mp.start(); handler.post(progressUpdater) }
        } catch (e: Exception) { android.util.Log.e(logTag, "Error seeking to position: ${e.message}", e) } }
    }

    /**
     * All playing-state changes go through here, including those the VisibilityHolder callbacks
     * make.
     */
    private fun setPlaying(value: Boolean) { playingState.value = value }
    fun setPlaybackPosition(value: Float) { playbackPosition.floatValue = value }
    fun setSliderTotalDuration(value: Float) { sliderTotalDuration.floatValue = value }

    /**
     * Delivered on the main thread, so it may touch Compose state and the player directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSpeedSelectAudioEvent(event: SpeedSelectAudioEvent) {
        val audioObj = event.audio
        // Events without audio are ignored; otherwise playback pauses and the screen reloads its
        // texts and player for the new file.
        if (audioObj != null) { pausePlaying(); audio = audioObj; initAudio(); initMediaPlayer(); playVisibility?.visibility = android.view.View.VISIBLE; pauseVisibility?.visibility = android.view.View.GONE }
    }

    /**
     * Links the companion holders to this instance's state: play hidden means not playing, pause
     * shown means playing, and progress and max write position and duration. The two label holders
     * only store text.
     */
    private fun setupStaticCallbacks() {
        durationLabel = TextHolder { _ -> }
        positionLabel = TextHolder { _ -> }
        playVisibility = VisibilityHolder { visible -> if (!visible) { setPlaying(false) } }.also { ownedPlayVisibility = it }
        pauseVisibility = VisibilityHolder { visible -> if (visible) { setPlaying(true) } }
        sliderProgress = ProgressHolder(
            { progress -> setPlaybackPosition(progress.toFloat()) },
            { max -> setSliderTotalDuration(max.toFloat()) }
        )
    }

    /**
     * Any write to text, including setTextResource, goes through the setter and reaches the
     * callback.
     */
    class TextHolder(private val updateText: (String) -> Unit) {
        var text: String = ""
            set(value) { field = value; updateText(value) }
        fun setTextResource(resId: Int) { text = MusicEditorApplication.applicationContext().getString(resId) }
    }

    /**
     * The callback gets true only for VISIBLE, so GONE and INVISIBLE both report not visible;
     * setListener ignores its argument.
     */
    class VisibilityHolder(private val updateVisibility: (Boolean) -> Unit) {
        var visibility: Int = android.view.View.VISIBLE
            set(value) { field = value; updateVisibility(value == android.view.View.VISIBLE) }
        fun setListener(listener: Any?) { }
    }

    /**
     * Each setter stores the value before forwarding it, so reads return the last written value;
     * setListener ignores its argument.
     */
    class ProgressHolder(private val updateProgress: (Int) -> Unit, private val updateMax: (Int) -> Unit) {
        var progress: Int = 0
            set(value) { field = value; updateProgress(value) }
        var max: Int = 0
            set(value) { field = value; updateMax(value) }
        fun setListener(listener: Any?) { }
    }

    companion object {
        // Shared holders that mirror the player state for label, button and progress updates
        @JvmField var durationLabel: TextHolder? = null
        @JvmField var positionLabel: TextHolder? = null
        @JvmField var pauseVisibility: VisibilityHolder? = null
        @JvmField var playVisibility: VisibilityHolder? = null
        @JvmField var sliderProgress: ProgressHolder? = null

        /**
         * The "AUDIO" key must match the one onCreate reads; FLAG_ACTIVITY_NEW_TASK lets callers
         * pass a non-Activity context.
         */
        @JvmStatic
        fun launch(context: Context, audio: AudioFile) { val intent = Intent(context, SpeedScreenActivity::class.java); intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); intent.putExtra("AUDIO", audio); context.startActivity(intent) }
    }
}

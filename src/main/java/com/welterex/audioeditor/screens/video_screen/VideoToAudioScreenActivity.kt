/*
 * Shows the details of one picked video, lets the user choose an audio format and a file name,
 * then converts the video's audio track into a file in the save directory and opens the details
 * screen for that file. The Video comes in through the "VIDEO" intent extra or later through a
 * VideoSelectVideoEvent. populateFields copies it into Compose state holders, and
 * VideoToAudioScreenContent redraws from those holders. The top-bar Save action and the Convert
 * button both call onSaveButtonClicked, which opens SaveNameDialog. Confirming the name calls
 * onSaveClicked, which starts VideoToAudioConverter. Its listener updates the progress state and,
 * on success, calls checkIfNavigate, where the outputReady and navigated flags make sure the
 * screen leaves at most once per conversion.
 */
package com.welterex.audioeditor.screens.video_screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welterex.audioeditor.MusicEditorApplication
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AccentColor
import unnamed.AudioEditorAppTheme
import unnamed.Analytics
import unnamed.AppTopBar
import unnamed.CommandTask
import unnamed.DurationFormatter
import unnamed.EventBusHelper
import unnamed.ExportTracker
import unnamed.FileSizeFormatter
import unnamed.FragmentListener
import unnamed.PremiumHelperFacade
import unnamed.ProcessingDialog
import com.welterex.audioeditor.R
import unnamed.SaveNameDialog
import unnamed.Video
import unnamed.VideoSelectVideoEvent
import unnamed.VideoToAudioConverter
import unnamed.WindowUtils
import java.util.Locale

class VideoToAudioScreenActivity : AppCompatActivity() {
    /**
     * The source video. It stays null until initData or an event sets it, and while it is null the
     * save dialog and onSaveClicked do nothing.
     */
    private var video: Video? = null
    /**
     * Only onSuccess sets this to true; each save attempt resets it to false. checkIfNavigate will
     * not navigate unless it is true.
     */
    private var outputReady = false
    /**
     * Reset in onSaveClicked and set in checkIfNavigate, so each conversion leads to at most one
     * navigation even if checkIfNavigate runs again.
     */
    private var navigated = false
    /**
     * Set at the start of each conversion and in onSuccess, and cleared again in onResume.
     */
    var isSuccess = false
    
    // Compose UI States
    private val outputTitle = mutableStateOf("")
    private val sizeText = mutableStateOf("")
    private val durationText = mutableStateOf("")
    private val formatText = mutableStateOf("")
    private val pathText = mutableStateOf("")
    /**
     * Holds a view resource id, not an index. onSaveClicked maps it to a file extension, and any
     * id other than the aac, m4a and wav ones becomes "mp3".
     */
    private val selectedFormat = mutableIntStateOf(R.id.format_mp3)
    /**
     * Decides whether the Convert button is drawn. populateFields sets it to true, and nothing in
     * this class sets it back to false.
     */
    private val showLoading = mutableStateOf(false)
    private val showDialog = mutableStateOf(false)
    /**
     * Filled with the video name when the dialog opens. An empty value makes the dialog fall back
     * to the video name or "output".
     */
    private val dialogFileName = mutableStateOf("")
    /**
     * While true, ProcessingDialog is shown and onProgress updates are accepted.
     */
    private val isProcessing = mutableStateOf(false)
    private val progressMessage = mutableStateOf("")
    /**
     * ARGB colour literals with full alpha, shared by the screen and the top bar.
     */
    private val backgroundColor = Color(0xFF0A0F15)
    private val primaryTextColor = Color(0xFFFFFFFF)
    private val secondaryTextColor = Color(0xFF888888)

    val activity: Activity
        get() = this
    
    /**
     * A missing intent or extra, or an extra that is not a Video (the `as?` gives null), finishes
     * the screen. finish only schedules the close, so onCreate still goes on to register and set
     * content.
     */
    private fun initData() {
        if (intent == null) {
            finish()
            return
        }
        // The key must match the one used in launch.
        video = intent.getSerializableExtra("VIDEO") as? Video
        if (video == null) {
            finish()
            return
        }
        populateFields()
    }
    
    /**
     * Also called for each VideoSelectVideoEvent, so a newly picked video resets the format back
     * to mp3 and shows the Convert button.
     */
    fun populateFields() {
        val v = video ?: return
        outputTitle.value = String.format(getString(R.string.title_format), v.name)
        sizeText.value = FileSizeFormatter.format(v.size)
        durationText.value = DurationFormatter.format(v.duration)
        // A null format becomes "", which the UI shows as the unknown string.
        formatText.value = v.format ?: ""
        pathText.value = String.format(getString(R.string.path_format), v.path)
        selectedFormat.intValue = R.id.format_mp3
        showLoading.value = true
        // dialogFileName will be set when user clicks Save button
    }
    
    /**
     * Runs only after onSuccess has set outputReady. navigated is set before the finishing check,
     * so a conversion that completes while the screen is closing causes no later navigation. The
     * processing dialog is hidden first so that it is not left showing.
     */
    private fun checkIfNavigate(outPath: String) {
        if (outputReady && !navigated) {
            navigated = true
            if (isProcessing.value) isProcessing.value = false
            if (!isFinishing) {
                navigateToDetailScreen(outPath)
            }
        }
    }
    
    /**
     * Starts the activity from the application context, which is why NEW_TASK is added. finish
     * then removes this screen so that back does not return to it.
     */
    private fun navigateToDetailScreen(path: String) {
        val intent = Intent(MusicEditorApplication.applicationContext(), AudioDetailsActivity::class.java)
        intent.putExtra("extra_audio_path", path)
        // 10005 is the same code passed to FragmentListener.getSaveDir and
        // SelectScreenActivity.start in this file; keep them in step.
        intent.putExtra("FROM", 10005)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MusicEditorApplication.instance.applicationContext.startActivity(intent)
        finish()
    }
    
    /**
     * Analytics events are logged before any check, so they are sent even when the method returns
     * early. The save directory is checked here so the name dialog never opens when there is
     * nowhere to write. onSaveClicked checks it again before using it.
     */
    private fun onSaveButtonClicked() {
        PremiumHelperFacade.logEvent("video_converted")
        Analytics.log("OnSave")
        outputReady = false
        if (isFinishing) return
        if (TextUtils.isEmpty(FragmentListener.getSaveDir(10005))) {
            Toast.makeText(this, R.string.conversion_failed, Toast.LENGTH_SHORT).show()
            return
        }
        // Set default file name to original video name and show the dialog
        val v = video
        // A video with a null name gives "output" as the default name.
        val defaultName = v?.name ?: "output"
        dialogFileName.value = defaultName
        showDialog.value = true
    }
    
    /**
     * Runs when the name dialog is confirmed. It clears the state of any earlier run before
     * showing the progress dialog, so an old success cannot trigger navigation for this one.
     */
    private fun onSaveClicked(fileName: String) {
        ExportTracker.onSaveRequested()
        if (isFinishing || video == null) return
        val outputDir = FragmentListener.getSaveDir(10005)
        if (TextUtils.isEmpty(outputDir)) {
            Toast.makeText(this, R.string.conversion_failed, Toast.LENGTH_SHORT).show()
            return
        }
        outputReady = false
        navigated = false
        progressMessage.value = getString(R.string.converting)
        isProcessing.value = true
        isSuccess = false
        // The extension comes from the selected radio id. For example, choosing WAV with the name
        // "clip" passes the save dir, "clip" and "wav" to buildOutputPath.
        val outputFilePath = FragmentListener.buildOutputPath(outputDir, fileName, when (selectedFormat.intValue) {
            R.id.format_aac -> "aac"
            R.id.format_m4a -> "m4a"
            R.id.format_wav -> "wav"
            else -> "mp3"
        })
        // The early return at the top guarantees that video is set at this point.
        val converter = VideoToAudioConverter(video!!.path, outputFilePath)
        converter.listener = object : CommandTask.Listener {
            override fun onSuccess() {
                // Order matters: outputReady must be true before checkIfNavigate, or that call
                // skips navigation. The toast and tracker run after navigation has been requested,
                // so they use the application context.
                isSuccess = true
                PremiumHelperFacade.showPromo(this@VideoToAudioScreenActivity, 1000)
                outputReady = true
                checkIfNavigate(outputFilePath!!)
                Toast.makeText(MusicEditorApplication.applicationContext(), R.string.conversion_success, Toast.LENGTH_SHORT).show()
                ExportTracker.onSucceeded()
            }
            // Only hides the progress dialog and reports the failure. outputReady stays false, so
            // the user stays on this screen and can try again. errorMessage is not shown.
            override fun onFailure(errorMessage: String) {
                isProcessing.value = false
                Toast.makeText(MusicEditorApplication.applicationContext(), R.string.conversion_failed, Toast.LENGTH_SHORT).show()
                ExportTracker.onFailed()
            }
            override fun onStart() { ExportTracker.onStarted() }
            // Updates that arrive after success, failure or finishing are dropped so that they do
            // not overwrite the message or reopen state.
            override fun onProgress(progressStr: String) {
                if (!isFinishing && isProcessing.value) {
                    progressMessage.value = progressStr
                }
            }
        }
        converter.start()
    }

    /**
     * The Convert button shares the top-bar Save path, so both go through the same save-directory
     * check and dialog.
     */
    private fun onConvertClicked() {
        onSaveButtonClicked()
    }
    
    /**
     * Goes to the select screen instead of only popping the stack. The top bar's back action also
     * calls this method.
     */
    override fun onBackPressed() {
        SelectScreenActivity.start(MusicEditorApplication.applicationContext(), 10005)
        finish()
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        WindowUtils.applyWindowStyle(this)
        MainScreenActivity.setCurrentScreen(2)
        // initData runs before registering, so the intent's video is shown first and a later event
        // can replace it.
        initData()
        EventBusHelper.register(this)
        setContent {
            AudioEditorAppTheme {
                VideoToAudioScreenContent()
            }
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so a destroyed screen no longer receives
        // events.
        EventBusHelper.unregister(this)
    }
    
    override fun onPause() {
        super.onPause()
    }
    
    override fun onResume() {
        super.onResume()
        if (isSuccess) isSuccess = false
    }
    
    /**
     * Delivered on the main thread, which allows the Compose state to be written directly. An
     * event without a video is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoSelectVideoEvent(vsEvent: VideoSelectVideoEvent) {
        vsEvent.video?.let {
            video = it
            populateFields()
        }
    }
    
    /**
     * Reads each holder through a delegate, so changing any value from the callbacks redraws the
     * parts that use it.
     */
    @Composable
    fun VideoToAudioScreenContent() {
        val title by outputTitle
        val size by sizeText
        val duration by durationText
        val format by formatText
        val path by pathText
        val formatId by selectedFormat
        val loaded by showLoading
        val dialogVisible by showDialog
        val fileName by dialogFileName
        val processing by isProcessing
        val progress by progressMessage

        // The dialog needs a video; if dialogFileName is empty, the name falls back the same way
        // onSaveButtonClicked does.
        if (dialogVisible && video != null) {
            val name = fileName.ifEmpty { video!!.name ?: "output" }
            SaveNameDialog(
                name,
                { showDialog.value = false },
                { name ->
                    showDialog.value = false
                    onSaveClicked(name)
                }
            )
        }
        
        if (processing) {
            // Before the first progress message arrives, the generic converting text is shown.
            ProcessingDialog(progress.ifEmpty { getString(R.string.converting) })
        }
        
        Scaffold(
            topBar = {
                AppTopBar(
                    getString(R.string.video_to_audio),
                    { onBackPressed() },
                    getString(R.string.save),
                    { onSaveButtonClicked() },
                    backgroundColor,
                    primaryTextColor,
                    AccentColor
                )
            },
            bottomBar = {},
            containerColor = backgroundColor
        ) { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(paddingValues)
                    .padding(horizontal = 8.dp)
                    .verticalScroll(rememberScrollState())
            ) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Video info panel
                    Text(
                        text = title.ifEmpty { getString(R.string.title_format) },
                        modifier = Modifier.padding(vertical = 16.dp),
                        color = primaryTextColor,
                        fontSize = 13.sp
                    )

                    Row(modifier = Modifier.padding(bottom = 16.dp)) {
                        Text(
                            text = duration.ifEmpty { getString(R.string.unknown) },
                            modifier = Modifier.padding(start = 10.dp),
                            color = secondaryTextColor,
                            fontSize = 14.sp
                        )
                        Text(
                            text = size.ifEmpty { getString(R.string.unknown) },
                            modifier = Modifier.padding(horizontal = 24.dp),
                            color = secondaryTextColor,
                            fontSize = 14.sp
                        )
                        // Uppercasing with Locale.ROOT keeps "mp4" as "MP4" on every device
                        // language.
                        Text(
                            text = format.ifEmpty { getString(R.string.unknown) }.uppercase(Locale.ROOT),
                            color = secondaryTextColor,
                            fontSize = 14.sp
                        )
                    }

                    Text(
                        text = path.ifEmpty { getString(R.string.path_format) },
                        color = primaryTextColor,
                        fontSize = 14.sp
                    )

                    // Audio format selection
                    Text(
                        text = getString(R.string.select_format),
                        modifier = Modifier.padding(vertical = 16.dp),
                        color = primaryTextColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold
                    )

                    Column(modifier = Modifier) {
                        // Exactly one option is drawn selected, the one whose id equals formatId;
                        // clicking an option writes its id back to selectedFormat.
                        RadioButtonOption(getString(R.string.mp3), formatId == R.id.format_mp3, { selectedFormat.intValue = R.id.format_mp3 })
                        RadioButtonOption(getString(R.string.aac), formatId == R.id.format_aac, { selectedFormat.intValue = R.id.format_aac })
                        RadioButtonOption(getString(R.string.m4a), formatId == R.id.format_m4a, { selectedFormat.intValue = R.id.format_m4a })
                        RadioButtonOption(getString(R.string.wav), formatId == R.id.format_wav, { selectedFormat.intValue = R.id.format_wav })
                    }

                    // Hidden until populateFields has run, so a screen opened without a video has
                    // no Convert button.
                    if (loaded) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 60.dp, vertical = 50.dp)
                                .height(44.dp)
                                .background(AccentColor)
                                .clickable { onConvertClicked() },
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = getString(R.string.convert),
                                color = primaryTextColor,
                                fontSize = 16.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Both the whole row and the radio itself call onClick, so tapping the label also selects the
     * option.
     */
    @Composable
    fun RadioButtonOption(text: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
        Row(
            modifier = modifier
                .clickable { onClick() }
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            RadioButton(
                selected = selected,
                onClick = onClick,
                colors = RadioButtonDefaults.colors(selectedColor = AccentColor)
            )
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = text,
                color = primaryTextColor,
                fontSize = 14.sp
            )
        }
    }
    
    companion object {
        @JvmStatic
        fun launch(context: Context, video: Video) {
            val intent = Intent(context, VideoToAudioScreenActivity::class.java)
            intent.putExtra("VIDEO", video)
            // The picker starts this screen from the application context, which needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

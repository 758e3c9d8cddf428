/*
 * Shows one audio file's details and lets the user convert it to MP3, AAC, M4A or WAV, then opens
 * the details screen for the new file. The file arrives as an intent extra, or later through a
 * ConvertSelectAudioEvent, and initAudio turns it into the Compose state fields that the UI reads.
 * A save goes through several steps: the top-bar action checks the save directory and opens the
 * name dialog, confirming runs onSaveClicked, and that starts an AudioConverter whose listener
 * updates the progress dialog. On success, the conversionFinished and navigated flags make sure it
 * navigates only once per conversion. Back always leads to the select screen.
 */
package com.welterex.audioeditor.screens.convert_screen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welterex.audioeditor.MusicEditorApplication
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import java.util.Locale
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.WindowUtils
import unnamed.AudioEditorAppTheme
import unnamed.PremiumHelperFacade
import unnamed.AudioConverter
import unnamed.AudioFile
import unnamed.AudioTask
import unnamed.ExportTracker
import unnamed.ConvertSelectAudioEvent
import unnamed.EventBusHelper
import unnamed.NameDialogCompose
import unnamed.FragmentListener
import unnamed.ProcessingDialog
import unnamed.R
import unnamed.AppTopBar
import unnamed.DurationFormatter
import unnamed.FileSizeFormatter
import unnamed.AccentColor

class ConvertScreenActivity : AppCompatActivity() {
    private var audio: AudioFile? = null
    /**
     * Holds the resource id of the chosen radio option, not a format string; onSaveClicked maps it
     * to an extension, and it starts as mp3.
     */
    private var selectedFormat by mutableIntStateOf(R.id.mp3)
    /**
     * Each show flag hides one radio option when false; initAudio hides the option that matches
     * the source file's own format.
     */
    private var showMp3Option by mutableStateOf(true)
    private var showAacOption by mutableStateOf(true)
    private var showM4aOption by mutableStateOf(true)
    private var showWavOption by mutableStateOf(true)
    /**
     * Together with navigated, lets checkIfNavigate act only once after a successful conversion;
     * onSaveClicked resets both before each run.
     */
    private var conversionFinished = false
    private var navigated = false
    /**
     * Set only in onSuccess while the progress dialog is visible, and cleared in onSaveClicked and
     * onResume.
     */
    var isSuccess = false
    private var showNameDialog by mutableStateOf(false)
    private var showProgressDialog by mutableStateOf(false)
    /**
     * An empty value makes the progress dialog show the default converting string instead.
     */
    private var progressText by mutableStateOf("")
    private var title by mutableStateOf("")
    private var duration by mutableStateOf("")
    private var size by mutableStateOf("")
    private var path by mutableStateOf("")
    private var info by mutableStateOf("")
    /**
     * A dark background used for both the top bar and the Scaffold; it is a different value from
     * the imported AccentColor, which colors the save action and the selected radio buttons.
     */
    private val accentColor = Color(0xFF0A0F15)
    private val textColor = Color(0xFFFFFFFF)        // White text color

    // Grey color for specific text
    private val subtextColor = Color(0xFF888888)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        WindowUtils.applyWindowStyle(this)
        MainScreenActivity.setCurrentScreen(3)
        // The safe cast gives null when the extra is missing or has another type; the early return
        // then skips event registration and content setup, so no UI is built.
        audio = intent.getSerializableExtra(AUDIO_INTENT_KEY) as? AudioFile
        if (audio == null) {
            Toast.makeText(this@ConvertScreenActivity, "No Audio Found!", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Registered before the content is set, so a ConvertSelectAudioEvent posted later can
        // replace the audio; onDestroy unregisters it.
        EventBusHelper.register(this)
        initAudio()
        setContent {
            AudioEditorAppTheme {
                ConvertScreenContent()
            }
        }
    }



    /**
     * Fills the display strings from the current audio. Note that the path field holds the
     * extension, which is shown as the format label, while info holds the full path. Example:
     * extension "MP3" becomes ".mp3", so MP3 is hidden and AAC is selected. A null extension
     * becomes ".null", which matches no branch, so all four options stay visible.
     */
    private fun initAudio() {
        audio?.let {
            title = String.format(getString(R.string.audio_name), it.name)
            duration = DurationFormatter.format(it.duration)
            size = FileSizeFormatter.format(it.size)
            path = it.extension ?: ""
            info = String.format(getString(R.string.audio_path), it.path)
            // Must run first so that, when the audio is switched by an event, options hidden for
            // the previous file come back before the new one is checked.
            resetFormatOptions()

            val fileExtension = ".${it.extension}".lowercase()
            if (fileExtension.endsWith("mp3")) {
                hideMp3AndUseAac()
            } else if (fileExtension.endsWith("aac")) {
                disableAacOption()
            } else if (fileExtension.endsWith("m4a")) {
                disableM4aOption()
            } else if (fileExtension.endsWith("wav")) {
                disableWavOption()
            }
        }
    }

    /**
     * Moves the selection to AAC whatever it was, because MP3 is the default and would otherwise
     * stay selected while hidden.
     */
    fun hideMp3AndUseAac() {
        showMp3Option = false
        selectedFormat = R.id.aac
    }

    /**
     * Falls back to MP3 only if the hidden option was the selected one; within initAudio the
     * selection is already MP3 after the reset, so only the visibility changes.
     */
    fun disableAacOption() {
        showAacOption = false
        if (selectedFormat == R.id.aac) {
            selectedFormat = R.id.mp3
        }
    }

    fun disableM4aOption() {
        showM4aOption = false
        if (selectedFormat == R.id.m4a) {
            selectedFormat = R.id.mp3
        }
    }

    fun disableWavOption() {
        showWavOption = false
        if (selectedFormat == R.id.wav) {
            selectedFormat = R.id.mp3
        }
    }

    fun resetFormatOptions() {
        showMp3Option = true
        showAacOption = true
        showM4aOption = true
        showWavOption = true
        selectedFormat = R.id.mp3
    }

    @Composable
    fun ConvertScreenContent() {
        if (showNameDialog) {
            NameDialogCompose(audio?.name ?: "", ::dismissNameDialog, ::onNameConfirmed)
        }
        if (showProgressDialog) {
            ProcessingDialog(progressText.ifEmpty { getString(R.string.converting) })
        }
        // The save action runs triggerSave and back runs goBackAction. The info section receives
        // the extension held in path as its last argument.
        Scaffold(
            topBar = {
                AppTopBar(
                    title = getString(R.string.convert_audio),
                    onBackClick = ::goBackAction,
                    trailingText = getString(R.string.save),
                    onTrailingClick = ::triggerSave,
                    containerColor = accentColor, // Background color for TopBar
                    contentColor = textColor, // Text color for TopBar
                    actionColor = AccentColor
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
                // Audio Info Section
                AudioInfoSection(title, duration, size, path)

                // Audio path
                Text(
                    text = info.ifEmpty { getString(R.string.audio_path) },
                    modifier = Modifier.padding(16.dp, 8.dp),
                    color = textColor,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.size(16.dp))
                Text(
                    text = getString(R.string.choose_format),
                    modifier = Modifier.padding(16.dp, 8.dp),
                    color = textColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )
                // Format options section
                Column(modifier = Modifier.padding(horizontal = 16.dp)) {
                    // Each option appears only while its show flag is true, and it is marked
                    // selected by comparing its id with selectedFormat.
                    if (showMp3Option) {
                        RadioButtonOption(
                            text = getString(R.string.mp3),
                            selected = selectedFormat == R.id.mp3,
                            onClick = ::selectMp3,
                        )
                    }
                    if (showAacOption) {
                        RadioButtonOption(
                            text = getString(R.string.aac),
                            selected = selectedFormat == R.id.aac,
                            onClick = ::selectAac,
                        )
                    }
                    if (showM4aOption) {
                        RadioButtonOption(
                            text = getString(R.string.m4a),
                            selected = selectedFormat == R.id.m4a,
                            onClick = ::selectM4a,
                        )
                    }
                    if (showWavOption) {
                        RadioButtonOption(
                            text = getString(R.string.wav),
                            selected = selectedFormat == R.id.wav,
                            onClick = ::selectWav,
                        )
                    }
                }
            }
        }
    }

    @Composable
    fun AudioInfoSection(title: String, duration: String, size: String, info: String) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp, 8.dp)
        ) {
            // Title Text
            Text(
                text = if (title.isEmpty()) getString(R.string.audio_name) else title,
                color = textColor,
                fontSize = 13.sp,
                modifier = Modifier.padding(vertical = 8.dp)
            )

            // Size, duration and format row
            Row {
                // Size Text
                Text(
                    text = if (size.isEmpty()) getString(R.string.not_available) else size,
                    color = subtextColor,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.width(24.dp))
                // Duration Text
                Text(
                    text = if (duration.isEmpty()) getString(R.string.not_available) else duration,
                    color = subtextColor,
                    fontSize = 14.sp
                )
                Spacer(modifier = Modifier.width(24.dp))
                Text(
                    text = if (info.isEmpty()) getString(R.string.not_available).uppercase() else info.uppercase(Locale.ROOT),
                    color = subtextColor,
                    fontSize = 14.sp,
                )
            }
        }
    }

    @Composable
    fun RadioButtonOption(
        text: String,
        selected: Boolean,
        onClick: () -> Unit,
        modifier: Modifier = Modifier
    ) {
        // Both the whole row and the radio button call onClick, so tapping the label selects the
        // option too.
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
            Text(text = text, color = textColor, fontSize = 14.sp)
        }
    }

    /**
     * Sets navigated before navigating, so a repeated success callback does nothing. If the
     * activity is already finishing, it still hides the dialog and marks the navigation as done
     * but does not start the next screen.
     */
    private fun checkIfNavigate(path: String) {
        if (conversionFinished && !navigated) {
            navigated = true
            if (showProgressDialog) {
                showProgressDialog = false
            }
            if (!isFinishing) {
                navigateToDetailScreen(path)
            }
        }
    }

    private fun navigateToDetailScreen(path: String) {
        // Starts from the application context rather than this activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is added below; finish then removes this screen from the back
        // stack.
        val intent = Intent(MusicEditorApplication.applicationContext(), AudioDetailsActivity::class.java)
        intent.putExtra("extra_audio_path", path)
        // The same value 10004 is passed to FragmentListener.getSaveDir and
        // SelectScreenActivity.start in this class.
        intent.putExtra("FROM", 10004)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        MusicEditorApplication.instance.applicationContext.startActivity(intent)
        finish()
    }

    private fun triggerSave() {
        onSaveButtonClicked()
    }

    private fun goBackAction() {
        onBackPressed()
    }

    private fun selectMp3() {
        selectedFormat = R.id.mp3
    }

    private fun selectAac() {
        selectedFormat = R.id.aac
    }

    private fun selectM4a() {
        selectedFormat = R.id.m4a
    }

    private fun selectWav() {
        selectedFormat = R.id.wav
    }

    private fun dismissNameDialog() {
        showNameDialog = false
    }

    /**
     * Hides the dialog before the conversion starts, so it does not stay on top of the progress
     * dialog.
     */
    private fun onNameConfirmed(name: String) {
        showNameDialog = false
        onSaveClicked(name)
    }


    /**
     * Logs the event on every tap, even when no dialog follows. It checks the save directory
     * before asking for a name so that an error appears early; onSaveClicked checks it again.
     */
    private fun onSaveButtonClicked() {
        PremiumHelperFacade.logEvent("audio_converted")
        if (!isFinishing && audio != null) {
            val outputPath = FragmentListener.getSaveDir(10004)
            if (TextUtils.isEmpty(outputPath)) {
                Toast.makeText(this, "File name error", Toast.LENGTH_SHORT).show()
            } else {
                showNameDialog = true

            }
        }
    }

    private fun onSaveClicked(fileName: String) {

        // Reports the save request before any checks, so it is recorded even when the checks below
        // stop the save.
        ExportTracker.onSaveRequested()
        if (!isFinishing && audio != null) {
            val outputPath = FragmentListener.getSaveDir(10004)
            if (TextUtils.isEmpty(outputPath)) {
                Toast.makeText(this, "File name error", Toast.LENGTH_SHORT).show()
                return
            }

            // Resets the flags so that this conversion can navigate again after an earlier one
            // has.
            conversionFinished = false
            navigated = false
            // Any id other than wav, aac or m4a falls through to "mp3".
            val format = when (selectedFormat) {
                R.id.wav -> "wav"
                R.id.aac -> "aac"
                R.id.m4a -> "m4a"
                else -> "mp3"
            }

            val outputAudioPath = FragmentListener.buildOutputPath(outputPath, fileName, format)

            progressText = getString(R.string.converting)
            showProgressDialog = true
            isSuccess = false

            // The converter reads from the current audio's path, which was checked for null above,
            // and writes to the built output path.
            val converter = AudioConverter(audio!!.path, outputAudioPath)
            converter.listener = object : AudioTask.Listener {
                // Hides the dialog and shows the error text; conversionFinished stays false, so no
                // navigation follows.
                override fun onFailure(error: String) {
                    showProgressDialog = false
                    Toast.makeText(MusicEditorApplication.applicationContext(), error, Toast.LENGTH_SHORT).show()
                    ExportTracker.onFailed()
                }

                override fun onProgress(message: String) {
                    // Ignores progress once the activity is finishing or the dialog has been
                    // hidden, so late messages do not bring it back.
                    if (!this@ConvertScreenActivity.isFinishing && showProgressDialog) {
                        progressText = message
                    }
                }

                override fun onStart() {
                    ExportTracker.onStarted()
                }

                // Order matters here: conversionFinished must be true before checkIfNavigate, or
                // the check returns without navigating. The progress dialog is hidden inside
                // checkIfNavigate, not here.
                override fun onSuccess() {
                    Toast.makeText(
                        MusicEditorApplication.applicationContext(),
                        "File Saved Successfully",
                        Toast.LENGTH_SHORT
                    ).show()

                    if (showProgressDialog) {
                        try {
                            isSuccess = true
                        } catch (e: Exception) {
                        }
                    }
                    PremiumHelperFacade.showPromo(
                        this@ConvertScreenActivity,
                        1000
                    )
                    conversionFinished = true
                    checkIfNavigate(outputAudioPath!!)
                    Toast.makeText(
                        MusicEditorApplication.instance.applicationContext,
                        R.string.conversion_success,
                        Toast.LENGTH_SHORT
                    ).show()
                    ExportTracker.onSucceeded()
                }
            }
            converter.start()
        }
    }

    override fun onBackPressed() {
        // Ignores the previous activity and always opens the select screen with the same 10004
        // value used for the save directory, then finishes this one.
        val context = MusicEditorApplication.applicationContext()
        SelectScreenActivity.start(context, 10004)
        finish()
    }

    /**
     * Delivered on the main thread, so assigning state here recomposes the UI directly; events
     * with null audio are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onConvertSelectAudioEvent(event: ConvertSelectAudioEvent) {
        val audioFromEvent = event.audio
        if (audioFromEvent != null) {
            audio = audioFromEvent
            initAudio()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    override fun onResume() {
        // Clears the success flag whenever the screen comes back to the foreground.
        super.onResume()
        if (isSuccess) {
            isSuccess = false
        }
    }

    companion object {
        private const val AUDIO_INTENT_KEY = "AUDIO"

        @JvmStatic
        fun startConvert(context: Context, audio: AudioFile) {
            val intent = Intent(context, ConvertScreenActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra(AUDIO_INTENT_KEY, audio)
            }
            context.startActivity(intent)
        }
    }
}

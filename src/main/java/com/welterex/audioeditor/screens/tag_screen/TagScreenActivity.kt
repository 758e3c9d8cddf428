/*
 * Edits the tags of one audio file (title, artist, album, composer, year, disc, track and cover
 * art) and writes them to a new file through MetadataFfmpegCommand. initData reads the AudioFile
 * extra, and loadMetadata fills the Compose state fields from MediaMetadataRetriever. saveSnapshot
 * then records those values as the baseline that hasUnsavedChanges compares against. Saving runs
 * in order: the top-bar button, the name dialog, confirmSave, then onSaveClicked. onSaveClicked
 * starts the command, and its success callback opens AudioDetailsActivity once through
 * checkIfNavigate. A TagSelectAudioEvent can swap in a different file, and onDestroy empties the
 * Parse and Phone folders under the project folder, where picked cover images are copied.
 */
package com.welterex.audioeditor.screens.tag_screen

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.welterex.audioeditor.MusicEditorApplication
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AccentColor
import unnamed.Analytics
import unnamed.AppTopBar
import unnamed.AudioEditorAppTheme
import unnamed.AudioFile
import unnamed.BaseActivity
import unnamed.CommandTask
import unnamed.ExportTracker
import unnamed.FragmentListener
import unnamed.EventBusHelper
import unnamed.MetadataFfmpegCommand
import unnamed.NameDialogCompose
import unnamed.PremiumHelperFacade
import unnamed.ProcessingDialog
import unnamed.ResourceIds
import unnamed.TagSelectAudioEvent
import unnamed.UriToPathResolver
import unnamed.WindowUtils

/**
 * Keeps the screen's editable values in Compose mutable state, so the composables below redraw on
 * every write. Plain fields hold the values that only the save and navigation logic read.
 */
class TagScreenActivity : BaseActivity() {
    /**
     * The file being edited, set from the intent extra or from TagSelectAudioEvent. While it is
     * null, both save entry points return at once.
     */
    private var audio: AudioFile? = null
    /**
     * Set true in onSuccess only while the progress dialog is still up. It is cleared on each
     * onResume and at the start of every save.
     */
    private var success = false
    /**
     * Three states: null means the cover is untouched, "" means the user removed it, and any other
     * value is the path of the image to embed.
     */
    private var coverPath: String? = null
    /**
     * Passed to the command as its last argument. Because onSaveClicked turns a null coverPath
     * into "", this flag is what separates "untouched" from "removed".
     */
    private var coverChanged = false

    /**
     * This flag and navigated together make checkIfNavigate open the detail screen at most once
     * per save. onSaveClicked resets both.
     */
    private var readyToNavigate = false
    private var navigated = false


    /**
     * Drives NameDialogCompose. It becomes true only after onSaveButtonClicked passes its checks.
     */
    private val showConfirmDialog = mutableStateOf(false)
    private val saving = mutableStateOf(false)
    /**
     * Progress text from the command. An empty value falls back to the please_wait string when the
     * dialog is drawn.
     */
    private val progressMessage = mutableStateOf("")
    /**
     * Registered as a field initializer, which is during construction and so before the activity
     * starts. A cancelled pick or a result without a data Uri does nothing.
     */
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            result.data?.data?.let { importCoverImage(it) }
        }
    }
    /**
     * Each tag field is bound to one TagFieldRow, and loadMetadata overwrites them all. Values are
     * stored untrimmed, and trimming happens only when they are compared or saved.
     */
    private val title = mutableStateOf("")
    private val artist = mutableStateOf("")
    private val album = mutableStateOf("")
    private val composer = mutableStateOf("")
    private val year = mutableStateOf("")
    private val discNumber = mutableStateOf("")
    private val trackNumber = mutableStateOf("")
    /**
     * The bitmap shown in the cover box. Both Glide loaders and resetCover write it.
     */
    private val coverBitmap = mutableStateOf<Bitmap?>(null)
    private val coverDrawable = mutableStateOf<Drawable?>(null)
    /**
     * When true, an extra icon is drawn at the bottom end over the column.
     */
    private val coverUiMode = mutableStateOf(false)

    /**
     * Baseline copied by saveSnapshot. Editing a field back to its loaded text makes
     * hasUnsavedChanges false again.
     */
    private var savedTitle = ""
    private var savedArtist = ""
    private var savedAlbum = ""
    private var savedComposer = ""
    private var savedYear = ""
    private var savedDiscNumber = ""
    private var savedTrackNumber = ""
    private var savedCoverPath = ""
    private var savedCoverChanged = false

    override fun initView() {
    }

    /**
     * Sets up only the window and the Compose tree. The fields start empty until loadMetadata
     * fills them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        WindowUtils.applyWindowStyle(this)

        setContent {
            AudioEditorAppTheme {
                TagScreenContent()
            }
        }
    }

    /**
     * Unregisters from the event bus, then deletes the direct children of the Parse and Phone
     * folders. Phone holds the cover copies made by importCoverImage. A directory that is not
     * empty is left in place, because File.delete does not remove it, and failures are ignored.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
        val projectFolder = FragmentListener.getSaveDir(10008)
        if (!TextUtils.isEmpty(projectFolder)) {
            val parseDir = File(projectFolder, "Parse")
            if (parseDir.exists()) {
                parseDir.listFiles()?.forEach { file ->
                    if (file.exists()) {
                        try {
                            file.delete()
                        } catch (_: Exception) {
                        }
                    }
                }
            }
            val phoneDir = File(projectFolder, "Phone")
            if (phoneDir.exists()) {
                phoneDir.listFiles()?.forEach { file ->
                    if (file.exists()) {
                        try {
                            file.delete()
                        } catch (_: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Clears any success flag left over from an earlier save when the screen comes back into view.
     */
    override fun onResume() {
        super.onResume()
        if (isSuccess()) {
            setSuccess(false)
        }
    }

    /**
     * Runs on the main thread. It switches to the new file, throws away any pending cover change
     * and clears the old preview before reloading. It then takes a new snapshot, so the new file
     * starts with no unsaved changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTagSelectAudioEvent(event: TagSelectAudioEvent?) {
        event?.audio?.let {
            audio = it
            coverChanged = false
            coverPath = null
            resetCover()
            loadMetadata(it.path)
            saveSnapshot()
        }
    }

    /**
     * Finishes the activity when the intent or the AUDIO extra is missing. The event bus is
     * registered only after a file has loaded, so the early returns leave the activity
     * unregistered.
     */
    override fun initData() {
        Analytics.log("Init tag")
        if (intent == null) {
            finish()
            return
        }
        audio = intent.getSerializableExtra("AUDIO") as? AudioFile
        if (audio == null) {
            Toast.makeText(applicationContext, "File not found", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Throws if the AudioFile has a null path.
        val path = audio!!.path!!
        loadMetadata(path)
        saveSnapshot()
        EventBusHelper.register(this)
    }

    /**
     * Returns to SelectScreenActivity instead of popping the back stack, then closes this screen.
     */
    override fun onBackPressed() {
        SelectScreenActivity.Companion.start(MusicEditorApplication.applicationContext(), 10008)
        finish()
    }

    /**
     * A classic ImageView hosted through AndroidView. Its padding is in pixels, not dp.
     */
    private fun createPickIcon(context: Context) = ImageView(context).apply {
        setImageResource(ResourceIds.IntegerIds.ic_edit_cover)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setPadding(20, 2, 20, 20)
        setOnClickListener { onPickImageClick(it) }
    }

    private fun createClearIcon(context: Context) = ImageView(context).apply {
        setImageResource(ResourceIds.IntegerIds.ic_remove_cover)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setPadding(20, 20, 20, 2)
        setOnClickListener { onClearCoverClick(it) }
    }

    /**
     * Rejects the whole edit rather than cutting it down. With maxLength 4 and "2024" in the
     * field, typing "5" gives "20245", which has length 5 and is dropped, so the field stays
     * "2024". A long paste is ignored completely.
     */
    private fun limitedValueChange(
        maxLength: Int,
        onValueChange: (String) -> Unit,
        newValue: String
    ) {
        if (newValue.length <= maxLength) onValueChange(newValue)
    }

    /**
     * Cuts at the first dot, so "/m/song.live.mp3" gives "song". A name whose only dot is at index
     * 0, such as ".hidden", is returned whole. An empty path or a failure returns "".
     */
    fun getFileNameWithoutExtension(filePath: String?): String {
        if (TextUtils.isEmpty(filePath)) return ""
        try {
            val name = File(filePath!!).name
            if (!TextUtils.isEmpty(name)) {
                val dot = name.indexOf('.')
                return if (dot > 0) name.substring(0, dot) else name
            }
        } catch (_: Exception) {
        }
        return ""
    }

    /**
     * Returns a name only when the parent directory exists on disk. Otherwise it returns "", which
     * loadMetadata then uses as the album fallback.
     */
    fun getParentFolderName(filePath: String?): String {
        if (TextUtils.isEmpty(filePath)) return ""
        try {
            val parent = File(filePath!!).parentFile
            if (parent != null && parent.exists()) return parent.name
        } catch (_: Exception) {
        }
        return ""
    }

    /**
     * Resolves the picked Uri to a file path and copies the file into the Phone folder under a
     * random UUID name. The copy is removed later by onDestroy. If there is no project folder, the
     * folder cannot be created, or the copy throws, the source path is used directly instead.
     * Every path that succeeds sets coverChanged and starts a preview load.
     */
    fun importCoverImage(uri: Uri) {
        val sourcePath = UriToPathResolver().resolve(uri)
        if (TextUtils.isEmpty(sourcePath)) return
        val sourceFile = File(sourcePath!!)
        if (!sourceFile.exists()) return
        val projectFolder = FragmentListener.getSaveDir(10008)
        if (TextUtils.isEmpty(projectFolder)) {
            coverChanged = true
            coverPath = sourcePath
            loadCoverImage(sourcePath)
            return
        }
        val phoneDir = File(projectFolder, "Phone")
        if (!phoneDir.exists()) phoneDir.mkdirs()
        if (!phoneDir.exists()) {
            coverChanged = true
            coverPath = sourcePath
            loadCoverImage(sourcePath)
            return
        }
        val name = sourceFile.name
        val dotIndex = name.indexOf('.')
        // The extension starts at the first dot and needs at least one character after it. "a.png"
        // gives ".png", "a.b.jpg" gives ".b.jpg", and "a." or "a" gives "", which becomes ".jpg".
        val ext = if (dotIndex > 0 && dotIndex < name.length - 1) name.substring(dotIndex) else ""
        val fileName = if (TextUtils.isEmpty(ext)) ".jpg" else ext
        val destFile = File(phoneDir, UUID.randomUUID().toString() + fileName)
        val destPath = destFile.absolutePath
        // A plain 4 KB buffered copy. Both streams are closed by use, even when an exception goes
        // to the fallback below.
        try {
            FileInputStream(sourceFile).use { input ->
                FileOutputStream(destPath).use { output ->
                    val buffer = ByteArray(4096)
                    var count: Int
                    while (input.read(buffer).also { count = it } != -1) {
                        output.write(buffer, 0, count)
                    }
                    output.flush()
                }
            }
            coverChanged = true
            coverPath = destPath
            loadCoverImage(destPath)
        } catch (e: Exception) {
            coverChanged = true
            coverPath = sourcePath
            loadCoverImage(sourcePath)
        }
    }

    private fun onPickImageClick(v: View) {
        launchImagePicker()
    }

    private fun onClearCoverClick(v: View) {
        clearCover()
    }

    /**
     * Uses ACTION_PICK with an image MIME type. The result comes back through imagePickerLauncher
     * and then importCoverImage.
     */
    fun launchImagePicker() {
        val intent = Intent(Intent.ACTION_PICK).apply { type = "image/*" }
        PremiumHelperFacade.clearData()
        imagePickerLauncher.launch(intent)
    }

    /**
     * Marks the cover as removed. The "" path together with coverChanged tells the command to drop
     * the cover, and hasUnsavedChanges sees coverChanged true against a saved false.
     */
    fun clearCover() {
        coverChanged = true
        coverPath = ""
        resetCover()
    }

    /**
     * Clears only the preview. coverPath and coverChanged stay as they are.
     */
    fun resetCover() {
        coverBitmap.value = null
        coverDrawable.value = null
    }

    /**
     * Glide is bound to the application context, so the load is not tied to this activity's
     * lifecycle. The decoded bitmap goes into coverBitmap, and clearing the target resets it to
     * null.
     */
    fun loadCoverImage(path: String) {
        Glide.with(MusicEditorApplication.applicationContext()).asBitmap().load(path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    coverBitmap.value = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    coverBitmap.value = null
                }
            })
    }

    /**
     * Compares the trimmed current values with the snapshot, and also the cover path (null counts
     * as "") and the cover flag. The snapshot stores values exactly as loaded, so a tag read as
     * "Song " differs from its trimmed form "Song" and counts as a change.
     */
    fun hasUnsavedChanges(): Boolean {
        val t = title.value.trim()
        val ar = artist.value.trim()
        val al = album.value.trim()
        val c = composer.value.trim()
        val y = year.value.trim()
        val di = discNumber.value.trim()
        val tr = trackNumber.value.trim()
        val cp = coverPath ?: ""
        return t != savedTitle || ar != savedArtist || al != savedAlbum ||
                c != savedComposer || y != savedYear || di != savedDiscNumber ||
                tr != savedTrackNumber || coverChanged != savedCoverChanged || cp != savedCoverPath
    }

    /**
     * Runs the checks before any save. It does nothing once finishing or without a file, shows a
     * toast when nothing changed, and refuses when no project folder exists. Only then does it
     * open the name dialog, whose confirm button leads to onSaveClicked.
     */
    fun onSaveButtonClicked() {
        if (isFinishing) return
        if (audio == null) return
        if (!hasUnsavedChanges()) {
            Toast.makeText(this, ResourceIds.StyleIds.no_changes_to_save, Toast.LENGTH_LONG).show()
            return
        }
        val projectFolder = FragmentListener.getSaveDir(10008)
        if (TextUtils.isEmpty(projectFolder)) {
            Toast.makeText(this, ResourceIds.StyleIds.something_went_wrong, Toast.LENGTH_SHORT).show()
            return
        }
        showConfirmDialog.value = true
    }

    /**
     * Hides the dialog before starting the save, so the progress dialog does not show on top of
     * it.
     */
    private fun confirmSave(name: String) {
        showConfirmDialog.value = false
        onSaveClicked(name)
    }


    /**
     * Builds the output path and the normalized tag values, shows the progress dialog and runs
     * MetadataFfmpegCommand. The save request is reported to ExportTracker before the isFinishing
     * and audio checks, so it is counted even when the save stops there.
     */
    fun onSaveClicked(name: String) {
        ExportTracker.onSaveRequested()
        if (isFinishing) return
        val a = audio ?: return
        val projectFolder = FragmentListener.getSaveDir(10008)
        if (TextUtils.isEmpty(projectFolder)) {
            Toast.makeText(this, ResourceIds.StyleIds.something_went_wrong, Toast.LENGTH_SHORT).show()
            return
        }
        val audioDir = File(projectFolder, "Audio")
        // Creates the Audio folder if needed. The mkdirs result is not checked.
        if (!audioDir.exists()) audioDir.mkdirs()

        readyToNavigate = false
        navigated = false

        val t = title.value.trim()
        val ar = artist.value.trim()
        val al = album.value.trim()
        val c = composer.value.trim()

        // Each numeric field is parsed as an Int and printed back. " 007 " gives "7", while
        // "1/12", "abc" or a value beyond Int range throws and leaves the tag as "".
        var y = ""
        try {
            val yStr = year.value.trim()
            y = if (yStr.isEmpty()) "" else yStr.toInt().toString()
        } catch (_: Exception) {
        }
        var di = ""
        try {
            val diStr = discNumber.value.trim()
            di = if (diStr.isEmpty()) "" else diStr.toInt().toString()
        } catch (_: Exception) {
        }
        var tr = ""
        try {
            val trStr = trackNumber.value.trim()
            tr = if (trStr.isEmpty()) "" else trStr.toInt().toString()
        } catch (_: Exception) {
        }

        // Gives <projectFolder>/Audio/<name>_<millis>.<ext>, with the extension lowercased. Name
        // "Song" with extension "MP3" gives "Song_<millis>.mp3", and the timestamp keeps repeated
        // saves from colliding.
        val outputPath =
            audioDir.absolutePath + File.separator + name + "_" + System.currentTimeMillis() + "." + a.extension
                .lowercase(Locale.ROOT)
        progressMessage.value = getString(ResourceIds.StyleIds.please_wait)
        saving.value = true
        setSuccess(false)

        // A null path is turned into "". The command relies on the coverChanged argument to tell
        // an untouched cover apart from a removed one.
        val coverToUse = coverPath ?: ""

        val task = MetadataFfmpegCommand(
            t,
            ar,
            al,
            c,
            y,
            di,
            tr,
            coverToUse,
            a.path,
            outputPath,
            coverChanged
        )
        task.listener = object : CommandTask.Listener {
            override fun onStart() {
                ExportTracker.onStarted()
            }

            // Progress updates are applied only while the dialog is still up and the activity is
            // not finishing.
            override fun onProgress(message: String) {
                if (!isFinishing && saving.value) {
                    progressMessage.value = message
                }
            }

            // Hides the progress dialog and reports the failure. The navigation flags stay false,
            // so the user stays on this screen and can retry.
            override fun onFailure(error: String) {
                saving.value = false
                Toast.makeText(
                    MusicEditorApplication.applicationContext(),
                    ResourceIds.StyleIds.something_went_wrong,
                    Toast.LENGTH_LONG
                ).show()
                ExportTracker.onFailed()
            }

            // Records success only if the dialog was still up. It then marks navigation as ready
            // and calls checkIfNavigate, which hides the dialog, opens the detail screen with the
            // new file and finishes this activity.
            override fun onSuccess() {
                Toast.makeText(
                    MusicEditorApplication.applicationContext(),
                    "File Saved Successfully",
                    Toast.LENGTH_SHORT
                ).show()
                if (saving.value) {
                    try {
                        success = true
                    } catch (_: Exception) {
                    }
                }
                PremiumHelperFacade.showPromo(this@TagScreenActivity, 1000)
                readyToNavigate = true
                checkIfNavigate(outputPath)
                Toast.makeText(
                    MusicEditorApplication.instance.applicationContext,
                    ResourceIds.StyleIds.saved_successfully,
                    Toast.LENGTH_LONG
                ).show()
                ExportTracker.onSucceeded()
            }
        }
        task.execute()
    }

    /**
     * Reads the tags through a retriever that is always released in finally. A missing title falls
     * back to the file name without extension, a missing album falls back to the parent folder,
     * and other nulls become "". For example, "/sdcard/Music/Rock/song.mp3" with no tags gives
     * title "song" and album "Rock". If reading throws, the fields keep their earlier values.
     */
    fun loadMetadata(filePath: String) {
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(filePath)
            var t = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
            val ar = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
            var al = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)
            val c = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER)
            val y = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)
            val di = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER)
            val tr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER)
            val parentName = getParentFolderName(filePath)
            val fileNameNoExt = getFileNameWithoutExtension(filePath)
            // TextUtils.isEmpty does not smart-cast, so the elvis operator is still needed to get
            // a non-null String.
            t = if (!TextUtils.isEmpty(t)) t ?: "" else fileNameNoExt
            title.value = t
            artist.value = ar ?: ""
            al = if (!TextUtils.isEmpty(al)) al ?: "" else parentName
            album.value = al
            composer.value = c ?: ""
            year.value = y ?: ""
            discNumber.value = di ?: ""
            trackNumber.value = tr ?: ""
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                mmr.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs even when the tag read above failed, using a second retriever of its own.
        loadEmbeddedCover(filePath)
    }

    /**
     * Decodes the embedded artwork bytes through Glide, which is bound to this activity. When
     * there is no picture, coverBitmap is left unchanged, so callers that switch files clear it
     * first with resetCover.
     */
    fun loadEmbeddedCover(filePath: String) {
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(filePath)
            val data = mmr.embeddedPicture
            if (data != null && data.isNotEmpty()) {
                Glide.with(this).asBitmap().load(data).into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        coverBitmap.value = resource
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        coverBitmap.value = null
                    }
                })
            }
        } catch (_: Exception) {
        } finally {
            try {
                mmr.release()
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Must run after loadMetadata. The cover is tracked by path and flag, not by bitmap, so the
     * asynchronous Glide load does not affect the baseline.
     */
    fun saveSnapshot() {
        savedTitle = title.value
        savedArtist = artist.value
        savedAlbum = album.value
        savedComposer = composer.value
        savedYear = year.value
        savedDiscNumber = discNumber.value
        savedTrackNumber = trackNumber.value
        savedCoverPath = coverPath ?: ""
        savedCoverChanged = coverChanged
    }

    /**
     * Runs only once per save. navigated is set before navigating, so a second call from the same
     * save does nothing.
     */
    fun checkIfNavigate(outputPath: String) {
        if (readyToNavigate && !navigated) {
            navigated = true
            if (saving.value) saving.value = false
            if (!isFinishing) navigateToDetailScreen(outputPath)
        }
    }

    /**
     * Starts the detail screen from the application context, which Android requires to carry
     * FLAG_ACTIVITY_NEW_TASK. It passes the new file's path and closes this screen.
     */
    fun navigateToDetailScreen(outputPath: String) {
        val intent = Intent(MusicEditorApplication.applicationContext(), AudioDetailsActivity::class.java).apply {
            putExtra("extra_audio_path", outputPath)
            putExtra("FROM", 10008)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        MusicEditorApplication.instance.applicationContext.startActivity(intent)
        finish()
    }

    fun setSuccess(s: Boolean) {
        this.success = s
    }

    fun isSuccess(): Boolean = success

    /**
     * Reading each state value here subscribes this composable to it. The dialogs are declared
     * before the Scaffold and appear above the form only while their flags are set.
     */
    @Composable
    fun TagScreenContent() {
        if (showConfirmDialog.value) {
            val defaultName = audio?.name ?: ""
            NameDialogCompose(
                defaultName,
                { showConfirmDialog.value = false },
                { name -> confirmSave(name) }
            )
        }
        if (saving.value) {
            var msg = progressMessage.value
            // Covers the gap between saving becoming true and the first progress message from the
            // command.
            if (msg.isEmpty()) msg = getString(ResourceIds.StyleIds.please_wait)
            ProcessingDialog(msg)
        }
        Scaffold(
            topBar = {
                AppTopBar(
                    getString(ResourceIds.StyleIds.tag_editor_title),
                    { onBackPressed() },
                    getString(ResourceIds.StyleIds.save),
                    { onSaveButtonClicked() },
                    Color(0xFF000000),
                    Color(0xFFFFFFFF),
                    AccentColor
                )
            },
            bottomBar = {},
            containerColor = Color(0xFF000000)
        ) { paddingValues ->
            tagScreenColumn(paddingValues)
        }
    }

    @Composable
    private fun tagScreenColumn(paddingValues: PaddingValues) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .verticalScroll(rememberScrollState())
        ) {
            TagFieldRow(
                getString(ResourceIds.StyleIds.title_label),
                title.value,
                { title.value = it },
                100
            )
            Spacer(Modifier.height(14.dp))

            TagFieldRow(
                getString(ResourceIds.StyleIds.artist_label),
                artist.value,
                { artist.value = it },
                100
            )

            Spacer(Modifier.height(14.dp))

            TagFieldRow(
                getString(ResourceIds.StyleIds.album_label),
                album.value,
                { album.value = it },
                100
            )

            Spacer(Modifier.height(14.dp))

            TagFieldRow(
                getString(ResourceIds.StyleIds.composer_label),
                composer.value,
                { composer.value = it },
                20
            )

            Spacer(Modifier.height(14.dp))

            TagFieldRow(
                getString(ResourceIds.StyleIds.year_label),
                year.value,
                { year.value = it },
                4,
                true
            )

            Spacer(Modifier.height(14.dp))

            // Disc and track share one row, each with weight 1f, so they split the width evenly.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                TagFieldRow(
                    getString(ResourceIds.StyleIds.disc_label),
                    discNumber.value,
                    { discNumber.value = it },
                    10,
                    true,
                    Modifier.weight(1f)
                )

                TagFieldRow(
                    getString(ResourceIds.StyleIds.track_label),
                    trackNumber.value,
                    { trackNumber.value = it },
                    10,
                    true,
                    Modifier.weight(1f)
                )
            }
            Spacer(Modifier.height(14.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(120.dp)
                    .padding(start = 20.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    getString(ResourceIds.StyleIds.cover_label),
                    modifier = Modifier.width(80.dp),
                    color = Color(0xFFFFFFFF),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                // Tapping the preview box opens the image picker, the same as the pick icon. The
                // bitmap is cropped to fill the 120 dp square.
                Box(
                    modifier = Modifier
                        .size(120.dp)
                        .background(Color(0xFF1A1A1A), RoundedCornerShape(4.dp))
                        .clickable { launchImagePicker() },
                    contentAlignment = Alignment.Center
                ) {
                    val bitmap = coverBitmap.value
                    if (bitmap != null) {
                        Image(
                            bitmap = bitmap.asImageBitmap(),
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    } else if (coverDrawable.value != null) {
                    }
                }

                Spacer(Modifier.width(20.dp))

                Column(
                    modifier = Modifier.wrapContentHeight(),
                    verticalArrangement = Arrangement.SpaceBetween
                ) {
                    // The factory builds each icon view once when it enters composition. Their
                    // click listeners call the same picker and clear actions as the Compose code.
                    AndroidView(
                        factory = { context -> createPickIcon(context) },
                        modifier = Modifier.size(48.dp)
                    )
                    AndroidView(
                        factory = { context -> createClearIcon(context) },
                        modifier = Modifier.size(48.dp)
                    )
                }
            }
            Spacer(Modifier.height(20.dp))
        }
        // Drawn after the Column, so the icon sits on top of the form at the bottom end.
        if (coverUiMode.value) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(10.dp),
                contentAlignment = Alignment.BottomEnd
            ) {
                AndroidView(
                    factory = { context ->
                        ImageView(context).apply {
                            setImageResource(ResourceIds.IntegerIds.ic_cover_placeholder)
                            setPadding(10, 10, 10, 10)
                            setOnClickListener { }
                        }
                    },
                    modifier = Modifier.size(48.dp)
                )
            }
        }
    }

    /**
     * A labeled text field with an 80 dp label column. Every edit goes through limitedValueChange,
     * so input longer than maxLength never reaches the state.
     */
    @Composable
    fun TagFieldRow(
        label: String,
        value: String,
        onValueChange: (String) -> Unit,
        maxLength: Int,
        singleLine: Boolean = false,
        modifier: Modifier = Modifier
    ) {
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                label,
                modifier = Modifier.width(80.dp),
                color = Color(0xFFFFFFFF),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
            OutlinedTextField(
                value = value,
                onValueChange = { limitedValueChange(maxLength, onValueChange, it) },
                modifier = Modifier.weight(1f),
                singleLine = true,
                shape = RoundedCornerShape(4.dp),
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color(0xFFFFFFFF),
                    unfocusedTextColor = Color(0xFFFFFFFF),
                    focusedContainerColor = Color(0xFF1A1A1A),
                    unfocusedContainerColor = Color(0xFF1A1A1A),
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent,
                    disabledBorderColor = Color.Transparent
                )
            )
        }
    }

    companion object {

        /**
         * Launches this screen with the file under the "AUDIO" extra, which initData reads back.
         * NEW_TASK lets a context that is not an Activity start it.
         */
        @JvmStatic
        @JvmName("start")
        fun start(context: Context, audio: AudioFile) {
            val intent = Intent(context, TagScreenActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("AUDIO", audio)
            context.startActivity(intent)
        }
    }
}

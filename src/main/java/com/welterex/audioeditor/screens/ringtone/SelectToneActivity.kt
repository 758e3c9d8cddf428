/*
 * Lets the user pick a system tone or a device audio file, listen to it, and save it either as the
 * default tone of one type or as one contact's custom ringtone. onCreate reads the intent extras,
 * loads device audio into allTones and builds a Compose screen. On that screen SelectToneContent
 * filters both lists by the search query and shows them in two tabs that share one selection.
 * Previewing goes through playTone, which stops the previous Ringtone before starting a new one,
 * keeps the current one in currentRingtone and holds the transient focus request that
 * abandonAudioFocus releases; onStop also stops playback. Save hands selectedUri to saveTone,
 * which first copies any file that is not already in MediaStore via copyToMediaStore, then writes
 * the ringtone setting.
 */
package com.welterex.audioeditor.screens.ringtone

import android.Manifest
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.provider.MediaStore
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.welterex.audioeditor.R
import java.io.File
import unnamed.Analytics
import unnamed.AudioEditorAppTheme
import unnamed.AudioFile
import unnamed.BottomBanner

class SelectToneActivity : AppCompatActivity() {

    /**
     * Focus request for the latest preview attempt; abandonAudioFocus releases it and sets it back
     * to null.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    /**
     * Every audio row read by loadAudioFiles; the search effect rebuilds filteredTones from this
     * list.
     */
    private val allTones = SnapshotStateList<AudioFile>()
    /**
     * Device audio rows currently shown in the Device Audio tab, cleared and refilled on every
     * query change.
     */
    private val filteredTones = SnapshotStateList<AudioFile>()
    /**
     * URI of the checked radio row in either tab; Save passes it to saveTone, and null means
     * nothing is picked yet.
     */
    private val selectedUri = mutableStateOf<Uri?>(null)
    /**
     * Ringtone now previewing, or null when idle; SelectToneContent watches it to reset the
     * playing row.
     */
    private val currentRingtone = mutableStateOf<Ringtone?>(null)

    /**
     * Design-time preview that renders only the theme, with no screen content inside it.
     */
    @Preview(showBackground = true)
    @Composable
    fun previewTone() {
        AudioEditorAppTheme {
        }
    }

    /**
     * Renders the optional search field, a two-tab list and the bottom banner, reading and writing
     * the activity's shared selection and playback state.
     */
    @Composable
    fun SelectToneContent(
        modifier: Modifier,
        context: Context,
        toneType: Int,
        showSearchBar: MutableState<Boolean>,
        searchQuery: MutableState<String>
    ) {
        // System tones are queried once, when this content first enters composition, and are kept
        // across recompositions.
        val defaultTones = remember { loadSystemTones(toneType) }
        // The middle lambda of each Triple is the empty one built in loadSystemTones and is never
        // called here.
        val filteredDefaultTones = remember { SnapshotStateList<Triple<String, () -> Unit, Uri>>() }
        // URI of the row whose preview is playing; it drives the play/pause icon, and playTone
        // receives it as currentUri.
        val playingUri = remember { mutableStateOf<Uri?>(null) }
        // 0 is System Tones and 1 is Device Audio.
        val selectedTab = remember { mutableStateOf(0) }

        // A cleared preview (for example in onStop) also clears the playing row.
        LaunchedEffect(currentRingtone.value) {
            if (currentRingtone.value == null) playingUri.value = null
        }

        // Search Logic
        LaunchedEffect(searchQuery.value) {
            // Both lists are cleared first so matches from the previous query never linger.
            filteredTones.clear()
            filteredDefaultTones.clear()
            if (searchQuery.value.isNotEmpty()) {
                // The emptiness check runs on the untrimmed text: a query of only spaces trims to
                // "" and contains("") is true, so every row is shown; " bell " trims to "bell" and
                // matches "Bell Ring" case-insensitively.
                val query = searchQuery.value.trim()
                // Device rows match on title and fall back to name when title is null.
                filteredTones.addAll(allTones.filter { (it.title ?: it.name)!!.contains(query, ignoreCase = true) })
                filteredDefaultTones.addAll(defaultTones.filter { it.first.contains(query, ignoreCase = true) })
            } else {
                // An empty query restores the full lists.
                filteredTones.addAll(allTones)
                filteredDefaultTones.addAll(defaultTones)
            }
        }

        // Seeds both lists on first composition; each list is cleared first, so running next to
        // the empty-query pass of the search effect still leaves one copy of each row.
        LaunchedEffect(Unit) {
            filteredDefaultTones.clear()
            filteredDefaultTones.addAll(defaultTones)
            filteredTones.clear()
            filteredTones.addAll(allTones)
        }

        Column(modifier = modifier.fillMaxSize()) {
            // weight(1f) gives the lists all the height left above the banner.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .padding(16.dp)
            ) {
                // Shown only while toggled on; hiding it in the top bar also resets the query.
                if (showSearchBar.value) {
                    OutlinedTextField(
                        value = searchQuery.value,
                        onValueChange = { searchQuery.value = it },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text("Search tones") },
                        singleLine = true
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }

                TabRow(selectedTabIndex = selectedTab.value) {
                    Tab(
                        selected = selectedTab.value == 0,
                        onClick = { selectedTab.value = 0 }
                    ) {
                        Text("System Tones")
                    }
                    Tab(
                        selected = selectedTab.value == 1,
                        onClick = { selectedTab.value = 1 }
                    ) {
                        Text("Device Audio")
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Selection is compared by URI across both tabs, so a row checked in one tab stays
                // checked after switching tabs.
                if (selectedTab.value == 0) {
                    LazyColumn {
                        items(filteredDefaultTones) { tone ->
                            val uri = tone.third
                            ToneItem(
                                toneName = tone.first,
                                isSelected = selectedUri.value == uri,
                                isPlaying = playingUri.value == uri,
                                onPlayPauseClick = { playTone(context, uri, currentRingtone, playingUri) },
                                onSelectClick = { selectedUri.value = uri }
                            )
                        }
                    }
                } else {
                    LazyColumn {
                        // A device row's path is parsed as-is, so "/storage/Music/a.mp3" becomes a
                        // URI with no scheme, which saveTone then copies into MediaStore.
                        items(filteredTones) { tone ->
                            val uri = Uri.parse(tone.path)
                            ToneItem(
                                toneName = (tone.title ?: tone.name)!!,
                                isSelected = selectedUri.value == uri,
                                isPlaying = playingUri.value == uri,
                                onPlayPauseClick = { playTone(context, uri, currentRingtone, playingUri) },
                                onSelectClick = { selectedUri.value = uri }
                            )
                        }
                    }
                }
            }
            // The banner sits below the weighted list column and stays in place when the list
            // scrolls.
            BottomBanner()
        }
    }

    /**
     * Stateless row with a play/pause button, the tone name and a radio button; the caller
     * supplies both flags and both callbacks.
     */
    @Composable
    fun ToneItem(
        toneName: String,
        isSelected: Boolean,
        isPlaying: Boolean,
        onPlayPauseClick: () -> Unit,
        onSelectClick: () -> Unit
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier.weight(1f),
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = onPlayPauseClick) {
                    // Unspecified tint draws the drawable in its own colors.
                    Icon(
                        painter = painterResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play),
                        contentDescription = null,
                        tint = Color.Unspecified
                    )
                }
                Spacer(modifier = Modifier.width(8.dp))
                // Weighting the name lets long titles wrap instead of pushing the radio button off
                // the row.
                Text(toneName, modifier = Modifier.weight(1f), color = Color.White)
            }
            RadioButton(
                selected = isSelected,
                onClick = onSelectClick,
                colors = RadioButtonDefaults.colors(selectedColor = Color.White)
            )
        }
    }

    /**
     * Toggles the preview: tapping the playing row stops it and releases focus; tapping another
     * row stops the old sound and plays the new one if the ringer is normal and focus is granted.
     * currentUri is the caller's playingUri.
     */
    fun playTone(
        context: Context,
        uri: Uri,
        currentRingtone: MutableState<Ringtone?>,
        currentUri: MutableState<Uri?>
    ) {
        try {
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

            // Stop if already playing same tone
            if (currentUri.value == uri) {
                currentRingtone.value?.stop()
                currentRingtone.value = null
                currentUri.value = null
                // Releasing focus here lets other audio resume after a manual stop.
                abandonAudioFocus()
                return
            }

            // Stop other audio and release focus
            currentRingtone.value?.stop()
            // Releasing the old request before building a new one means only one request is held
            // in audioFocusRequest.
            abandonAudioFocus()

            // Only play if device allows sound
            if (audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                // Clearing both states makes the UI show no row as playing while the device is
                // silent or vibrating.
                currentRingtone.value = null
                currentUri.value = null
                Toast.makeText(context, "Device is in Silent/Vibrate", Toast.LENGTH_SHORT).show()
                return
            }

            // Request audio focus
            audioFocusRequest = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                .setOnAudioFocusChangeListener { }
                .build()

            // The change listener is empty, so losing focus to another app does not stop the
            // preview.
            val focusResult = audioManager.requestAudioFocus(audioFocusRequest!!)
            // On denial it returns without playing; the request stays in audioFocusRequest until
            // the next abandonAudioFocus call.
            if (focusResult != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Toast.makeText(context, "Unable to gain audio focus", Toast.LENGTH_SHORT).show()
                return
            }

            // Play ringtone
            val ringtone = RingtoneManager.getRingtone(context, uri)
            // The ring usage and STREAM_RING legacy type route the preview through ringtone audio
            // rather than media audio.
            ringtone.audioAttributes = AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .setLegacyStreamType(AudioManager.STREAM_RING)
                .build()
            ringtone.play()
            // Both states are set only after play() returns, so an exception from getRingtone or
            // play skips them and goes to the catch.
            currentRingtone.value = ringtone
            currentUri.value = uri

        } catch (e: Exception) {
            Log.e("SelectToneAct", "Play error: ${e.message}")
            Toast.makeText(context, "Unable to play tone", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Uses the activity's own AudioManager; errors are swallowed, and finally always nulls the
     * field, so a second call does nothing.
     */
    private fun abandonAudioFocus() {
        try {
            val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
        } catch (_: Exception) {
        } finally {
            audioFocusRequest = null
        }
    }


    /**
     * These accessors return the live state holders, so callers read and change the same lists and
     * states the screen observes.
     */
    fun getCurrentRingtoneState() = currentRingtone
    fun getFilteredTones() = filteredTones
    fun getAllTones() = allTones
    fun getSelectedUriState() = selectedUri

    /**
     * Walks the RingtoneManager cursor for toneType and pairs each title with its URI; an empty
     * cursor yields an empty list.
     */
    fun loadSystemTones(toneType: Int): List<Triple<String, () -> Unit, Uri>> {
        val tones = mutableListOf<Triple<String, () -> Unit, Uri>>()
        val requester = RingtoneManager(this)
        requester.setType(toneType)
        val cursor = requester.cursor
        while (cursor.moveToNext()) {
            val title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
            // getRingtoneUri takes the cursor position, so it must be read while the cursor is on
            // the matching row.
            val uri = requester.getRingtoneUri(cursor.position)
            tones.add(Triple(title, {}, uri))
        }
        return tones
    }

    /**
     * Treats uri.path as a local file path and returns null if there is no path, no file, or an
     * unlisted extension: "Bell.M4A" lowercases to m4a and maps to audio/mp4, while "bell.flac"
     * returns null.
     */
    private fun copyToMediaStore(context: Context, uri: Uri, toneType: Int): Uri? {
        val resolver = context.contentResolver
        val collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val file = File(uri.path ?: return null)
        if (!file.exists()) return null
        val mimeType = when (file.extension.lowercase()) {
            "mp3" -> "audio/mpeg"
            "wav" -> "audio/wav"
            "ogg" -> "audio/ogg"
            "aac" -> "audio/aac"
            "m4a" -> "audio/mp4"
            else -> return null
        }
        val values = ContentValues().apply {
            put(MediaStore.Audio.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Audio.Media.MIME_TYPE, mimeType)
            // Only the flag that matches toneType is true; TYPE_ALARM sets IS_ALARM and leaves the
            // other two false, and a type outside these three sets all three false.
            put(MediaStore.Audio.Media.IS_RINGTONE, toneType == RingtoneManager.TYPE_RINGTONE)
            put(MediaStore.Audio.Media.IS_ALARM, toneType == RingtoneManager.TYPE_ALARM)
            put(MediaStore.Audio.Media.IS_NOTIFICATION, toneType == RingtoneManager.TYPE_NOTIFICATION)
        }
        return try {
            val newUri = resolver.insert(collection, values)
            // The row is inserted first and the bytes are streamed in afterward; if
            // openOutputStream returns null, the copy is skipped but the new URI is still
            // returned.
            if (newUri != null) {
                resolver.openOutputStream(newUri)?.use { output ->
                    file.inputStream().use { it.copyTo(output) }
                }
            }
            newUri
        } catch (e: Exception) {
            Log.e("SelectToneAct", "MediaStore insert error: ${e.message}")
            null
        }
    }

    /**
     * Reads the file path (DATA) and display name of every external audio row into allTones, using
     * the display name as the title.
     */
    private fun loadAudioFiles() {
        try {
            val projection = arrayOf(MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME)
            // A null cursor returns early and leaves allTones as it was.
            val cursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null
            ) ?: return

            // use closes the cursor even when reading a row throws.
            cursor.use { c ->
                val dataCol = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)
                val nameCol = c.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)

                // Clearing only after the query succeeds means a failed query keeps the previous
                // list.
                allTones.clear()
                while (c.moveToNext()) {
                    val path = c.getString(dataCol)
                    val name = c.getString(nameCol)

                    allTones.add(AudioFile().apply {
                        this.path = path
                        title = name
                    })
                }
            }
        } catch (e: Exception) {
            Log.e("SelectToneAct", "Audio load error ${e.message}")
        }
    }

    /**
     * The extras set the bar title (default "Select Tone"), the tone type (default TYPE_RINGTONE)
     * and an optional contact ID; a null ID means the save goes to the system default.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        val ringtoneTitle = intent.getStringExtra("TITLE") ?: "Select Tone"
        val toneType = intent.getIntExtra("TONE_TYPE", RingtoneManager.TYPE_RINGTONE)
        val contactId = intent.getStringExtra("CONTACT_ID")

        Analytics.instance.track("SelectTone $ringtoneTitle $contactId")


        // Device audio is loaded before setContent so the first frame already has the full list.
        loadAudioFiles()
        filteredTones.addAll(allTones)

        setContent {
            // Search state lives here so the top bar toggle and the content share the same values.
            val showSearchBar = remember { mutableStateOf(false) }
            val searchQuery = remember { mutableStateOf("") }
            AudioEditorAppTheme {
                Scaffold(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.background)),
                    topBar = {
                        TopAppBar(
                            title = { Text(ringtoneTitle, maxLines = 1) },
                            navigationIcon = {
                                IconButton(onClick = { onBackPressedDispatcher.onBackPressed() }) {
                                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                                }
                            },
                            actions = {
                                IconButton(onClick = {
                                    showSearchBar.value = !showSearchBar.value
                                    if (!showSearchBar.value) {
                                        // Resetting the query retriggers the search effect, which
                                        // restores both full lists.
                                        searchQuery.value = ""
                                    }
                                }) {
                                    Icon(Icons.Default.Search, contentDescription = "Search")
                                }
                                TextButton(onClick = {
                                    saveTone(applicationContext, selectedUri.value, toneType, contactId)
                                }) {
                                    // Save sends the current selection with the intent's type and
                                    // contact ID; saveTone closes the activity only on success.
                                    Text("Save")
                                }
                            }
                        )
                    }
                ) { innerPadding ->
                    SelectToneContent(
                        modifier = Modifier.padding(innerPadding),
                        context = this@SelectToneActivity,
                        toneType = toneType,
                        showSearchBar = showSearchBar,
                        searchQuery = searchQuery
                    )
                }
            }
        }
    }


    /**
     * Clearing currentRingtone also makes SelectToneContent clear its playing row, and focus is
     * released while the screen is hidden.
     */
    override fun onStop() {
        // Stop playback and release audio focus
        currentRingtone.value?.stop()
        currentRingtone.value = null
        abandonAudioFocus()
        super.onStop()
    }

    /**
     * Resolves a MediaStore URI for the selection, then either updates one contact's custom
     * ringtone or sets the system default for toneType, showing a toast for each outcome.
     */
    fun saveTone(
        context: Context,
        uri: Uri?,
        toneType: Int,
        contactId: String?
    ) {
        if (uri == null) {
            Toast.makeText(context, "No tone selected", Toast.LENGTH_SHORT).show()
            return
        }

        try {
            val resolver = context.contentResolver

            // If not MediaStore, copy it first
            val mediaUri = if (uri.scheme == "content" && uri.authority == MediaStore.AUTHORITY) {
                // MediaStore content URIs, such as system tones, are used unchanged; a scheme-less
                // path from the Device Audio tab goes through copyToMediaStore.
                uri
            } else {
                copyToMediaStore(context, uri, toneType)
            }

            if (mediaUri == null) {
                Toast.makeText(context, "Failed to save tone", Toast.LENGTH_SHORT).show()
                return
            }

            // Only the existing grant is checked; without WRITE_CONTACTS it shows Permission
            // denied and the screen stays open.
            if (contactId != null) {
                // Saving ringtone for a specific contact
                if (context.checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    val values = ContentValues().apply {
                        put(ContactsContract.Contacts.CUSTOM_RINGTONE, mediaUri.toString())
                    }

                    // Updates the Contacts row whose _ID equals contactId; zero rows means no
                    // contact matched.
                    val rows = resolver.update(
                        ContactsContract.Contacts.CONTENT_URI,
                        values,
                        "${ContactsContract.Contacts._ID}=?",
                        arrayOf(contactId)
                    )

                    if (rows > 0) {
                        Toast.makeText(context, "Ringtone set for contact", Toast.LENGTH_SHORT)
                            .show()
                        finish()
                    } else {
                        Toast.makeText(
                            context,
                            "Failed to set contact ringtone",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } else {
                    Toast.makeText(context, "Permission denied", Toast.LENGTH_SHORT).show()
                }
            } else {
                // Saving ringtone as system default
                RingtoneManager.setActualDefaultRingtoneUri(context, toneType, mediaUri)
                // Writing the default changes system settings, so without that permission the call
                // throws and the catch reports a failed save.
                Toast.makeText(context, "Tone saved successfully", Toast.LENGTH_SHORT).show()
                finish()
            }
        } catch (e: Exception) {
            // Any exception in resolving, copying or writing ends here, and the activity stays
            // open for another try.
            Log.e("SelectToneAct", "Save error: ${e.message}")
            Toast.makeText(context, "Failed to save tone", Toast.LENGTH_SHORT).show()
        }
    }

}

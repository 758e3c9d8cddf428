/*
 * Lists every contact that has a display name, with its custom ringtone title, and lets the user
 * preview that tone or open a picker to change it. On each resume the permission flag is re-read;
 * if it is set, the loading flag is raised and an IO coroutine rebuilds ringtoneItems from the
 * contacts provider under a mutex, then clears the flag on the main thread. The Compose content
 * only observes state: the permission flag picks the permission prompt or the list, the loading
 * flag shows a spinner, and the list is filtered by the search query. Three shared MutableStates
 * record the single previewed tone; playRingtone updates them and onStop resets them.
 */
package com.welterex.audioeditor.screens.ringtone

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.welterex.audioeditor.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import unnamed.Analytics
import unnamed.AudioEditorAppTheme

/**
 * Holds all screen state as Compose snapshot state, so writes from loads, permission results or
 * taps recompose the content set in onCreate.
 */
class ContactRingtoneActivity : AppCompatActivity() {

    /**
     * Rebuilt from scratch by each loadContacts call and sorted by display name once it has more
     * than one entry.
     */
    private val ringtoneItems = mutableStateListOf<RingtoneItem>()
    /**
     * True only when READ_CONTACTS and WRITE_CONTACTS are both granted. It is set by
     * checkPermissions on resume and by onPermissionsResult after the dialog.
     */
    private val hasContactPermissions = mutableStateOf(false)
    /**
     * Holds the URI passed to the last successful preview. It stays null when the system default
     * tone was played for a contact without a custom ringtone.
     */
    private val playingUri = mutableStateOf<Uri?>(null)
    private val currentlyPlayingRingtone = mutableStateOf<Ringtone?>(null)
    /**
     * Together with currentlyPlayingRingtone, this decides which single row shows the pause icon.
     */
    private val currentlyPlayingContactId = mutableStateOf<String?>(null)
    private val isLoading = mutableStateOf(false)
    /**
     * Serializes loads so one load's clear-and-refill of ringtoneItems cannot interleave with
     * another's.
     */
    private val loadMutex = Mutex()
    /**
     * Bumped once per load started in onResume. Only the newest load may clear the spinner.
     * Example: two quick resumes start loads 1 and 2; when load 1 finishes, 1 != 2, so the spinner
     * stays up until load 2 finishes.
     */
    private var loadGeneration = 0

    /**
     * ringtoneUri is the raw CUSTOM_RINGTONE string, or null when the contact has none.
     * ringtoneTitle is "Default" when there is no custom tone or its title lookup failed.
     */
    data class RingtoneItem(
        val displayName: String,
        val ringtoneTitle: String,
        val contactId: String,
        val ringtoneUri: String?
    )

    /**
     * Registered in a property initializer so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            onPermissionsResult(permissions)
        }

    /**
     * Only shows the system dialog. The answer arrives in onPermissionsResult, and contacts are
     * loaded only from onResume.
     */
    private fun requestPermissions() {
        permissionLauncher.launch(
            arrayOf(
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS
            )
        )
    }

    private fun checkPermissions() {
        hasContactPermissions.value =
            checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }

    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContent {
            Analytics.instance.track("ContactRingtoneActivity")
            val searchQuery = remember { mutableStateOf("") }
            val isSearching = remember { mutableStateOf(false) }
            // Contacts whose display name matches the search query
            val filteredContacts = remember {
                // Reads both ringtoneItems and searchQuery, so the filter reruns when a load
                // changes the list or the user types. An empty query matches every name, because
                // contains("") is true.
                derivedStateOf {
                    ringtoneItems.filter { it.displayName.contains(searchQuery.value, ignoreCase = true) }
                }
            }
            AudioEditorAppTheme {
                Scaffold(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(colorResource(id = R.color.screen_background)),
                    topBar = {
                        TopAppBar(
                            title = {
                                if (isSearching.value) {
                                    // While search mode is on, the query field replaces the title.
                                    TextField(
                                        value = searchQuery.value,
                                        onValueChange = { searchQuery.value = it },
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .background(Color.Gray.copy(alpha = 0.2f)),
                                        placeholder = { Text("Search contacts") }
                                    )
                                } else {
                                    Text(stringResource(R.string.contact_ringtone))
                                }
                            },
                            navigationIcon = {
                                IconButton(onClick = { finish() }) {
                                    Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                                }
                            },
                            actions = {
                                IconButton(onClick = {
                                    isSearching.value = !isSearching.value
                                    if (!isSearching.value) {
                                        // Leaving search mode clears the query, so the derived
                                        // filter returns the full list again.
                                        searchQuery.value = ""
                                    }
                                }) {
                                    Icon(Icons.Default.Search, contentDescription = "Search")
                                }
                            },
                            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent)
                        )
                    },
                    bottomBar = {}
                ) { innerPadding ->
                    if (hasContactPermissions.value) {
                        // The spinner is considered only once permission is granted. Without
                        // permission the prompt shows, whatever the loading flag says.
                        if (isLoading.value) {
                            LoadingView(Modifier.padding(innerPadding))
                        } else {
                            // Reading filteredContacts.value here subscribes this content to the
                            // derived filter. The activity is passed as the context used to start
                            // the tone picker.
                            ContactRingtonesView(
                                Modifier.padding(innerPadding),
                                this@ContactRingtoneActivity,
                                playingUri,
                                currentlyPlayingRingtone,
                                currentlyPlayingContactId,
                                filteredContacts.value
                            )
                        }
                    } else {
                        PermissionsView(
                            Modifier.padding(innerPadding),
                            onAllowClick = { requestPermissions() }
                        )
                    }
                }
            }
        }
    }

    /**
     * One contact row. It gets the shared playback states rather than copies, so the play/pause
     * choice reflects whichever row last started a preview.
     */
    @Composable
    fun ContactItem(
        contactId: String,
        name: String,
        ringtoneTitle: String,
        playingUri: MutableState<Uri?>,
        currentlyPlayingRingtone: MutableState<Ringtone?>,
        currentlyPlayingContactId: MutableState<String?>,
        ringtoneUri: Uri?,
        onChangeClick: () -> Unit
    ) {
        val context = LocalContext.current
        // Both conditions are needed: the contact id alone would still show pause after the tone
        // has stopped, and isPlaying alone would mark every row.
        val isPlaying = currentlyPlayingContactId.value == contactId &&
                currentlyPlayingRingtone.value?.isPlaying == true

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.Gray.copy(alpha = 0.1f))
                .padding(8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(text = name, color = Color.White)
                Text(
                    text = if (ringtoneTitle == "Default") "Default" else ringtoneTitle,
                    color = Color.LightGray
                )
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Each tap toggles through playRingtone, which handles both starting this
                // contact's tone and stopping it.
                IconButton(onClick = {
                    playRingtone(
                        context,
                        contactId,
                        ringtoneUri,
                        playingUri,
                        currentlyPlayingRingtone,
                        currentlyPlayingContactId
                    )
                }) {
                    Icon(
                        painter = painterResource(if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play),
                        contentDescription = if (isPlaying) "Pause" else "Play",
                        tint = Color.White
                    )
                }
                Button(onClick = onChangeClick) {
                    Text("Change")
                }
            }
        }
    }

    @Composable
    fun ContactRingtonesView(
        modifier: Modifier = Modifier,
        context: Context,
        playingUri: MutableState<Uri?>,
        currentlyPlayingRingtone: MutableState<Ringtone?>,
        currentlyPlayingContactId: MutableState<String?>,
        contacts: List<RingtoneItem>
    ) {
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // The stored string is parsed into a Uri per row. A null value is passed through, so
            // playRingtone falls back to the default ringtone.
            items(contacts) { item ->
                ContactItem(
                    contactId = item.contactId,
                    name = item.displayName,
                    ringtoneTitle = item.ringtoneTitle,
                    playingUri = playingUri,
                    currentlyPlayingRingtone = currentlyPlayingRingtone,
                    currentlyPlayingContactId = currentlyPlayingContactId,
                    ringtoneUri = item.ringtoneUri?.let { Uri.parse(it) },
                    onChangeClick = { openToneSelector(context, item.displayName, item.contactId) }
                )
            }
        }
    }

    @Composable
    fun LoadingView(modifier: Modifier = Modifier) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(Color.Black),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = Color.White)
        }
    }

    @Composable
    fun PermissionsView(modifier: Modifier = Modifier, onAllowClick: () -> Unit) {
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(text = stringResource(R.string.permission_required_title), color = Color.White)
            Text(text = stringResource(R.string.permission_required_message), color = Color.LightGray)
            Button(onClick = onAllowClick) {
                Text("Allow")
            }
        }
    }

    /**
     * Runs on every resume, so returning from SelectToneActivity or from the permission dialog
     * rereads permissions and reloads the contacts with their current ringtones.
     */
    override fun onResume() {
        super.onResume()
        checkPermissions()
        if (hasContactPermissions.value) {
            // The flag is set before the load starts, so the spinner replaces the list until
            // loading ends. The latest load's onDone clears it on the main thread.
            isLoading.value = true
            // The generation is captured before launching, so the callback compares the value for
            // its own load against the latest one.
            val generation = ++loadGeneration
            loadContactsInBackground { if (generation == loadGeneration) isLoading.value = false }
        }
    }

    /**
     * Stops any preview and clears all three playback states, so no tone keeps sounding after the
     * screen is hidden and no row shows pause on return.
     */
    override fun onStop() {
        currentlyPlayingRingtone.value?.stop()
        currentlyPlayingRingtone.value = null
        playingUri.value = null
        currentlyPlayingContactId.value = null
        super.onStop()
    }

    /**
     * The query runs on the IO dispatcher. onDone is always switched to the main thread after
     * loadContacts returns.
     */
    private fun loadContactsInBackground(onDone: () -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // A later load waits here until the earlier one has finished filling the list.
            loadMutex.withLock { loadContacts() }
            withContext(Dispatchers.Main) {
                onDone()
            }
        }
    }

    /**
     * Queries every contact with no selection or sort order, keeping the id, display name and
     * custom ringtone columns.
     */
    private fun loadContacts() {
        ringtoneItems.clear()
        contentResolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.CUSTOM_RINGTONE
            ),
            null,
            null,
            null
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                val id =
                    cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID))
                val name =
                    cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME))
                val uriString =
                    cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts.CUSTOM_RINGTONE))

                // A title lookup is made only for a non-empty custom ringtone. Example:
                // CUSTOM_RINGTONE null gives title "Default" and a null URI, so the preview plays
                // the system default tone.
                val ringtoneTitle = if (!uriString.isNullOrEmpty()) {
                    getRingtoneTitle(Uri.parse(uriString)) ?: "Default"
                } else {
                    "Default"
                }
                // Contacts with no display name are skipped, so they never appear in the list or
                // the search.
                if (name != null) {
                    ringtoneItems.add(RingtoneItem(name, ringtoneTitle, id!!, uriString))
                }

            }
        }
        // sortBy uses String's natural, case-sensitive ordering, so "Zoe" sorts before "adam".
        if (ringtoneItems.size > 1) ringtoneItems.sortBy { it.displayName }
    }

    /**
     * A permission missing from the result map counts as denied, because only an explicit true
     * passes.
     */
    private fun onPermissionsResult(permissions: Map<String, Boolean>) {
        hasContactPermissions.value =
            permissions[Manifest.permission.READ_CONTACTS] == true &&
                    permissions[Manifest.permission.WRITE_CONTACTS] == true
    }

    /**
     * Starts the tone picker for one contact, passing its name as the title, its id, and tone type
     * 1 under the keys SelectToneActivity reads.
     */
    fun openToneSelector(context: Context, contactName: String, contactId: String) {
        val intent = Intent(context, SelectToneActivity::class.java).apply {
            putExtra("TITLE", contactName)
            putExtra("CONTACT_ID", contactId)
            putExtra("TONE_TYPE", 1)
        }
        context.startActivity(intent)
    }

    // Stops the contact's ringtone if it is already playing, otherwise plays it (or the default ringtone)
    private fun playRingtone(
        context: Context,
        contactId: String,
        ringtoneUri: Uri?,
        playingUri: MutableState<Uri?>,
        currentlyPlayingRingtone: MutableState<Ringtone?>,
        currentlyPlayingContactId: MutableState<String?>
    ) {
        try {
            // A second tap on the row that is currently sounding stops it and clears all three
            // states, so every row shows play.
            if (currentlyPlayingContactId.value == contactId &&
                currentlyPlayingRingtone.value?.isPlaying == true
            ) {
                currentlyPlayingRingtone.value?.stop()
                playingUri.value = null
                currentlyPlayingRingtone.value = null
                currentlyPlayingContactId.value = null
                return
            }
            // Any other preview is stopped first, so at most one tone plays at a time.
            currentlyPlayingRingtone.value?.stop()
            // Contacts without a custom ringtone are previewed with the system's default ringtone
            // URI.
            val ringtone: Ringtone? = if (ringtoneUri != null) {
                RingtoneManager.getRingtone(context, ringtoneUri)
            } else {
                RingtoneManager.getRingtone(
                    context,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
                )
            }
            // getRingtone can return null for a URI it cannot resolve. In that case the states are
            // left unchanged and a toast is shown instead.
            if (ringtone != null) {
                ringtone.play()
                currentlyPlayingRingtone.value = ringtone
                playingUri.value = ringtoneUri
                currentlyPlayingContactId.value = contactId
            } else {
                Toast.makeText(context, "Unable to play ringtone", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Error playing ringtone", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns null for a null URI or when resolving the title throws. loadContacts then falls back
     * to "Default".
     */
    private fun getRingtoneTitle(uri: Uri?): String? {
        if (uri == null) {
            return null
        }
        try {
            val ringtone = RingtoneManager.getRingtone(this, uri)
            val title = ringtone.getTitle(this)
            Log.d("RingtoneTitle", "URI: $uri, Title: $title")
            return ringtone.getTitle(this)
        } catch (e: Exception) {
            Log.e("RingtoneTitleError", "Error retrieving title for URI: $uri", e)
            return null
        }
    }
}

/*
 * Shows a Compose screen where the user orders several audio files, previews them and merges them
 * into one output file. The list comes in as a serialized intent extra, grows through the selector
 * callbacks and EventBus events, and is reordered by dragging a handle on each row. Two
 * MediaPlayer fields are kept apart, since starting one stops the other: itemPlayer previews a
 * single row, and sliderPlayer plays the whole sequence one file at a time. While sliderPlayer
 * plays, sliderTicker turns its position into a timeline offset summed over the earlier files.
 * Saving pauses both players and hands the ordered paths to a merge task, whose callbacks drive a
 * loading dialog and, on success, open the detail screen.
 */
package com.welterex.audioeditor.screens.merge_screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.welterex.audioeditor.MusicEditorApplication
import com.welterex.audioeditor.R
import com.welterex.audioeditor.screens.audio_detail.AudioDetailsActivity
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.Analytics
import unnamed.AudioEditorAppTheme
import unnamed.AudioFile
import unnamed.BottomBanner
import unnamed.CommandTask
import unnamed.EventBusHelper
import unnamed.ExportTracker
import unnamed.FragmentListener
import unnamed.LoadingDialog
import unnamed.MergeCommandTask
import unnamed.MergeSelectAudioEvent
import unnamed.PremiumHelperFacade
import unnamed.PrimaryColor
import unnamed.ReplaceAudioEvent
import unnamed.SegmentedSlider
import unnamed.formatDuration
import unnamed.formatFileSize
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.UUID

class MergeScreenActivity : AppCompatActivity(), FragmentListener {

    private val TAG = "MergeScreenActivity"

    /**
     * Set to true when a merge succeeds, and cleared both when an export starts and when the
     * activity resumes.
     */
    private var exportDone: Boolean = false
    /**
     * Player for single-row previews only; it is released and set to null whenever a preview
     * stops.
     */
    private var itemPlayer: MediaPlayer? = null
    /**
     * Player for whole-sequence playback; it holds the one file named by currentAudio and is
     * replaced whenever playback crosses into another file.
     */
    private var sliderPlayer: MediaPlayer? = null
    /**
     * True while the user drags the slider and for 100 ms after a seek, so sliderTicker does not
     * overwrite the thumb with a stale player position.
     */
    private var seeking: Boolean = false
    /**
     * Gate for checkIfNavigate: onSaveClicked resets it to false and the merge's onSuccess sets it
     * to true before navigating.
     */
    var navigateOnFinish: Boolean = false
    /**
     * Shared by both players: it names the file the active player holds. sliderTicker stops
     * summing durations at it, and stopItemPlayback uses it to reset that row's status.
     */
    private var currentAudio: AudioFile? = null
    private var progressDialog: LoadingDialog? = null
    /**
     * A snapshot-state list, so adding, removing or replacing entries recomposes the title count,
     * the timeline and the rows.
     */
    private var audioList: MutableList<AudioFile> = mutableStateListOf()

    private val backgroundColor = Color(0xFF2A2E39)
    private val surfaceColor = Color(0xFF0A0F15)
    private val textColor = Color(0xFFFFFFFF)
    private val accentColor = Color(0xFF888888)
    private val secondaryTextColor = Color(0xFFDADADA)

    /**
     * Keyed by AudioFile.id, not randomID. Rows with no entry read as 1 (not playing), and
     * startItemPlay writes 2 while a row previews.
     */
    private val audioStatusMap = mutableStateMapOf<String, Int>()
    /**
     * Position on the combined timeline, in the same unit as MediaPlayer.currentPosition, which is
     * milliseconds. It is added directly to the durations of the earlier files.
     */
    var sliderPosition: MutableState<Float> = mutableStateOf(0f)

    /**
     * Drives the sequence play/pause icon; it is set only once a prepared player has actually
     * started.
     */
    private var playingState by mutableStateOf(false)
    var itemPlayingState by mutableStateOf(false)
    var sliderPlayingState by mutableStateOf(false)

    /**
     * Constructed with the activity on the main thread, so every runnable posted here (ticker and
     * seek reset) runs on the main looper.
     */
    private val playbackHandler = Handler()

    /**
     * Runs every 100 ms while the sequence plays and no seek is in progress, and maps the player
     * position onto the combined timeline. Example: durations 30000 and 45000 with the second file
     * at 12000 gives 30000 + 12000 = 42000. It reposts itself unconditionally, so it keeps running
     * until pauseSlider or resetSliderPlayback removes it.
     */
    private val sliderTicker = object : Runnable {
        override fun run() {
            if (!seeking && sliderPlayer != null && sliderPlayer!!.isPlaying) {
                var total = 0f
                for (audio in audioList) {
                    // Compares with equals. If currentAudio is no longer in the list, the loop
                    // ends without writing and the slider stays where it was.
                    if (audio != currentAudio) {
                        total += audio.duration.toFloat()
                    } else {
                        total += sliderPlayer!!.currentPosition.toFloat()
                        sliderPosition.value = total
                        break
                    }
                }
            }
            playbackHandler.postDelayed(this, 100L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        MainScreenActivity.setCurrentScreen(1)
        // May call finish() when the extra is missing or empty; onCreate still goes on to register
        // and set content.
        loadAudioList(getIntent())
        // Registration is needed for onMergeSelectAudioEvent and replaceAudioEvent to be
        // delivered.
        EventBusHelper.register(this)

        setContent {
            AudioEditorAppTheme {
                MergeScreenContent()
            }
        }
    }

    /**
     * Releases both players so no MediaPlayer outlives the screen, then stops event delivery.
     */
    override fun onDestroy() {
        super.onDestroy()
        sliderPlayer?.release()
        sliderPlayer = null
        itemPlayer?.release()
        itemPlayer = null
        EventBusHelper.unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Pausing keeps sliderPlayer and currentAudio so play can resume in place, while the
        // preview player is released outright.
        pauseSlider()
        stopItemPlayback()
    }

    override fun onResume() {
        super.onResume()
        if (exportDone) exportDone = false
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onBackPressed() {
        // Back always closes this screen directly.
        finish()
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun MergeScreenContent() {
        val lifecycleOwner = LocalLifecycleOwner.current
        // Recomputed on every composition from the state list. It is used both as the slider
        // maximum and as the total-time label.
        val totalDuration = audioList.sumOf { it.duration.toDouble() }
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            text = getString(R.string.merge_title, audioList.size),
                            color = textColor,
                            fontWeight = FontWeight.Bold,
                            maxLines = 1
                        )
                    },
                    navigationIcon = {
                        IconButton(onClick = { finish() }) {
                            Icon(
                                imageVector = Icons.Default.ArrowBack,
                                contentDescription = null,
                                tint = textColor
                            )
                        }
                    },
                    actions = {
                        TextButton(onClick = { onSaveClicked() }) {
                            Text(
                                text = getString(R.string.save),
                                color = PrimaryColor,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(containerColor = surfaceColor)
                )
            },
            bottomBar = {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 8.dp, top = 8.dp, end = 8.dp, bottom = 0.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth(0.8f)
                            .padding(bottom = 8.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Elapsed time on the combined timeline, which updates as sliderTicker
                        // writes sliderPosition.
                        Text(
                            text = formatDuration(sliderPosition.value.toInt()),
                            color = Color.White
                        )
                        Box(
                            modifier = Modifier
                                .size(48.dp)
                                .clip(CircleShape)
                                .background(PrimaryColor)
                        ) {
                            // Toggles sequence playback. startSliderPlay either resumes the
                            // existing player or builds one at sliderPosition.
                            IconButton(
                                onClick = { if (playingState) pauseSlider() else startSliderPlay() },
                                modifier = Modifier.size(64.dp)
                            ) {
                                Icon(
                                    painter = painterResource(if (playingState) R.drawable.ic_pause else R.drawable.ic_play),
                                    contentDescription = null,
                                    tint = Color.White
                                )
                            }
                        }
                        Text(
                            text = formatDuration(totalDuration.toInt()),
                            color = Color.White
                        )
                    }
                    Spacer(modifier = Modifier.height(10.dp))
                    // Each drag step sets seeking so the ticker stops writing, then clamps the
                    // value to the total. Example: total 75000 and a drag to 80000 stores 75000.
                    // The actual player move happens once, when the drag finishes.
                    SegmentedSlider(
                        value = sliderPosition.value,
                        onValueChange = { seeking = true; sliderPosition.value = it.coerceIn(0f, totalDuration.toFloat()) },
                        onValueChangeFinished = { seekToPosition(sliderPosition.value) },
                        segmentDurations = audioList.map { it.duration.toFloat() },
                        maxValue = totalDuration.toFloat(),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 8.dp),
                        segmentColors = listOf(
                            Color(0xFF607D8B),
                            Color(0xFF795548),
                            Color(0xFF00BCD4),
                            Color(0xFF673AB7),
                            Color(0xFF009688),
                            Color(0xFF9C27B0),
                            Color(0xFFF44336),
                            Color(0xFF3F51B5),
                            Color(0xFF4CAF50),
                            Color(0xFFFF5722),
                            Color(0xFF00E676),
                            Color(0xFFFFC107),
                            Color(0xFFE91E63),
                            Color(0xFFFFD700),
                            Color(0xFF8BC34A),
                            Color(0xFFCDDC39),
                            Color(0xFFFF9800),
                            Color(0xFF2196F3),
                            Color(0xFF4CAF50),
                            Color(0xFFFF1744)
                        )
                    )
                    Spacer(modifier = Modifier.height(16.dp))
                    BottomBanner()
                }
            },
            floatingActionButton = {
                FloatingActionButton(
                    onClick = { openAudioSelector() },
                    modifier = Modifier.size(40.dp),
                    containerColor = PrimaryColor,
                    contentColor = textColor
                ) {
                    Icon(imageVector = Icons.Default.Add, contentDescription = null)
                }
            },
            containerColor = surfaceColor
        ) { paddingValues ->
            if (audioList.isEmpty()) {
                EmptyView(Modifier.padding(paddingValues))
            } else {
                AudioListView(
                    audioList = audioList,
                    onAudioPlay = { audio -> startItemPlay(audio) },
                    onAudioStop = { stopItemPlayback() },
                    onAudioRemove = { audio -> removeAudioAndStop(audio) },
                    onAudioMove = { from, to -> swapAudio(from, to) },
                    modifier = Modifier.padding(paddingValues)
                )
            }
            // Repeats the onPause cleanup through a lifecycle observer, and also clears
            // sliderPlayingState. onDispose removes the observer so it does not outlive this
            // composition.
            DisposableEffect(lifecycleOwner) {
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_PAUSE) {
                        pauseSlider()
                        stopItemPlayback()
                        sliderPlayingState = false
                    }
                }
                lifecycleOwner.lifecycle.addObserver(observer)
                onDispose {
                    lifecycleOwner.lifecycle.removeObserver(observer)
                }
            }
        }
    }

    @Composable
    fun EmptyView(modifier: Modifier = Modifier) {
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(surfaceColor),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = getString(R.string.no_audio_selected),
                color = textColor
            )
        }
    }

    /**
     * Holds the drag state for the whole list: the randomID of the one row being dragged, and its
     * accumulated vertical offset in pixels. The 80 dp row height is converted to pixels so
     * computeDropIndex can turn that offset into a number of rows.
     */
    @Composable
    fun AudioListView(
        audioList: List<AudioFile>,
        onAudioPlay: (AudioFile) -> Unit,
        onAudioStop: (AudioFile) -> Unit,
        onAudioRemove: (AudioFile) -> Unit,
        onAudioMove: (from: Int, to: Int) -> Unit,
        modifier: Modifier = Modifier
    ) {
        var draggedItemId by remember { mutableStateOf<String?>(null) }
        var dragOffset by remember { mutableStateOf(0f) }
        val itemHeightPx = with(LocalDensity.current) { 80.dp.toPx() }

        LazyColumn(modifier = modifier.fillMaxSize()) {
            // Keyed by randomID so a row keeps its identity and state across reorders. LazyColumn
            // requires these keys to be unique within the list.
            items(audioList, key = { it.randomID }) { audio ->
                val isDragging = draggedItemId == audio.randomID
                AudioListItem(
                    audio = audio,
                    onPlayClicked = { onAudioPlay(audio) },
                    onStopClicked = { onAudioStop(audio) },
                    onRemoveClicked = { onAudioRemove(audio) },
                    onTrimClicked = { },
                    playStatus = audioStatusMap[audio.id] ?: 1,
                    isDragging = isDragging,
                    onDragStart = {
                        draggedItemId = audio.randomID
                        dragOffset = 0f
                    },
                    onDragEnd = {
                        val fromIndex = audioList.indexOf(audio)
                        val toIndex = computeDropIndex(fromIndex, dragOffset, itemHeightPx, audioList.size)
                        if (toIndex != null) {
                            onAudioMove(fromIndex, toIndex)
                        }
                        draggedItemId = null
                        dragOffset = 0f
                    },
                    onDragCancel = {
                        draggedItemId = null
                        dragOffset = 0f
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        dragOffset += dragAmount.y
                    },
                    modifier = Modifier.graphicsLayer {
                        // The shift is visual only: layout does not change, so the other rows stay
                        // put until the drop reorders the list.
                        translationY = if (isDragging) dragOffset else 0f
                    }
                )
            }
        }
    }

    @Composable
    fun AudioListItem(
        audio: AudioFile,
        onPlayClicked: () -> Unit,
        onStopClicked: () -> Unit,
        onRemoveClicked: () -> Unit,
        onTrimClicked: () -> Unit,
        playStatus: Int,
        isDragging: Boolean,
        onDragStart: () -> Unit,
        onDragEnd: () -> Unit,
        onDragCancel: () -> Unit,
        onDrag: (change: PointerInputChange, dragAmount: Offset) -> Unit,
        modifier: Modifier = Modifier
    ) {
        Row(
            modifier = modifier
                .padding(8.dp)
                .height(80.dp)
                .background(backgroundColor),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Status 1 means the item is not playing
            IconButton(onClick = { if (playStatus == 1) onPlayClicked() else onStopClicked() }) {
                Icon(
                    painter = painterResource(if (playStatus == 1) R.drawable.ic_play else R.drawable.ic_pause),
                    contentDescription = null,
                    tint = textColor
                )
            }
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 8.dp)
            ) {
                Text(
                    text = audio.title ?: "Unknown Song",
                    style = MaterialTheme.typography.titleMedium.copy(color = textColor, fontWeight = FontWeight.Medium),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(4.dp))
                Text(
                    text = formatFileSize(audio.size) + "   " + formatDuration(audio.duration) + "   " + audio.extension,
                    style = MaterialTheme.typography.bodySmall.copy(color = accentColor)
                )
            }
            IconButton(
                onClick = {},
                modifier = Modifier.pointerInput(Unit) {
                    detectDragGestures(
                        onDragStart = { onDragStart() },
                        onDragEnd = { onDragEnd() },
                        onDragCancel = { onDragCancel() },
                        onDrag = { change, dragAmount -> onDrag(change, dragAmount) }
                    )
                }
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_drag),
                    contentDescription = null,
                    tint = textColor
                )
            }
            // Each row remembers whether its own menu is open.
            var expanded by remember { mutableStateOf(false) }
            IconButton(onClick = { expanded = true }) {
                Icon(
                    imageVector = Icons.Default.MoreVert,
                    contentDescription = null,
                    tint = textColor
                )
            }
            Box {
                DropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false },
                    modifier = Modifier
                        .background(backgroundColor)
                        .align(Alignment.CenterEnd)
                ) {
                    DropdownMenuItem(
                        text = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(
                                    imageVector = Icons.Default.Delete,
                                    contentDescription = "Remove",
                                    modifier = Modifier.padding(end = 8.dp),
                                    tint = textColor
                                )
                                Text(
                                    text = "Remove",
                                    style = MaterialTheme.typography.bodyMedium.copy(color = textColor)
                                )
                            }
                        },
                        onClick = {
                            expanded = false
                            onRemoveClicked()
                        }
                    )
                    DropdownMenuItem(
                        text = {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Icon(
                                    painter = painterResource(R.drawable.ic_trim),
                                    contentDescription = "Trim",
                                    modifier = Modifier.padding(end = 8.dp),
                                    tint = textColor
                                )
                                Text(
                                    text = "Trim",
                                    style = MaterialTheme.typography.bodyMedium.copy(color = textColor)
                                )
                            }
                        },
                        onClick = {
                            expanded = false
                            onTrimClicked()
                        }
                    )
                }
            }
        }
    }

    private fun openAudioSelector() {
        val context = MusicEditorApplication.applicationContext()
        // Uses the application context rather than this activity to open the selection screen.
        SelectScreenActivity.start(context, 20001)
    }

    fun openAudioDetail(outputPath: String) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context
        // rather than an activity. This screen finishes right after the start, so back does not
        // return to it.
        val intent = Intent(MusicEditorApplication.applicationContext(), AudioDetailsActivity::class.java)
        intent.putExtra("extra_audio_path", outputPath)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Same value that onSaveClicked passes to FragmentListener.getSaveDir.
        intent.putExtra("FROM", 10003)
        MusicEditorApplication.instance.applicationContext.startActivity(intent)
        finish()
    }

    private fun checkIfNavigate(outputPath: String) {
        // Does nothing until onSuccess has set navigateOnFinish. Dismissing the dialog is wrapped
        // so a failure there cannot block navigation.
        if (navigateOnFinish) {
            if (progressDialog != null && progressDialog!!.isShowing) {
                try { progressDialog?.dismiss() } catch (e: Exception) { e.message }
            }
            openAudioDetail(outputPath)
        }
    }

    @Suppress("DEPRECATION", "UNCHECKED_CAST")
    fun loadAudioList(intent: Intent?) {
        if (intent == null) {
            finish()
            return
        }
        // The extra is written by start() below under the same key; the safe cast yields null if
        // the extra has another type.
        val merges = intent.getSerializableExtra("AUDIO_LIST") as? ArrayList<AudioFile>
        if (merges != null && !merges.isEmpty()) {
            audioList.clear()
            for (audio in merges) {
                audio.randomID = UUID.randomUUID().toString()
            }
            audioList.addAll(merges)
            for (audio2 in audioList) {
                audioStatusMap[audio2.id] = 1
            }
            Analytics.log("Merge Items " + audioList.size)
            return
        }
        finish()
    }

    /**
     * Removes before inserting, so toIndex refers to positions after the removal. Example: [A,B,C]
     * moved from 0 to 2 becomes [B,C] and then [B,C,A].
     */
    fun <T> MutableList<T>.moveListItem(fromIndex: Int, toIndex: Int) {
        if (fromIndex == toIndex) return
        add(toIndex, removeAt(fromIndex))
    }

    /**
     * Moves one entry rather than exchanging two. Example: [A,B,C,D] with 3 to 1 gives [A,D,B,C].
     * The new order is built in a copy and then written back with clear and addAll. Out-of-range
     * indices are logged and ignored.
     */
    fun swapAudio(fromIndex: Int, toIndex: Int) {
        if (fromIndex !in audioList.indices || toIndex !in audioList.indices) {
            Log.e(TAG, "Invalid indices: fromIndex=$fromIndex, toIndex=$toIndex")
            return
        }
        val updatedList = audioList.toMutableList()
        val audiosToMove = updatedList.removeAt(fromIndex)
        updatedList.add(toIndex, audiosToMove)
        audioList.clear()
        audioList.addAll(updatedList)
    }

    fun computeDropIndex(draggedIndex: Int, dragOffsetY: Float, itemHeightPx: Float, listSize: Int): Int? {
        // Integer division truncates toward zero, so a drag counts only in whole row heights.
        // Example: index 1, offset 170 px and row height 80 px gives 1 + 2 = 3, clamped to
        // listSize - 1. An offset of -50 px gives 1 + 0, which is unchanged and returns null.
        val targetIndex = (draggedIndex + (dragOffsetY / itemHeightPx).toInt()).coerceIn(0, listSize - 1)
        return if (targetIndex != draggedIndex) targetIndex else null
    }

    fun removeAudio(audio: AudioFile) {
        // Stops playback only when the file's own status field is 2; that field is separate from
        // audioStatusMap.
        if (audio.status == 2) {
            stopItemPlayback()
            pauseSlider()
        }
        audioList.remove(audio)
    }

    fun removeAudioAndStop(audio: AudioFile) {
        // Stops the preview and pauses the sequence whichever row was removed. currentAudio is
        // left as it was.
        audioList.remove(audio)
        stopAndReleaseItem()
        pauseSlider()
    }

    /**
     * Tears down sequence playback first: sliderPlayer becomes null, so the next sequence play
     * builds a new player from sliderPosition. The status is set to 2 before preparation, so the
     * row shows pause at once. Playback itself starts asynchronously in the prepared listener.
     */
    fun startItemPlay(audio: AudioFile) {
        pauseSlider()
        sliderPlayer?.release()
        sliderPlayer = null
        if (itemPlayer != null && currentAudio != audio) {
            // Stopping the earlier preview resets its row to status 1 through currentAudio before
            // currentAudio is switched.
            stopItemPlayback()
        }
        currentAudio = audio
        audioStatusMap[audio.id] = 2

        var newPlayer: MediaPlayer? = null
        try {
            val player = MediaPlayer()
            newPlayer = player
            player.setDataSource(audio.path)
            player.setOnPreparedListener {
                player.start()
                itemPlayingState = true
            }
            // When the preview reaches its end, the row returns to status 1 and the player is
            // released.
            player.setOnCompletionListener { stopItemPlayback() }
            player.prepareAsync()
            // Assigned only once setDataSource and prepareAsync have been called without throwing.
            itemPlayer = player
        } catch (e: Exception) {
            // The failure path releases the half-built player and restores the row and
            // currentAudio, so the row can be tried again.
            Log.e(TAG, "Error setting data source in startItemPlay: ${e.message}", e)
            newPlayer?.release()
            itemPlayer?.release()
            itemPlayer = null
            audioStatusMap[audio.id] = 1
            currentAudio = null
            Toast.makeText(this@MergeScreenActivity, "Error: Audio file not found", Toast.LENGTH_SHORT).show()
        }
    }

    fun stopItemPlayback() {
        // pause() can throw IllegalStateException if the player was never prepared. Release still
        // follows either way.
        try {
            itemPlayer?.pause()
        } catch (e: IllegalStateException) {
            Log.e(TAG, "Error pausing item MediaPlayer: ${e.message}", e)
        }
        itemPlayer?.release()
        itemPlayer = null
        // Resets only the row named by currentAudio, and leaves currentAudio set.
        currentAudio?.let { audioStatusMap[it.id] = 1 }
        itemPlayingState = false
    }

    fun stopAndReleaseItem() {
        // Same effect as stopItemPlayback.
        stopItemPlayback()
    }

    /**
     * Each sequence player's completion listener calls back here, so playback advances one file at
     * a time. Example with three files: finishing index 1 starts index 2, and finishing index 2
     * resets. An index of -1, when currentAudio is no longer listed, also resets.
     */
    fun moveToNextAudioOrReset() {
        val currentIndex = audioList.indexOf(currentAudio)
        if (currentIndex >= 0 && currentIndex < audioList.size - 1) {
            currentAudio = audioList[currentIndex + 1]
            sliderPlayer?.release()
            try {
                val player = MediaPlayer()
                player.setDataSource(currentAudio!!.path)
                player.setOnPreparedListener {
                    player.start()
                    playingState = true
                    // The ticker is posted again once the next file starts.
                    playbackHandler.post(sliderTicker)
                }
                player.setOnCompletionListener { moveToNextAudioOrReset() }
                player.prepareAsync()
                sliderPlayer = player
            } catch (e: Exception) {
                Log.e(TAG, "Error setting data source in moveToNextAudioOrReset: ${e.message}", e)
                sliderPlayer?.release()
                sliderPlayer = null
                playingState = false
                pauseSlider()
                Toast.makeText(this@MergeScreenActivity, "Error: Audio file not found", Toast.LENGTH_SHORT).show()
            }
        } else {
            resetSliderPlayback()
        }
    }

    /**
     * Either resumes the existing sequence player or builds a new one at sliderPosition. To build
     * one, it walks the durations, subtracting each from the offset, until the offset falls inside
     * a file. Example: durations 30000 and 45000 at position 42000 skip the first file and start
     * the second at 12000. If the position is at or past the total, no file matches, so
     * currentAudio is kept and playback starts at 0.
     */
    private fun startSliderPlay() {
        stopItemPlayback()
        if (audioList.isEmpty()) return
        // On a first play from an idle state, the timeline restarts at the first file.
        if (currentAudio == null) {
            currentAudio = audioList.first()
            sliderPosition.value = 0f
        }
        if (sliderPlayer == null) {
            var newPlayer: MediaPlayer? = null
            try {
                var offset = sliderPosition.value
                var audioToPlay: AudioFile? = null
                var startPosition = 0
                for (audio in audioList) {
                    val duration = audio.duration.toFloat()
                    if (offset < duration) {
                        startPosition = offset.toInt().coerceAtLeast(0)
                        audioToPlay = audio
                        break
                    }
                    offset -= duration
                }
                currentAudio = audioToPlay ?: currentAudio

                val player = MediaPlayer()
                newPlayer = player
                player.setDataSource(currentAudio!!.path)
                player.setOnPreparedListener {
                    try {
                        // Seeking waits for the prepared callback because a MediaPlayer accepts
                        // seekTo only once it is prepared.
                        player.seekTo(startPosition.coerceAtLeast(0))
                        player.start()
                        playingState = true
                        playbackHandler.post(sliderTicker)
                    } catch (e: Exception) {
                        Log.e(TAG, "Error starting MediaPlayer: ${e.message}", e)
                        playingState = false
                    }
                }
                player.setOnCompletionListener { moveToNextAudioOrReset() }
                player.setOnErrorListener { _, what, extra ->
                    Log.e(TAG, "MediaPlayer error: what=$what, extra=$extra")
                    playingState = false
                    // Returning false makes MediaPlayer call the completion listener after an
                    // error, so the sequence moves on to the next file.
                    false
                }
                player.prepareAsync()
                sliderPlayer = player
            } catch (e: Exception) {
                Log.e(TAG, "Error setting data source in startSliderPlay: ${e.message}", e)
                newPlayer?.release()
                sliderPlayer?.release()
                sliderPlayer = null
                playingState = false
                Toast.makeText(this@MergeScreenActivity, "Error: Audio file not found", Toast.LENGTH_SHORT).show()
            }
        } else {
            // When resuming fails, the broken player is released and the call repeats itself. With
            // sliderPlayer now null, the repeat takes the build branch.
            try {
                if (!sliderPlayer!!.isPlaying) {
                    sliderPlayer!!.start()
                    playingState = true
                    playbackHandler.post(sliderTicker)
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error resuming MediaPlayer: ${e.message}", e)
                sliderPlayer?.release()
                sliderPlayer = null
                playingState = false
                startSliderPlay()
            }
        }
    }

    /**
     * Keeps the player and currentAudio, so a later start resumes at the same spot. The player is
     * released only if pause() itself throws.
     */
    private fun pauseSlider() {
        playingState = false
        playbackHandler.removeCallbacks(sliderTicker)
        sliderPlayer?.let {
            try {
                if (it.isPlaying) it.pause()
            } catch (e: Exception) {
                Log.e(TAG, "Error stopping MediaPlayer: ${e.message}", e)
                try { it.release() } catch (releaseError: Exception) { Log.e(TAG, "Error releasing MediaPlayer: ${releaseError.message}", releaseError) }
                sliderPlayer = null
            }
        }
    }

    /**
     * Used after the last file ends: it releases the player, puts the timeline back at 0 and
     * clears currentAudio, so the next play starts from the first file.
     */
    fun resetSliderPlayback() {
        playingState = false
        playbackHandler.removeCallbacks(sliderTicker)
        sliderPlayer?.let {
            try {
                if (it.isPlaying) {
                    it.pause()
                    it.stop()
                }
                it.seekTo(0)
                it.release()
            } catch (e: Exception) {
                Log.e(TAG, "Error resetting MediaPlayer: ${e.message}", e)
                try { it.release() } catch (releaseError: Exception) { Log.e(TAG, "Error releasing MediaPlayer: ${releaseError.message}", releaseError) }
            }
        }
        sliderPlayer = null
        sliderPosition.value = 0f
        currentAudio = null
    }

    /**
     * Uses the same duration walk as startSliderPlay to find the target file and the offset inside
     * it. A position at or past the total matches no file and changes nothing.
     */
    private fun seekToPosition(position: Float) {
        seeking = true
        var offset = position
        var audioToPlay: AudioFile? = null

        // Find the audio to play based on position
        for (audio in audioList) {
            val duration = audio.duration.toFloat()
            if (offset < duration) {
                audioToPlay = audio
                break
            }
            offset -= duration
        }

        audioToPlay?.let { audio ->
            val wasPlaying = playingState

            // Handle switching audio
            if (currentAudio != audio) {
                // Moving to another file replaces the player. If the sequence was paused, the new
                // player sits prepared at the offset, and the next start resumes it through the
                // else branch of startSliderPlay.
                currentAudio = audio
                sliderPlayer?.let { player ->
                    try {
                        if (player.isPlaying) {
                            player.stop()
                        }
                        player.release()
                    } catch (e: Exception) {
                        Log.e(TAG, "Error releasing MediaPlayer in seekToPosition: ${e.message}", e)
                    }
                }
                sliderPlayer = null
                try {
                    val player = MediaPlayer()
                    player.setDataSource(audio.path)
                    player.setOnPreparedListener {
                        try {
                            player.seekTo(offset.toInt().coerceAtLeast(0))
                            if (wasPlaying) {
                                player.start()
                                playingState = true
                                playbackHandler.post(sliderTicker)
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "Error seeking in prepared listener: ${e.message}", e)
                            playingState = false
                        }
                    }
                    player.setOnCompletionListener { moveToNextAudioOrReset() }
                    player.setOnErrorListener { _, what, extra ->
                        Log.e(TAG, "MediaPlayer error in seekToPosition: what=$what, extra=$extra")
                        playingState = false
                        false
                    }
                    player.prepareAsync()
                    sliderPlayer = player
                } catch (e: Exception) {
                    Log.e(TAG, "Error setting data source in seekToPosition: ${e.message}", e)
                    sliderPlayer?.release()
                    sliderPlayer = null
                    playingState = false
                    Toast.makeText(this@MergeScreenActivity, "Error: Audio file not found", Toast.LENGTH_SHORT).show()
                }
            } else {
                // Seek in the same audio
                sliderPlayer?.let { player ->
                    try {
                        if (player.isPlaying) player.pause()
                        player.seekTo(offset.toInt().coerceAtLeast(0))
                        if (wasPlaying) {
                            player.start()
                        }
                    } catch (e: Exception) {
                        Log.e(TAG, "Error seeking in current audio: ${e.message}", e)
                        try { player.release() } catch (releaseError: Exception) { Log.e(TAG, "Error releasing MediaPlayer: ${releaseError.message}", releaseError) }
                        // If seeking fails, the player is dropped and playback is rebuilt from
                        // sliderPosition, but only when it had been playing.
                        sliderPlayer = null
                        if (wasPlaying) {
                            startSliderPlay()
                        }
                    }
                }
            }
        }
        // seeking is cleared after a short delay, so the ticker does not read a position from
        // before the seek was applied.
        playbackHandler.postDelayed({ seeking = false }, 100L)
    }

    /**
     * Needs at least two files and a non-empty save directory, and shows a toast and returns
     * otherwise. Both players stop before the export so nothing holds the files being merged.
     */
    fun onSaveClicked() {
        PremiumHelperFacade.logEvent("audio_merged")
        navigateOnFinish = false
        Analytics.log("OnSave ")
        if (!isFinishing) {
            if (audioList.size <= 1) {
                Toast.makeText(MusicEditorApplication.applicationContext(), R.string.select_more_audio, Toast.LENGTH_SHORT).show()
                return
            }
            // 10003 is the same code that openAudioDetail passes as "FROM".
            val saveDirBy = FragmentListener.getSaveDir(10003)
            if (TextUtils.isEmpty(saveDirBy)) {
                Toast.makeText(MusicEditorApplication.instance.applicationContext, "Error 433 Merge", Toast.LENGTH_SHORT).show()
                return
            }

            pauseSlider()
            stopItemPlayback()

            lifecycleScope.launch {
                val defaultName = audioList[0].title ?: "output"
                val outputName = requestOutputName(defaultName)
                if (outputName != null) {
                    // Non-null here, because TextUtils.isEmpty treats null as empty and would have
                    // returned above.
                    startMergeExport(outputName, saveDirBy!!)
                }
            }
        }
    }

    /**
     * Resumes at once with defaultName, so the export uses the first file's title, or "output"
     * when it has none.
     */
    suspend fun requestOutputName(defaultName: String): String? =
        suspendCancellableCoroutine<String?> { continuation ->
            continuation.resume(defaultName) { }
        }

    /**
     * Shows a non-cancelable dialog and merges the paths in the current list order, which is the
     * order the user arranged. The output is an mp3 path built in the save directory. Success
     * opens the detail screen; failure dismisses the dialog and shows the error.
     */
    fun startMergeExport(name: String, saveDirBy: String) {
        progressDialog = LoadingDialog(this)
        progressDialog!!.setCancelable(false)
        progressDialog?.show()
        exportDone = false

        val paths = audioList.map { it.path }
        val outputPath = FragmentListener.buildOutputPath(saveDirBy, name, "mp3")
        val commandTask = MergeCommandTask(paths, outputPath)
        commandTask.listener = object : CommandTask.Listener {
            override fun onStart() { ExportTracker.onStarted() }
            override fun onProgress(message: String) {
                // Progress messages are shown only while the dialog is still up and the activity
                // is not finishing.
                if (!isFinishing && progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog?.updateMessage(message)
                }
            }
            override fun onSuccess() {
                Toast.makeText(MusicEditorApplication.applicationContext(), "File Saved Successfully", Toast.LENGTH_SHORT).show()
                if (progressDialog != null && progressDialog!!.isShowing) {
                    try {
                        exportDone = true
                        // navigateOnFinish is still false here, because onSaveClicked reset it, so
                        // this call returns without navigating.
                        checkIfNavigate(outputPath!!)
                    } catch (e: Exception) {
                        e.message
                    }
                }
                PremiumHelperFacade.showPromo(this@MergeScreenActivity, 1000)
                navigateOnFinish = true
                // With the flag now set, this dismisses the dialog, opens the detail screen and
                // finishes this activity.
                checkIfNavigate(outputPath!!)
                ExportTracker.onSucceeded()
            }
            override fun onFailure(error: String) {
                // Guards the dismiss so a dialog that is already gone cannot throw while the error
                // toast is still pending.
                if (progressDialog != null && progressDialog!!.isShowing) {
                    try { progressDialog?.dismiss() } catch (e: Exception) { e.message }
                }
                Toast.makeText(MusicEditorApplication.applicationContext(), error, Toast.LENGTH_SHORT).show()
                ExportTracker.onFailed()
            }
        }
        commandTask.execute()
    }

    companion object {
        @JvmStatic
        fun start(context: Context, audioList: ArrayList<AudioFile>) {
            val intent = Intent(context, MergeScreenActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("AUDIO_LIST", audioList)
            context.startActivity(intent)
        }
    }

    override fun onCloseRequested() {
        // The selection flow can close this screen through this callback.
        finish()
    }

    override fun onAudioListAdded(audioList: ArrayList<AudioFile>) {
        // Appends the files as given, after the existing entries.
        this.audioList.addAll(audioList)
    }

    override fun onCancelled() {}

    override fun onAudioListChanged(audioList: ArrayList<AudioFile>) {}

    override fun getActivity(): Activity = this

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMergeSelectAudioEvent(mergeSelectAudioEvent: MergeSelectAudioEvent) {
        Analytics.log("onMergeSelectAudioEvent")
        Log.e(TAG, "onMergeSelectAudioEvent: BusEventFound")
        val audio = mergeSelectAudioEvent.audio
        audio.randomID = UUID.randomUUID().toString()
        audioList.add(audio)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Throws(IOException::class)
    fun replaceAudioEvent(replaceAudioEvent: ReplaceAudioEvent) {
        Analytics.log("replaceAudioEvent")
        val oldAudio = replaceAudioEvent.oldAudio
        val newAudioPath = replaceAudioEvent.newPath
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(newAudioPath)
            val title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE) ?: "Unknown Title"
            val artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) ?: "Unknown Artist"
            // Missing duration metadata gives 0. A non-numeric value throws, is caught below, and
            // no replacement happens.
            val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.let { it.toInt() } ?: 0
            val format = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: "audio/*"
            val file = File(newAudioPath)
            val fileSize = file.length()
            val extension = file.extension
            // The new entry gets a new id, so audioStatusMap has no key for it and the row reads
            // as not playing.
            val id = UUID.randomUUID().toString()
            val newAudio = AudioFile(artist, duration, extension, id, format, newAudioPath, fileSize, title)

            val index = audioList.indexOfFirst { it.randomID == oldAudio.randomID }
            if (index != -1) {
                // Replacing in place keeps the file's position in the merge order.
                audioList[index] = newAudio
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            retriever.release()
        }
    }
}

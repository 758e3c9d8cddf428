/*
 * Builds a Compose screen for choosing a slice of an audio file and saving it as the default
 * ringtone. TrimmerScreen holds the selection and playback times in MutableState values and drives
 * an ExoPlayer that loops inside the selection. It passes those times to FakeWaveform, which turns
 * them into pixels, draws a synthetic bar waveform and reports handle drags back as milliseconds.
 * Saving needs the system write-settings permission. A background thread then cuts the slice with
 * FFmpegKit into a temp file, copies that file into MediaStore as a ringtone and sets it as the
 * default.
 */
package unnamed

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Canvas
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.FFmpegKit
import java.io.File
import java.nio.file.Files
import java.util.Locale
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The drag tracker uses this to raise and clear the flag that pauses FakeWaveform's resync of
 * positions from incoming times.
 */
internal fun setFlagValue(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * Copies audioFile into a new MediaStore audio row marked as a ringtone and returns its Uri. It
 * returns null when the insert yields no row or any step throws. The title is the display name cut
 * at its last dot, so "song.m4a" is titled "song".
 */
private fun insertRingtone(
    context: Context,
    audioFile: File,
    displayName: String,
    mimeType: String
): Uri? {
    val values = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
        put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        put(MediaStore.Audio.Media.IS_RINGTONE, 1)
        put(MediaStore.MediaColumns.TITLE, displayName.substringBeforeLast("."))
        // On Android Q and later the row goes under Ringtones/ and stays pending, hidden from
        // other apps, until its bytes are written.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            put(MediaStore.MediaColumns.RELATIVE_PATH, "Ringtones/")
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
    }

    val collection = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        MediaStore.Audio.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
    else
        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI

    return try {
        val uri = context.contentResolver.insert(collection, values) ?: return null
        context.contentResolver.openOutputStream(uri)!!.use { out ->
            audioFile.inputStream().use { it.copyTo(out) }
        }
        // Clearing IS_PENDING publishes the finished file; without this step the ringtone would
        // stay invisible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            context.contentResolver.update(uri, ContentValues().apply {
                put(MediaStore.MediaColumns.IS_PENDING, 0)
            }, null, null)
        }
        uri
    } catch (e: Exception) {
        Log.e("Trimmer", "insertAsRingtone error: ${e.message}")
        null
    }
}

internal fun getDragZone(state: MutableState<DragZone?>): DragZone? = state.value
/**
 * Runs synchronously, so the caller keeps it off the main thread. It cuts startMs..endMs of
 * inputPath into a temp file, publishes that file as a ringtone and sets it as the default. Every
 * failure is only logged.
 */
private fun cutAndSetAsRingtone(
    context: Context,
    inputPath: String,
    startMs: Long,
    endMs: Long,
    outBaseName: String,
    sourceExt: String?
) {
    // The extension is lower-cased and stripped of a leading dot. So ".MP3" becomes "mp3", which
    // selects audio/mpeg and the libmp3lame arguments. A null extension falls back to m4a.
    val ext = (sourceExt?.lowercase(Locale.ROOT)?.removePrefix(".") ?: "m4a")
    val mime = mimeTypeForExtension(ext)
    // Selections shorter than one second are stretched to exactly 1000 ms from startMs.
    val durationMs = (endMs - startMs).takeIf { it >= 1000 } ?: 1000L
    // createTempFile already creates the empty file, which is why the command passes -y to
    // overwrite it.
    val outFile = Files.createTempFile("ring_${System.currentTimeMillis()}_", ".$ext").toFile()
    val outName = "$outBaseName.$ext"

    // 1) Cut with FFmpegKit
    val cmd = buildList {
        add("-y")
        // Placing -ss before -i makes FFmpeg seek in the input. Times are passed as seconds, so
        // 12500 ms becomes 12.5.
        add("-ss"); add((startMs / 1000.0).toString())
        add("-t");  add((durationMs / 1000.0).toString())
        add("-i");  add(inputPath)
        addAll(codecArgsForExtension(ext))
        // -vn drops any video stream, such as embedded cover art, from the output.
        add("-vn")
        add(outFile.absolutePath)
    }
    val session = FFmpegKit.executeWithArguments(cmd.toTypedArray())
    if (!ReturnCode.isSuccess(session.returnCode)) {
        Log.e("Trimmer", "FFmpeg failed: ${session.returnCode} ${session.failStackTrace}")
        outFile.delete()
        return
    }

    // 2) Insert into MediaStore (ringtone)
    val uri = insertRingtone(context, outFile, outName, mime)
    // The temp file is removed whether or not the insert worked; a successful insert has already
    // copied its bytes into the MediaStore row.
    outFile.delete()
    if (uri != null) {
        try {
            // 3) Set as default ringtone
            RingtoneManager.setActualDefaultRingtoneUri(
                context,
                RingtoneManager.TYPE_RINGTONE,
                uri
            )
        } catch (e: Exception) {
            Log.e("Trimmer", "Failed to set default ringtone: ${e.message}")
        }
    } else {
        Log.e("Trimmer", "Failed to insert ringtone into MediaStore")
    }
}

internal fun setDragZone(state: MutableState<DragZone?>, zone: DragZone?) {
    state.value = zone
}

/**
 * Called from onSizeChanged. packedX and packedY receive FakeWaveform's width and height states,
 * which drawing and the time conversions read.
 */
private fun updatePackedOffset(packedX: MutableState<Float>, packedY: MutableState<Float>, size: IntSize) {
    setPackedX(packedX, size.width.toFloat())
    setPackedY(packedY, size.height.toFloat())
}

/**
 * Draws from bottom to top: fake bars, the translucent selection, both handles, then the scrub
 * line last so it stays visible above the rest.
 */
private fun drawWaveform(
    width: MutableState<Float>,
    height: MutableState<Float>,
    leftX: MutableState<Float>,
    rightX: MutableState<Float>,
    scrubX: MutableState<Float>,
    canvas: DrawScope
) {
    val barCount = 120
    if (width.value > 0f) {
        val step = width.value / barCount
        // i*37%100 cycles through 0..99, so bar heights range from 0.25 to about 0.96 of the
        // canvas height. Bar 3 gives 111%100 = 11, and 0.25+11/140 ≈ 0.33. Each bar is centred
        // vertically.
        repeat(barCount) { i ->
            val h = (0.25f + (i * 37 % 100) / 140f) * height.value
            val color = Color(0xFF2B2F36)
            // Each bar sits in the middle of its width/120 slot; with width 600 the step is 5 and
            // bar 0 is drawn at x 2.5.
            val x = i * step + step / 2
            canvas.drawLine(
                color = color,
                start = Offset(x, (height.value - h) / 2),
                end = Offset(x, (height.value + h) / 2),
                strokeWidth = step * 0.65f
            )
        }
    }

    val selectedColor = Color(0x3320C997)
    // The width floors at 0, so handles that have crossed draw no selection instead of a negative
    // rect.
    val left = max(0f, rightX.value - leftX.value)
    canvas.drawRect(selectedColor, topLeft = Offset(leftX.value, 0f), size = Size(left, height.value))

    drawPlayhead(canvas, height, leftX.value)
    drawPlayhead(canvas, height, rightX.value)

    val scrubColor = Color(0xFFFFE082)
    canvas.drawLine(scrubColor, Offset(scrubX.value, 0f), Offset(scrubX.value, height.value), strokeWidth = 3f)
}

/**
 * Draws a handle marker: a full-height line with a 16 px knob at mid-height.
 */
private fun drawPlayhead(
    canvas: DrawScope,
    height: MutableState<Float>,
    x: Float
) {
    val color = Color(0xFF20C997)
    canvas.drawLine(color, Offset(x, 0f), Offset(x, height.value), strokeWidth = 4f)
    canvas.drawCircle(
        color,
        radius = 16f,
        center = Offset(x, height.value / 2)
    )
}

/**
 * Keeps every position as pixels in remembered state and rebuilds them from the incoming
 * milliseconds whenever the inputs or the width change, except during a gesture.
 */
@Composable
private fun FakeWaveform(
    durationMs: Long,
    startMs: Long,
    endMs: Long,
    positionMs: Long,
    onStartDrag: (Long) -> Unit,
    onEndDrag: (Long) -> Unit,
    onScrub: (Long) -> Unit
) {
    val width  = remember { mutableStateOf(0f) }
    val height = remember { mutableStateOf(0f) }
    val leftX  = remember { mutableStateOf(0f) }
    val rightX = remember { mutableStateOf(0f) }
    val scrubX = remember { mutableStateOf(0f) }
    val isScrubbing = remember { mutableStateOf(false) }
    val dragZone = remember { mutableStateOf<DragZone?>(null) }

    val density = LocalDensity.current
    // touchSlop is the hit radius around each handle. handleWidth is the smallest gap the tracker
    // keeps between the two handles.
    val touchSlop = with(density) { 48.dp.toPx() }
    val handleWidth = with(density) { 12.dp.toPx() }

    // Keyed on width.value, so positions are first computed once layout supplies a width.
    // positionMs is clamped into the selection before it is placed.
    LaunchedEffect(durationMs, startMs, endMs, positionMs, width.value) {
        if (!isScrubbing.value && width.value > 0f) {
            leftX.value  = timeToWidth(durationMs, width, startMs)
            rightX.value = timeToWidth(durationMs, width, endMs)
            scrubX.value = timeToWidth(durationMs, width, positionMs.coerceIn(startMs, endMs))
        }
    }

    Canvas(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(durationMs) {
                awaitEachGesture {
                    FakeWaveformDragTracker(
                        touchSlop = touchSlop,
                        onScrub = onScrub,
                        onStartDrag = onStartDrag,
                        onEndDrag = onEndDrag,
                        width = width,
                        isScrubbing = isScrubbing,
                        leftX = leftX,
                        rightX = rightX,
                        dragZone = dragZone,
                        scrubX = scrubX,
                        durationMs = durationMs,
                        handleWidth = handleWidth
                    )
                        .run { track() }
                }
            }
            .onSizeChanged { updatePackedOffset(width, height, it) }
    ) {
        drawWaveform(width, height, leftX, rightX, scrubX, this)
    }
}

/**
 * Maps milliseconds to pixels: with width 1000 and duration 60000, 15000 ms lands at x 250. A
 * non-positive duration maps every time to 0.
 */
private fun timeToWidth(durationMs: Long, width: MutableState<Float>, timeMs: Long): Float {
    if (durationMs <= 0) return 0f
    return width.value * (timeMs.toFloat() / durationMs.toFloat())
}

/**
 * Inverse of timeToWidth, clamped to 0..durationMs so drags past either edge still give a valid
 * time. x 250 on a 1000 px width of a 60000 ms track gives 15000.
 */
internal fun widthToTime(durationMs: Long, width: MutableState<Float>, x: Float): Long {
    if (width.value <= 0f) return 0L
    return ((x / width.value) * durationMs).toLong().coerceIn(0L, durationMs)
}

@Composable
fun TrimmerScreen(audio: Audio) {
    val context = LocalContext.current

    // durations & selection
    val durationMs = remember(audio.duration) {
        val raw = audio.duration.toLong()
        // Values from 1 to 10000 are multiplied by 1000, so 180 becomes 180000 ms. Larger values
        // are used as milliseconds as they are. Zero or a negative value falls back to 60000 ms.
        when {
            raw in 1..10_000 -> raw * 1000L
            raw <= 0L -> 60_000L
            else -> raw
        }
    }
    val startMs = remember { mutableStateOf(0L) }
    // The initial selection is the first 15 seconds, or the whole track if it is shorter.
    val endMs = remember { mutableStateOf(min(15_000L, durationMs)) }

    // playback
    val isPlaying = remember { mutableStateOf(false) }
    val playbackPosition = remember { mutableStateOf(0L) }
    // remember keeps a single player across recompositions. Its listener copies the playing flag
    // into Compose state, which relaunches the polling loop below. PlayerReleaseEffect frees the
    // player when the screen leaves.
    val player = remember {
        ExoPlayer.Builder(context).build().apply {

            addListener(object : Player.Listener {
                override fun onIsPlayingChanged(playing: Boolean) {
                    isPlaying.setPlaying(playing)
                }
                override fun onPlayerError(error: PlaybackException) {
                    Log.e("Trimmer", "Player error: ${error.message}")
                }
            })
        }
    }
    DisposableEffect(Unit) { PlayerReleaseEffect(player) }

    // prepare media
    LaunchedEffect(audio.path) {
        // Reloads when the path changes and parks playback at the selection start; a null or empty
        // path leaves the player without media.
        val path = audio.path
        if (!path.isNullOrEmpty()) {
            player.setMediaItem(MediaItem.fromUri(path))
            player.prepare()
            player.seekTo(startMs.value)
        }
    }

    // auto-scrub loop
    LaunchedEffect(isPlaying.value, startMs.value, endMs.value) {
        // Polls every 80 ms while playing. Each poll feeds the waveform's scrub line and jumps
        // back to startMs once the end is reached, so playback loops inside the selection. The
        // loop is relaunched when the selection or the playing flag changes.
        while (isPlaying.value) {
            playbackPosition.setLong(player.currentPosition)
            if (playbackPosition.value >= endMs.value) {
                player.seekTo(startMs.value)
            }
            kotlinx.coroutines.delay(80)
        }
    }

    // The result is ignored; after granting the permission the user presses Save again.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { }

    Column(modifier = Modifier
        .fillMaxSize()
        .padding(16.dp)) {
        Text(
            text = audio.title ?: "Unknown title",
            style = MaterialTheme.typography.titleLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(Modifier.height(4.dp))
        Text(text = "Duration: ${formatDuration(durationMs)}", style = MaterialTheme.typography.bodyMedium, color = Color.Gray)

        Spacer(Modifier.height(16.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(140.dp)
                .background(Color(0xFF111316), RoundedCornerShape(12.dp))
                .padding(horizontal = 12.dp, vertical = 10.dp)
        ) {
            // The handle callbacks keep the selection at least 500 ms long: with endMs 10000,
            // dragging the start to 9800 stores 9500. Scrub times are clamped into the selection
            // and seek the player directly.
            FakeWaveform(
                durationMs = durationMs,
                startMs = startMs.long,
                endMs = endMs.long,
                positionMs = playbackPosition.long,
                onStartDrag = { newStart -> startMs.setLong(min(newStart, endMs.long - 500L)) },
                onEndDrag   = { newEnd -> endMs.setLong(max(newEnd, startMs.long + 500L)) },
                onScrub     = { scrubTo ->
                    val clamped = scrubTo.coerceIn(startMs.long, endMs.long)
                    playbackPosition.setLong(clamped)
                    player.seekTo(clamped)
                }
            )
        }

        Spacer(Modifier.height(12.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Text("Start: ${formatDuration(startMs.long)}")
            Text("End: ${formatDuration(endMs.long)}")
            Text("Len: ${formatDuration(endMs.long - startMs.long)}")
        }

        Spacer(Modifier.height(20.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Reads the player's own state rather than isPlaying. Starting playback always rewinds
            // to the selection start first.
            Button(onClick = {
                if (player.isPlaying) {
                    player.pause()
                } else {
                    player.seekTo(startMs.long)
                    player.play()
                }
            }, modifier = Modifier.weight(1f)) {
                PlayPauseButtonContent(isPlaying)
            }

            // Nudges the position back by half a second, clamped to the selection, so at startMs
            // it stays at startMs.
            OutlinedButton(onClick = {
                val newPos = (playbackPosition.long - 500L).coerceIn(startMs.long, endMs.long)
                playbackPosition.setLong(newPos)
                player.seekTo(newPos)
            }, modifier = Modifier.weight(1f)) {
                Text("-0.5s")
            }

            OutlinedButton(onClick = {
                val newPos = (playbackPosition.long + 500L).coerceIn(startMs.long, endMs.long)
                playbackPosition.setLong(newPos)
                player.seekTo(newPos)
            }, modifier = Modifier.weight(1f)) {
                Text("+0.5s")
            }
        }
        Spacer(Modifier.weight(1f))
        // Save / Make ringtone
        Button(
            onClick = { onSaveClicked(context, launcher, audio, startMs, endMs) },
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp),
            shape = RoundedCornerShape(12.dp),
        ) { Text("Save as ringtone") }
        BottomBanner()
    }
}

/**
 * Rounds to the nearest whole second before splitting into minutes and seconds: 89500 ms gives 90
 * s, shown as 1:30.
 */
private fun formatDuration(ms: Long): String {
    val totalSec = (ms / 1000.0).roundToInt()
    val m = totalSec / 60
    val s = totalSec % 60
    return "%d:%02d".format(m, s)
}

private fun MutableState<Long>.setLong(value: Long) { this.value = value }
private val MutableState<Long>.long: Long get() = value

/**
 * Unknown extensions map to audio/mp4, matching the AAC default in codecArgsForExtension.
 */
private fun mimeTypeForExtension(ext: String) = when (ext) {
    "mp3" -> "audio/mpeg"
    "m4a", "mp4", "aac" -> "audio/mp4"
    "oga", "ogg" -> "audio/ogg"
    "wav" -> "audio/wav"
    "flac" -> "audio/flac"
    else -> "audio/mp4"
}

private fun codecArgsForExtension(ext: String) = when (ext) {
    "mp3" -> listOf("-c:a", "libmp3lame", "-b:a", "192k")
    "oga", "ogg" -> listOf("-c:a", "libvorbis", "-q:a", "5")
    "wav" -> listOf("-c:a", "pcm_s16le")
    "flac" -> listOf("-c:a", "flac")
    // default to m4a (AAC)
    else -> listOf("-c:a", "aac", "-b:a", "192k")
}

/**
 * Used by the player listener to copy onIsPlayingChanged into Compose state.
 */
private fun MutableState<Boolean>.setPlaying(value: Boolean) { this.value = value }

@Composable
private fun PlayPauseButtonContent(isPlaying: MutableState<Boolean>) { Text(text = if (isPlaying.value) "Pause" else "Play") }

/**
 * Setting the default ringtone needs WRITE_SETTINGS. Without it, the settings page for this
 * package opens and nothing is saved. Start and end are read here, so later drags don't change a
 * save already in progress. A null path skips saving silently.
 */
private fun onSaveClicked(context: Context,
                          launcher: ActivityResultLauncher<Intent>, audio: Audio, startMs: MutableState<Long>, endMs: MutableState<Long>
) {
    // Need WRITE_SETTINGS to set ringtone
    if (!Settings.System.canWrite(context)) {
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS).setData(Uri.parse("package:${context.packageName}"))
        launcher.launch(intent)
        return
    }
    val inPath = audio.path ?: return
    val baseName = audio.title ?: "trim_${System.currentTimeMillis()}"
    val start = startMs.long
    val end = endMs.long
    // FFmpegKit.executeWithArguments blocks until FFmpeg finishes, so the work goes to a separate
    // thread to keep the UI responsive.
    Thread { cutAndSetAsRingtone(context, inPath, start, end, baseName, audio.extension) }.start()
}

/**
 * These store the measured size into the states that updatePackedOffset passes in.
 */
private fun setPackedX(packedX: MutableState<Float>, width: Float) { packedX.setFloat(width) }
private fun setPackedY(packedY: MutableState<Float>, height: Float) { packedY.setFloat(height) }
private fun MutableState<Float>.setFloat(value: Float) { this.value = value }

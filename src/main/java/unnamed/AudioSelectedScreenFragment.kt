/*
 * Shows the audios selected in AudioManager2 as a reorderable list inside a rounded sheet, built
 * with Compose inside the fragment's view. The fragment keeps one ComposeState whose audioList
 * mirrors the manager. refreshAudioList copies the manager's selection into it, deduplicated by
 * path, on first composition, after each removal and whenever a SelectAudioEvent arrives over the
 * event bus. Dragging an item's handle only moves it on screen; when the drag ends, moveAudio
 * rewrites the manager in the new order and sets the state. Removals update the manager, report
 * the new count to the host listener and post SelectAudioEvent(false).
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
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
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welterex.audioeditor.MusicEditorApplication
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import kotlin.math.roundToInt

@SuppressLint("WrongConstant")
class AudioSelectedScreenFragment : BaseFragment() {
    
    /**
     * Created by the first composition of AudioSelectedScreenContent and kept in this field
     * afterwards. It is null until then, so the event handler does no work before the content has
     * been composed.
     */
    private var composeState: ComposeState? = null
    /**
     * The host activity, set in onAttach and cleared in onDetach. removeAudio reports the new
     * selection count through it.
     */
    private var listener: FragmentListener? = null

    /**
     * Runs on the main thread while the fragment is registered, which is from composition of the
     * content until its disposal or onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectAudioEvent(event: SelectAudioEvent) {
        composeState?.let { state ->
            refreshAudioList(state)
            if (event.isAdded() && state.audioList.value.isEmpty()) {
            }
        }
    }

    /**
     * Reads the string through the application instance, so the call does not go through this
     * fragment's context.
     */
    override fun getTitle(): String =
        MusicEditorApplication.instance.getString(R.string.selected_audios)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Attaching to a host that does not implement FragmentListener fails at once with a
        // RuntimeException instead of leaving listener null.
        if (context is FragmentListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onScreenShown() = Unit

    override fun onScreenHidden() = Unit

    /**
     * Returns a ComposeView that holds the whole screen; no XML layout is inflated.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            AudioSelectedScreenContent()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The DisposableEffect in the content also unregisters when its composition is disposed.
        EventBusHelper.unregister(this)
    }

    override fun onDetach() {
        super.onDetach()
        // After this, removeAudio notifies no one, because it calls the listener through a safe
        // call.
        listener = null
    }

    @Composable
    fun AudioSelectedScreenContent() {
        // remember together with the fragment field means a later composition for the same
        // fragment reuses the existing ComposeState. The earlier list is shown until the refresh
        // effect runs.
        val state = remember { composeState ?: ComposeState().also { composeState = it } }
        val audioList = state.audioList
        val sheetHeight = state.sheetHeight
        val dragEnabled = state.dragEnabled
        val listState = rememberLazyListState()
        val coroutineScope = rememberCoroutineScope()

        // Both effects are keyed on Unit, so each runs once per entry into composition. They set
        // the sheet height and load the list from the manager.
        LaunchedEffect(Unit) {
            state.sheetHeight.value = 300.dp
        }
        LaunchedEffect(Unit) {
            refreshAudioList(state)
        }
        // Registration is tied to the composition, so the fragment receives events only while this
        // content is composed.
        DisposableEffect(Unit) {
            EventBusHelper.register(this@AudioSelectedScreenFragment)
            onDispose {
                EventBusHelper.unregister(this@AudioSelectedScreenFragment)
            }
        }

        // The column's height is read from state, so a write to sheetHeight resizes the sheet on
        // the next recomposition.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(sheetHeight.value)
                .clip(RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
                .background(colorResource(R.color.sheet_background))
        ) {
            // Tapping the handle calls expandSheet. Dragging is handled per item, not by this
            // handle.
            DragHandle(onClick = { expandSheet(state, dragEnabled) })
            AudioListView(
                audioList = audioList.value,
                onRemoveClick = { audio -> removeAudio(state, audio) },
                onMoveAudio = { fromIndex, toIndex -> moveAudio(state, fromIndex, toIndex) },
                listState = listState
            )
        }

        // Scroll to the last item whenever the number of selected audios changes.
        LaunchedEffect(audioList.value.size) {
            if (audioList.value.isNotEmpty()) {
                coroutineScope.launch {
                    listState.animateScrollToItem(audioList.value.lastIndex)
                }
            }
        }
    }

    @Composable
    fun DragHandle(onClick: () -> Unit) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 12.dp),
            contentAlignment = Alignment.Center
        ) {
            // Only this 45 by 3 dp bar is clickable, not the padded box around it.
            Box(
                modifier = Modifier
                    .width(45.dp)
                    .height(3.dp)
                    .background(colorResource(R.color.drag_handle), RoundedCornerShape(2.dp))
                    .clickable { onClick() }
            )
        }
    }

    /**
     * All drag state stays local to this composable. draggedIndex is the item drawn lifted,
     * targetIndex the slot it would land in, draggedKey the dragged audio's path, and dragOffset
     * the vertical pixels moved since the drag began. The manager changes only when a drag ends.
     */
    @Composable
    fun AudioListView(
        audioList: List<Audio>,
        onRemoveClick: (Audio) -> Unit,
        onMoveAudio: (Int, Int) -> Unit,
        listState: LazyListState
    ) {
        var draggedIndex by remember { mutableStateOf<Int?>(null) }
        var targetIndex by remember { mutableStateOf<Int?>(null) }
        var draggedKey by remember { mutableStateOf<String?>(null) }
        var dragOffset by remember { mutableStateOf(0f) }
        var itemScale by remember { mutableStateOf(1f) }

        // Keep the dragged index in line with the dragged audio when the list changes.
        LaunchedEffect(audioList, draggedKey) {
            val key = draggedKey
            if (key != null) {
                // If the dragged path is no longer in the list, draggedIndex becomes null and no
                // item is drawn lifted.
                val index = audioList.indexOfFirst { it.getPath() == key }
                draggedIndex = if (index >= 0) index else null
            }
        }

        // Both drag end and drag cancel call this, so either way every item returns to rest and no
        // target is pending.
        val resetDrag = {
            draggedIndex = null
            targetIndex = null
            draggedKey = null
            dragOffset = 0f
            itemScale = 1f
        }

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 4.dp),
            state = listState,
            contentPadding = PaddingValues(bottom = 50.dp)
        ) {
            // Each key combines position and path, so the same path at two positions still gives
            // two distinct keys.
            itemsIndexed(audioList, key = { index, audio -> "$index-${audio.getPath()}" }) { index, audio ->
                var itemHeight by remember { mutableStateOf(0) }
                // An item is drawn lifted only while its position equals draggedIndex.
                val isDragging = draggedIndex == index
                AudioListItem(
                    audio = audio,
                    onRemoveClick = { onRemoveClick(audio) },
                    isDragging = isDragging,
                    onDragStart = {
                        draggedIndex = index
                        targetIndex = index
                        draggedKey = audio.getPath()
                        dragOffset = 0f
                        itemScale = 1.03f
                    },
                    onDragEnd = {
                        val from = draggedIndex
                        val to = targetIndex
                        if (from != null && to != null && from != to) {
                            onMoveAudio(from, to)
                        }
                        resetDrag()
                    },
                    onDragCancel = { resetDrag() },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        dragOffset += dragAmount.y
                        if (itemHeight > 0) {
                            // The target is the start index shifted by the number of item heights
                            // dragged, rounded and then clamped to the list. For example, index 2
                            // with itemHeight 120 px and dragOffset -250 gives -2.08, which rounds
                            // to -2 and a target of 0. An offset of +400 in a 4-item list gives 2
                            // + 3 = 5, clamped to 3. While itemHeight is still 0 the target stays
                            // unchanged.
                            targetIndex = (index + (dragOffset / itemHeight).roundToInt())
                                .coerceIn(0, audioList.lastIndex)
                        }
                    },
                    modifier = Modifier
                        .onSizeChanged { itemHeight = it.height }
                        .graphicsLayer {
                            // Translation and scale apply only to the dragged item, so the other
                            // items stay put while it follows the finger. They move only after the
                            // list is rewritten.
                            if (isDragging) {
                                translationY = dragOffset
                                scaleX = itemScale
                                scaleY = itemScale
                            }
                        }
                )
            }
        }
    }

    /**
     * Draws the card for one audio: a drag grip, the title with a detail line, and a remove
     * button. isDragging only changes the card color; movement comes from the modifier passed in.
     */
    @Composable
    fun AudioListItem(
        audio: Audio,
        onRemoveClick: () -> Unit,
        isDragging: Boolean,
        onDragStart: () -> Unit,
        onDragEnd: () -> Unit,
        onDragCancel: () -> Unit,
        onDrag: (PointerInputChange, Offset) -> Unit,
        modifier: Modifier = Modifier
    ) {
        Card(
            modifier = modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 4.dp),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color(if (isDragging) 0xFFE0E0E0 else 0xFFF5F5F5)
            )
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 10.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // onClick is empty. The button serves as a grip, and its pointerInput turns drags
                // into the callbacks.
                IconButton(
                    onClick = {},
                    modifier = Modifier
                        .size(40.dp)
                        .pointerInput(Unit) {
                            // detectDragGestures begins after touch slop. It then forwards start,
                            // each movement delta, end and cancel; the caller's onDrag consumes
                            // each change.
                            detectDragGestures(
                                onDragStart = { onDragStart() },
                                onDragEnd = { onDragEnd() },
                                onDragCancel = { onDragCancel() },
                                onDrag = { change, dragAmount -> onDrag(change, dragAmount) }
                            )
                        }
                ) {
                    Icon(imageVector = Icons.Default.Menu, contentDescription = null)
                }
                Spacer(modifier = Modifier.width(4.dp))
                Column(modifier = Modifier.weight(1f)) {
                    // A null title shows as empty text, and maxLines 1 keeps each title to a
                    // single line.
                    Text(
                        text = audio.getTitle() ?: "",
                        color = Color(0xFF1A1A1A),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1
                    )
                    Spacer(modifier = Modifier.height(4.dp))
                    // Joins duration, size and extension with three spaces between each, using the
                    // formatters named here.
                    Text(
                        text = String.format(
                            "%s   %s   %s",
                            DurationFormatter.format(audio.getDuration()),
                            FileSizeFormatter.format(audio.getSize()),
                            audio.getExtension()
                        ),
                        color = Color(0xFF666666),
                        fontSize = 12.sp
                    )
                }
                Spacer(modifier = Modifier.width(12.dp))
                Box(
                    modifier = Modifier.clickable { onRemoveClick() },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_remove),
                        contentDescription = "",
                        modifier = Modifier.size(25.dp)
                    )
                }
            }
        }
    }

    /**
     * Resets the height to the same 300 dp set on first composition and flips dragEnabled, so the
     * stored value becomes the opposite of the one passed in.
     */
    private fun expandSheet(state: ComposeState, dragEnabled: MutableState<Boolean>) {
        state.sheetHeight.value = 300.dp
        state.dragEnabled.value = !dragEnabled.value
    }

    /**
     * The manager changes first, so the count sent to the listener, the posted event and the
     * refreshed list all reflect the removal. While registered, the posted event also reaches
     * onSelectAudioEvent, which refreshes the list again.
     */
    private fun removeAudio(state: ComposeState, audio: Audio) {
        AudioManager2.getInstance().remove(audio)
        listener?.onSelectionChanged(AudioManager2.getInstance().getSelectedCount())
        EventBusHelper.post(SelectAudioEvent(false))
        refreshAudioList(state)
    }

    /**
     * The indices refer to the displayed, deduplicated list, while the manager may hold more
     * entries. The manager's list is therefore sorted by each audio's position in the reordered
     * display.
     */
    private fun moveAudio(state: ComposeState, fromIndex: Int, toIndex: Int) {
        val audioManager = AudioManager2.getInstance()
        val currentList = audioManager.getSelectedAudios()
        val shownList = state.audioList.value
        // Indices come from the list shown when the drag ended. If the shown list is shorter
        // by now, or the indices are equal, nothing changes.
        if (fromIndex !in shownList.indices || toIndex !in shownList.indices || fromIndex == toIndex) {
            return
        }

        // For example, with shown [A, B, C, D] and a move from 0 to 2, removing A gives [B, C, D],
        // and inserting it at 2 gives [B, C, A, D].
        val reorderedShown = shownList.toMutableList()
        val movedAudio = reorderedShown.removeAt(fromIndex)
        reorderedShown.add(toIndex, movedAudio)
        // sortedBy is stable, so entries that share a path stay together in their old relative
        // order. Any audio whose path is missing from the shown list gets -1 and sorts to the
        // front.
        val reorderedList = currentList.sortedBy { audio ->
            reorderedShown.indexOfFirst { it.getPath() == audio.getPath() }
        }

        // The manager is rebuilt in the new order by clearing it and re-adding every audio. The
        // state is set directly from reorderedShown, which already holds each path once.
        audioManager.clear()
        reorderedList.forEach(audioManager::add)
        state.audioList.value = reorderedShown.toList()
    }

    // Shows each selected audio once, keyed by its path.
    fun refreshAudioList(state: ComposeState) {
        // distinctBy keeps the first entry for each path, in the manager's order.
        val selectedAudios = AudioManager2.getInstance().getSelectedAudios()
        state.audioList.value = selectedAudios.distinctBy { it.getPath() }.toList()
    }

    /**
     * Holds the screen state outside remember so the fragment's non-composable code (the event
     * handler, remove and move) can write to it. Each value is observable state, so every write
     * recomposes the content.
     */
    class ComposeState {
        var audioList = mutableStateOf<List<Audio>>(emptyList())
        var sheetHeight = mutableStateOf(300.dp)
        var dragEnabled = mutableStateOf(true)
    }

    /**
     * Factory that returns a new instance with no arguments.
     */
    companion object {
        @JvmStatic
        fun create2() = AudioSelectedScreenFragment()
    }

}

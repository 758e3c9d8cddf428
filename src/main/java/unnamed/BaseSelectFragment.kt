/*
 * Shows one picker page as a Compose list of media-store files, filtered by a search field. Each
 * change of the query starts a reload on the IO dispatcher through AudioManager2.loadAudios, and
 * the result lands in the items state. The selection itself lives in the shared AudioManager2
 * singleton rather than in the fragment. A counter, selectionVersion, is bumped whenever the
 * selection may have changed, so the check marks are drawn again. The mode comes from the "FROM"
 * argument that withFrom puts in place.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A page of the picker: the device's files from the media store, with a search field. In the
 * modes that take several files (10003, 10006, 20003, 20006) a tap adds the file to the selection,
 * or takes it out again; in every other mode a tap hands the file to the host, which opens the tool.
 */
abstract class BaseSelectFragment : BaseFragment() {

    /**
     * Set only when the host implements FragmentListener. Otherwise taps still change the shared
     * selection, but nothing is told to the host.
     */
    private var listener: FragmentListener? = null
    /**
     * Empty until the first load finishes, so the empty-list message shows until then.
     */
    private val items = mutableStateOf(emptyList<AudioFile>())
    private val query = mutableStateOf("")
    /**
     * Its value means nothing. Reading it in composition makes any increment redraw the list.
     */
    private val selectionVersion = mutableIntStateOf(0)

    /** True for the video page. */
    abstract val isVideo: Boolean

    /**
     * With no arguments, or no "FROM" key, the mode is 10001, a single-pick mode.
     */
    val from: Int
        get() = arguments?.getInt("FROM", 10001) ?: 10001

    val isMultiSelect: Boolean
        get() = from == 10003 || from == 10006 || from == 20003 || from == 20006

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as? FragmentListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onScreenShown() = Unit

    override fun onScreenHidden() = Unit

    /**
     * Queries the media store on the calling thread. requireContext throws once the fragment is
     * detached.
     */
    fun loadList(search: String): List<AudioFile> =
        AudioManager2.getInstance().loadAudios(requireContext(), isVideo, search)

    /**
     * In single-pick mode the file goes to the host, and the shared selection is not touched.
     */
    fun onItemClicked(audio: AudioFile) {
        if (!isMultiSelect) {
            listener?.onAudioPicked(audio)
            return
        }
        val manager = AudioManager2.getInstance()
        // Decided before the change, so the event reports which way the toggle went. Because
        // remove drops every pick with the same path, a second tap clears all picks of that file.
        val added = !manager.isSelected(audio)
        if (added) manager.add(audio) else manager.remove(audio)
        listener?.onSelectionChanged(manager.getSelectedCount())
        // This fragment is registered too while its content is shown, so it receives its own event
        // as well as those of the other pages.
        EventBusHelper.post(SelectAudioEvent(added))
    }

    /** The selected strip removed or moved a file: the marks are drawn again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectAudioEvent(event: SelectAudioEvent) {
        // Runs on the main thread, as the subscription asks, so the state write is made where
        // composition reads it.
        selectionVersion.intValue++
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setContent { AudioEditorAppTheme { SelectListContent() } }
        }

    @Composable
    private fun SelectListContent() {
        // Keyed on the query, so each keystroke cancels the running effect and starts a new one.
        // The result of a cancelled load is dropped when withContext returns.
        LaunchedEffect(query.value) {
            // Captured once, so the load uses the query this effect started for.
            val search = query.value
            items.value = withContext(Dispatchers.IO) { loadList(search) }
        }
        // Registration follows the composition, not the fragment lifecycle: it is registered on
        // entering composition and unregistered on disposal.
        DisposableEffect(Unit) {
            EventBusHelper.register(this@BaseSelectFragment)
            onDispose { EventBusHelper.unregister(this@BaseSelectFragment) }
        }
        Column(modifier = Modifier.fillMaxSize()) {
            OutlinedTextField(
                value = query.value,
                onValueChange = { query.value = it },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 8.dp),
                singleLine = true,
                placeholder = { Text(stringResource(R.string.select_search_hint)) },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                trailingIcon = {
                    if (query.value.isNotEmpty()) {
                        // Clearing sets the query to an empty string, which restarts the effect
                        // and lists every file again.
                        IconButton(onClick = { query.value = "" }) {
                            Icon(Icons.Default.Close, contentDescription = "Close")
                        }
                    }
                }
            )
            // Also shown when the search matches nothing, above the empty list.
            if (items.value.isEmpty()) {
                Text(
                    text = stringResource(if (isVideo) R.string.select_no_video else R.string.select_no_audio),
                    color = colorResource(R.color.select_secondary_text),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(24.dp).align(Alignment.CenterHorizontally)
                )
            }
            // Read here so that a change of the selection draws the marks again.
            selectionVersion.intValue
            // Rows are keyed by path, so a file keeps its row across reloads.
            LazyColumn(contentPadding = PaddingValues(bottom = 80.dp)) {
                // The mark is computed live from the singleton on each recomposition. Outside
                // multi-select mode it is always false.
                items(items.value, key = { it.path }) { audio ->
                    ItemRow(audio, isMultiSelect && AudioManager2.getInstance().isSelected(audio))
                }
            }
        }
    }

    @Composable
    private fun ItemRow(audio: AudioFile, selected: Boolean) {
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 4.dp)
                .clickable {
                    // onItemClicked runs first so that the selection has changed before the
                    // counter forces the redraw. This works even with no listener.
                    onItemClicked(audio)
                    selectionVersion.intValue++
                },
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(
                containerColor = colorResource(if (selected) R.color.select_item_selected else R.color.select_item)
            )
        ) {
            Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    // A null title shows as an empty line.
                    Text(text = audio.title ?: "", color = Color.White, fontSize = 15.sp, maxLines = 1)
                    // The duration, in milliseconds, and the size, in bytes, go to the formatters.
                    // A null extension leaves the third field blank.
                    Text(
                        text = String.format(
                            "%s   %s   %s",
                            DurationFormatter.format(audio.duration),
                            FileSizeFormatter.format(audio.size),
                            audio.extension ?: ""
                        ),
                        color = colorResource(R.color.select_secondary_text),
                        fontSize = 12.sp
                    )
                }
                if (selected) {
                    Icon(
                        Icons.Default.CheckCircle,
                        contentDescription = null,
                        tint = colorResource(R.color.done_text),
                        modifier = Modifier.size(24.dp)
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Replaces any arguments the fragment already had. Under Android's rules this must happen
         * before the fragment is added and its state saved. It returns the same fragment, typed as
         * T, for chaining.
         */
        fun <T : BaseSelectFragment> withFrom(fragment: T, from: Int): T {
            fragment.arguments = Bundle().apply { putInt("FROM", from) }
            return fragment
        }
    }
}

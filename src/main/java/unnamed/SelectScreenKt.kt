/*
 * Builds the screen for picking media, a top app bar over a ViewPager of select fragments with an
 * optional selected-items panel and a bottom banner. A one-time effect reads the "FROM" intent
 * extra and sets the title, the page list and whether the selection UI appears. The pager and
 * panel are classic Android views hosted through AndroidView, and their adapter and fragments come
 * from the activity's supportFragmentManager. Selection state lives on the activity
 * (selectionCount, countText), so values written there also drive the done button and the panel
 * visibility here.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat

import com.welterex.audioeditor.R
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity

/**
 * Composable entry for the select screen; the activity must expose selectionCount, countText, a
 * settable fragmentAdapter and startSelectedAction.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SelectScreenContent(activity: SelectScreenActivity) {
    val context = LocalContext.current
    // These four states start empty or false and are filled only by the LaunchedEffect below, so
    // the first frame shows a blank title and an empty pager.
    val title = remember { mutableStateOf("") }
    val showDoneButton = remember { mutableStateOf(false) }
    val showSelectedContainer = remember { mutableStateOf(false) }
    val pages = remember { mutableStateOf(emptyList<BaseSelectFragment>()) }
    // These are aliases of the activity's own state objects, so changes made elsewhere on the
    // activity recompose the button text and panel visibility.
    val selectedCount = activity.selectionCount
    val doneButtonText = activity.countText

    // Keyed on Unit, so this runs once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        // A missing extra falls back to 10001, which takes the audio branches below.
        val fromKey = activity.intent.getIntExtra("FROM", 10001)
        // Only 10005 and 20005 give the video title; for example 10003 gives the audio title.
        title.value = if (fromKey != 10005 && fromKey != 20005) {
            context.getString(R.string.select_audio_title)
        } else {
            context.getString(R.string.select_video_title)
        }
        // These entry points allow picking several items, so the selection UI is shown up front
        if (fromKey == 10003 || fromKey == 10006 || fromKey == 20003 || fromKey == 20006) {
            showSelectedContainer.value = true
            showDoneButton.value = true
            // Seeds the count from AudioManager2 so a selection already held there shows at once;
            // with 3 selected the button reads selected_count formatted with 3.
            activity.selectionCount.intValue = AudioManager2.getInstance().getSelectedCount()
            activity.countText.value =
                context.getString(R.string.selected_count, activity.selectionCount.intValue)
        }
        // The list always holds exactly one page, audio or video, chosen by the same key test as
        // the title.
        val list = ArrayList<BaseSelectFragment>()
        if (fromKey != 10005 && fromKey != 20005) {
            list.add(SelectAudioScreenFragment.newInstance(fromKey))
        } else {
            list.add(SelectVideoScreenFragment.newInstance(fromKey))
        }
        pages.value = list
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(R.color.screen_background))
    ) {
        TopAppBar(
            title = {
                Text(text = title.value, color = Color.White)
            },
            navigationIcon = {
                IconButton(onClick = { activity.onBackPressed() }) {
                    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
            actions = {
                if (showDoneButton.value) {
                    // Shown only for the multi-select keys; the label is the activity's countText.
                    TextButton(onClick = { activity.startSelectedAction() }) {
                        Text(
                            text = doneButtonText.value,
                            color = colorResource(R.color.done_text),
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            },
            colors = TopAppBarDefaults.topAppBarColors(containerColor = colorResource(R.color.screen_background))
        )

        // weight(1f) gives this box all height left between the app bar and the banner, and the
        // panel below is overlaid on its bottom edge.
        Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
            // The factory runs before update and stores the adapter on the activity, which update
            // then relies on; because pages is still empty at factory time, update's read of
            // pages.value is what hands the real list to the adapter once the effect sets it.
            AndroidView(
                factory = { ctx ->
                    val viewPager = SelectViewPager(ctx)
                    viewPager.id = R.id.select_view_pager
                    viewPager.offscreenPageLimit = 2
                    val adapter = SelectPagerAdapter(activity.supportFragmentManager, 0)
                    adapter.setPages(pages.value)
                    viewPager.adapter = adapter
                    val layout = LinearLayout(ctx)
                    layout.orientation = LinearLayout.VERTICAL
                    layout.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    val tabIndicator = PagerTabIndicator(ctx)
                    tabIndicator.id = R.id.select_tab_indicator
                    tabIndicator.visibility = View.GONE
                    tabIndicator.setViewPager(viewPager)
                    layout.addView(tabIndicator)
                    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
                    params.weight = 1.0f
                    layout.addView(viewPager, params)
                    activity.fragmentAdapter = adapter
                    layout
                },
                modifier = Modifier.fillMaxSize(),
                update = { view ->
                    view.findViewById<SelectViewPager>(R.id.select_view_pager)
                    activity.fragmentAdapter?.setPages(pages.value)
                }
            )

            // The panel enters composition only for multi-select keys; after that its update hides
            // it while the count is 0 and shows it when the count is above 0.
            if (showSelectedContainer.value) {
                AndroidView(
                    factory = { ctx ->
                        val layout = RelativeLayout(ctx)
                        layout.id = R.id.selected_audio_container
                        layout.layoutParams = ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        layout.setBackgroundColor(ContextCompat.getColor(ctx, R.color.screen_background))
                        val supportFragmentManager = activity.supportFragmentManager
                        if (supportFragmentManager.findFragmentByTag("AUDIO_SELECTED_FRAGMENT") == null) {
                            // The tag check stops a second copy being added when the factory runs
                            // again on an existing fragment manager; the transaction is queued,
                            // not run at once, so the returned layout can be attached before the
                            // container id is looked up.
                            supportFragmentManager.beginTransaction()
                                .add(R.id.selected_audio_container, AudioSelectedScreenFragment(), "AUDIO_SELECTED_FRAGMENT")
                                .commitAllowingStateLoss()
                        }
                        layout
                    },
                    modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
                    update = { view ->
                        view.visibility = if (selectedCount.intValue > 0) View.VISIBLE else View.GONE
                    }
                )
            }
        }

        // Placed after the weighted box, so it keeps its own height at the bottom.
        BottomBanner()
    }
}

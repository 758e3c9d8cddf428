/*
 * Lets the user pick audio files, and acts on the pick according to an integer mode read from the
 * "FROM" extra. In single-pick modes, onAudioPicked either opens a tool screen with the file or
 * posts an event back to the screen that opened the picker, then finishes. In the four
 * multi-select modes (10003, 10006, 20003, 20006), the selection is read from the AudioManager2
 * singleton. The count shown on screen is refreshed by onSelectionChanged and by EventBus
 * SelectAudioEvents. startSelectedAction checks the count before it launches merge or mix, or
 * posts the list back. initData must run before the screen is composed: it sets mode, clears the
 * selection and registers for events. onDestroy undoes the registration and clears the selection
 * again.
 */
package com.welterex.audioeditor.screens.select_screen

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowInsetsController
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.welterex.audioeditor.MusicEditorApplication
import com.welterex.audioeditor.screens.compress_screen.CompressScreenActivity
import com.welterex.audioeditor.screens.convert_screen.ConvertScreenActivity
import com.welterex.audioeditor.screens.equalizer_screen.EqualizerActivity
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity
import com.welterex.audioeditor.screens.merge_screen.MergeScreenActivity
import com.welterex.audioeditor.screens.mix_screen.MixScreenActivity
import com.welterex.audioeditor.screens.mute_screen.MuteScreenActivity
import com.welterex.audioeditor.screens.remove_screen.RemoveScreenActivity
import com.welterex.audioeditor.screens.reverse_screen.ReverseScreenActivity
import com.welterex.audioeditor.screens.speed_screen.SpeedScreenActivity
import com.welterex.audioeditor.screens.split_screen.SplitScreenActivity
import com.welterex.audioeditor.screens.tag_screen.TagScreenActivity
import com.welterex.audioeditor.screens.trim_screen.TrimAdvancedScreenActivity
import com.welterex.audioeditor.screens.video_screen.VideoToAudioScreenActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AudioEditorAppTheme
import unnamed.AudioFile
import unnamed.AudioManager2
import unnamed.BaseSelectFragment
import unnamed.ConvertAudiosEvent
import unnamed.ExportAudiosEvent
import unnamed.EventBusHelper
import unnamed.FragmentListener
import unnamed.MergeSelectAudioEvent
import unnamed.RemoveSelectAudioEvent
import unnamed.TrimAdvancedSelectEvent
import unnamed.VideoSelectVideoEvent
import unnamed.ResourceIds
import unnamed.SelectAudioEvent
import unnamed.SelectPagerAdapter
import unnamed.SelectScreenContent

class SelectScreenActivity : AppCompatActivity(), FragmentListener {

    // Launch source passed in the "FROM" extra
    private var mode = 10001
    var rootView: View? = null
    /**
     * Stays null until something else assigns it; while it is null, setFragments does nothing.
     */
    var fragmentAdapter: SelectPagerAdapter? = null
    /**
     * Compose state holders, so writing them from onSelectionChanged or onSelectAudioEvent
     * recomposes anything that reads them.
     */
    val selectionCount = mutableIntStateOf(0)
    val countText = mutableStateOf("")

    @Composable
    private fun renderScaffold(activity: SelectScreenActivity) {
        AudioEditorAppTheme {
            renderContent(activity)
        }
    }

    @Composable
    private fun renderContent(activity: SelectScreenActivity) {
        SelectScreenContent(activity)
    }

    private fun hideSystemBarsFromActivity(activity: SelectScreenActivity) {
        activity.hideSystemBars()
    }

    /**
     * Runs from the Runnable that onCreate posts to the decor view.
     */
    private fun hideSystemBarsDeferred(activity: SelectScreenActivity) {
        activity.hideSystemBars()
    }

    private fun closeScreen() {
        finish()
    }

    fun setFragments(fragments: List<BaseSelectFragment?>) {
        val adapter = fragmentAdapter

        adapter?.setPages(fragments)
    }

    /**
     * Each multi-select mode enforces its own minimum count and shows its own toast. Merge and mix
     * need two or more files, convert needs one, and export needs two. Any mode not listed here
     * does nothing.
     */
    fun startSelectedAction() {
        if (mode == 10003) {
            // Merge
            if (AudioManager2.getInstance().getSelectedCount() <= 0) {
                Toast.makeText(MusicEditorApplication.applicationContext(), ResourceIds.StyleIds.no_audio_selected, Toast.LENGTH_SHORT).show()
                return
            }
            // With exactly one file selected, the first check passes (1 > 0) and this one fails,
            // so the merge-specific toast is shown and the screen stays open.
            if (AudioManager2.getInstance().getSelectedCount() <= 1) {
                Toast.makeText(MusicEditorApplication.applicationContext(), ResourceIds.StyleIds.select_at_least_two_to_merge, Toast.LENGTH_SHORT).show()
                return
            }
            // ArrayList copies the elements into a new list. The merge screen therefore gets its
            // own list, which the clearSelection in onDestroy (triggered by finish) cannot empty,
            // even if getSelectedList returns a live list.
            val selectedList = ArrayList(AudioManager2.getInstance().getSelectedList())
            val context: Context = MusicEditorApplication.applicationContext()
            MergeScreenActivity.start(context, selectedList)
            finish()
        } else if (mode == 10006) {
            // Mix
            if (AudioManager2.getInstance().getSelectedCount() <= 0) {
                Toast.makeText(MusicEditorApplication.applicationContext(), ResourceIds.StyleIds.no_audio_selected, Toast.LENGTH_SHORT).show()
                return
            }
            // Mix checks the same counts as merge, in a different order. Zero selected gives the
            // no-audio toast; one selected reaches the else branch.
            if (AudioManager2.getInstance().getSelectedCount() >= 2) {
                val selectedList2 = ArrayList(AudioManager2.getInstance().getSelectedList())
                val context2: Context = MusicEditorApplication.applicationContext()
                MixScreenActivity.Companion.start(context2, selectedList2)
                finish()
            } else {
                Toast.makeText(MusicEditorApplication.applicationContext(), ResourceIds.StyleIds.select_at_least_two_audios, Toast.LENGTH_SHORT).show()
            }
        } else if (mode == 20003) {
            // Convert accepts a single file. With zero selected, control falls past this block to
            // the toast and the picker stays open.
            if (AudioManager2.getInstance().getSelectedCount() > 0) {
                val selectedList3 = ArrayList(AudioManager2.getInstance().getSelectedList())
                EventBusHelper.post(ConvertAudiosEvent(selectedList3))
                finish()
                return
            }
            Toast.makeText(MusicEditorApplication.applicationContext(), ResourceIds.StyleIds.no_audio_selected, Toast.LENGTH_SHORT).show()
        } else if (mode == 20006) {
            if (AudioManager2.getInstance().getSelectedCount() > 0) {
                // Export needs at least two files. With one selected, this toast is shown and
                // control returns before the no-audio toast below.
                if (AudioManager2.getInstance().getSelectedCount() < 2) {
                    Toast.makeText(MusicEditorApplication.applicationContext(), ResourceIds.StyleIds.select_at_least_two_audios, Toast.LENGTH_SHORT).show()
                    return
                }
                val selectedList4 = ArrayList(AudioManager2.getInstance().getSelectedList())
                EventBusHelper.post(ExportAudiosEvent(selectedList4))
                finish()
                return
            }
            Toast.makeText(MusicEditorApplication.applicationContext(), ResourceIds.StyleIds.no_audio_selected, Toast.LENGTH_SHORT).show()
        }
    }

    // Clears the light status bar appearance so the status bar icons are drawn light
    fun hideSystemBars() {
        // The outer catch swallows any failure, so a missing window or an exception leaves the
        // bars unchanged and never crashes.
        try {
            val window = getWindow()
            if (window == null) {
                return
            }
            val decorView = window.getDecorView()
            if (decorView == null) {
                return
            }
            // On API 30+, setSystemBarsAppearance(0, mask) clears only the LIGHT_STATUS_BARS bit.
            // If the controller throws, the code falls back to the deprecated flag. Below API 30,
            // it ANDs the inverse of SYSTEM_UI_FLAG_LIGHT_STATUS_BAR into the current visibility
            // flags, so every other flag is kept.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    val insetsController = window.getInsetsController()
                    if (insetsController != null) {
                        insetsController.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
                    }
                } catch (unused: Exception) {
                    decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
                }
            } else {
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
            }
        } catch (_: Exception) {
        }
    }

    /**
     * The same four codes are checked again in exitToMainScreen; a new multi-select mode has to be
     * added in both places.
     */
    val isSelectionMode: Boolean
        get() = mode == 10006 || mode == 10003 || mode == 20006 || mode == 20003

    /**
     * The count is always stored. The text is filled only in multi-select modes, so in single-pick
     * modes countText keeps its last value ("" unless onSelectAudioEvent has run).
     */
    override fun onSelectionChanged(count: Int) {
        selectionCount.intValue = count

        if (isSelectionMode) {
            countText.value = getString(ResourceIds.StyleIds.selected_count, count)
        }
    }

    /**
     * A page picked one file. A tool code (10002 to 10014, 1000489) opens that tool's screen with
     * it; a 20xxx code hands it to the tool screen that opened the picker, through its event.
     */
    override fun onAudioPicked(audio: AudioFile) {
        val context: Context = MusicEditorApplication.applicationContext()
        // Any mode not listed, including the multi-select codes, returns without finishing, so the
        // picker stays open.
        when (mode) {
            10002 -> TrimAdvancedScreenActivity.startScreen(context, audio)
            10004 -> ConvertScreenActivity.startConvert(context, audio)
            10005 -> VideoToAudioScreenActivity.launch(context, audio)
            10007 -> CompressScreenActivity.launch(context, audio)
            10008 -> TagScreenActivity.start(context, audio)
            10009 -> SplitScreenActivity.launch(context, audio)
            10010 -> ReverseScreenActivity.launch(context, audio)
            10011 -> SpeedScreenActivity.launch(context, audio)
            10012 -> RemoveScreenActivity.launch(context, audio)
            10013 -> MuteScreenActivity.start(context, audio)
            10014 -> EqualizerActivity.launch(context, audio)
            1000489 -> TrimAdvancedScreenActivity.launchForOtherModule(context, audio)
            20001 -> EventBusHelper.post(MergeSelectAudioEvent(audio))
            20002 -> EventBusHelper.post(TrimAdvancedSelectEvent(audio))
            20005 -> EventBusHelper.post(VideoSelectVideoEvent(audio))
            20012 -> EventBusHelper.post(RemoveSelectAudioEvent(audio))
            else -> return
        }
        finish()
    }

    /**
     * Mode 20001 was opened from another tool screen, so finishing returns there. Every other mode
     * starts the main screen explicitly before closing.
     */
    override fun onBackPressed() {
        if (mode == 20001) {
            finish()
            return
        }
        val intent = Intent(this@SelectScreenActivity, MainScreenActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        enableEdgeToEdge()

        // Runs before setContent so that mode is already set when the screen first composes.
        initData()

        setContent { renderScaffold(this@SelectScreenActivity) }

        // Posting delays the call until onCreate has returned, so it runs after enableEdgeToEdge
        // and setContent have applied their window settings.
        window?.decorView?.post { hideSystemBarsDeferred(this@SelectScreenActivity) }
    }

    private fun initData() {
        val intent = getIntent()
        if (intent == null) {
            finish()
            return
        }
        // A missing extra reads as 10001, and that value is treated as having no source: the
        // activity closes before it clears the selection or registers for events.
        mode = intent.getIntExtra("FROM", 10001)
        if (mode == 10001) {
            finish()
            return
        }
        // Clearing here makes every picker session start from zero selected. Registering after the
        // clear means the first SelectAudioEvent already counts from that empty state.
        AudioManager2.getInstance().clearSelection()
        EventBusHelper.register(this)
    }

    /**
     * The selection is cleared on every exit path, not only in exitToMainScreen, so a later picker
     * never inherits it.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
        AudioManager2.getInstance().clearSelection()
    }

    /**
     * Delivered on the main thread. It ignores the event's contents and re-reads the count from
     * AudioManager2, then fills countText in any mode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectAudioEvent(selectAudioEvent: SelectAudioEvent) {
        selectionCount.intValue = AudioManager2.getInstance().getSelectedCount()
        countText.value = getString(ResourceIds.StyleIds.selected_count, selectionCount.intValue)
    }

    /**
     * Routes like onBackPressed, but in multi-select modes it clears the selection first.
     */
    fun exitToMainScreen() {
        if (mode == 10006 || mode == 10003 || mode == 20006 || mode == 20003) {
            AudioManager2.getInstance().clearSelection()
        }
        if (mode == 20001) {
            finish()
        } else {
            startActivity(Intent(this, MainScreenActivity::class.java))
            finish()
        }
    }

    companion object {
        /**
         * NEW_TASK is needed when the context is not an Activity, such as the application context
         * these screens pass around. from becomes the mode through the "FROM" extra.
         */
        @JvmStatic
        fun start(context: Context, from: Int) {
            val intent = Intent(context, SelectScreenActivity::class.java)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("FROM", from)

            context.startActivity(intent)
        }
    }
}

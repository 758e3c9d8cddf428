/*
 * Hosts the app's main screen: a Compose layout with a header, a Home or Outputs tab, a banner and
 * a bottom tab bar, all driven by two MutableState fields on the activity. Tapping a tool in the
 * Home grid sends a view id to onTabAction, which routes it to a launcher method. Each launcher
 * checks storage permission, logs analytics events and opens SelectScreenActivity with its own
 * request code. Permission results come back through onRequestPermissionsResult, and the companion
 * object holds process-wide badge counts and the open tool screen.
 */
package com.welterex.audioeditor.screens.main_screen

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.WindowManager
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.welterex.audioeditor.MusicEditorApplication
import com.welterex.audioeditor.screens.SettingActivity
import com.welterex.audioeditor.screens.ringtone.ContactRingtoneActivity
import com.welterex.audioeditor.screens.ringtone.SelectToneActivity as RingtoneActivity
import com.welterex.audioeditor.screens.select_screen.SelectScreenActivity
import java.lang.ref.WeakReference
import unnamed.AppPermission
import unnamed.AudioEditorAppTheme
import unnamed.AppUtils
import unnamed.BaseActivity
import unnamed.BottomBanner
import unnamed.ContextConfig
import unnamed.EditorEvents
import unnamed.OptionsGrid
import unnamed.OutputsScreen
import unnamed.PermissionUtils
import unnamed.PremiumHelperFacade
import unnamed.R
import unnamed.ToolEvents

/**
 * Recomposition is driven by the state fields, not by Compose-owned state, so changing them from
 * activity code (selectTab, hidePermissionDialog) updates the UI directly.
 */
class MainScreenActivity : BaseActivity() {

    // Using MutableState to trigger recomposition of the Compose UI
    var selectedTab = mutableStateOf(TAB_HOME)
    /**
     * OptionsGrid can set this to true; in this class it is set back to false only by
     * hidePermissionDialog, and the dialog is composed only while it is true.
     */
    var permissionDialogVisible = mutableStateOf(false)

    /**
     * Called once from onCreate, after setContent and the permission request, so these events are
     * logged on every creation of the activity, including recreation.
     */
    override fun initData() {
        EditorEvents.onMainScreen()
        PremiumHelperFacade.logEvent("main_screen")
    }

    override fun initView() {}

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only code 100 is handled here; the request made in onCreate uses code 1, so its result
        // goes to PermissionUtils instead.
        if (requestCode == 100) {
            // Check if permission was granted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Retries the video-to-audio tool, which checks permission again before opening
                // the picker.
                extractVideoAudio()
            } else {
                // Permission denied: Suggest user go to settings
                openAppSettings()
            }
        } else {
            PermissionUtils.onRequestPermissionsResult(
                this,
                requestCode,
                permissions,
                grantResults
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        ContextConfig.configure(this)

        // Handle intent extras
        if (intent.getIntExtra(EXTRA_SELECTED_TAB, TAB_HOME) == TAB_OUTPUTS) {
            selectedTab.value = TAB_OUTPUTS
        }
        setContent {
            AudioEditorAppTheme {
                MainScreenContent(this@MainScreenActivity)
            }
        }

        // Runs after setContent, so the UI is already set when the system permission prompt
        // appears.
        if (!AppPermission.isGranted(this)) {
            AppPermission.request(this, 1)
        }

        initData()
        // Cleared only after initData, so code running during this onCreate still sees the
        // first-launch value.
        MusicEditorApplication.isFirstLaunch = false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // onCreate configures with the activity, while this passes the application context on
        // every resume.
        ContextConfig.configure(MusicEditorApplication.applicationContext())
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Main Composable structure.
     */
    @Composable
    fun MainScreenContent(activity: MainScreenActivity) {
        val context = LocalContext.current
        // List positions match TAB_HOME (0) and TAB_OUTPUTS (1), so the index from forEachIndexed
        // can be stored in selectedTab unchanged.
        val tabs = listOf("Home", "Outputs")
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.main_background))
        ) {
            Header(
                onBackClick = {},
                onPremiumButtonClick = { AppUtils.openPremium(activity, "premium_button") },
                onMenuClick = { context.startActivity(Intent(context, SettingActivity::class.java)) },
                onCollectionClick = {}
            )

            // Render Permission Dialog if needed
            if (permissionDialogVisible.value) {
                // Allow hides the dialog first and then calls AppPermission.allow with the
                // application context; Cancel only hides it.
                PermissionDialog(
                    onDismiss = { hidePermissionDialog() },
                    onAllow = {
                        hidePermissionDialog()
                        AppPermission.allow(activity.applicationContext)
                    }
                )
            }

            // Render the active tab content
            Column(modifier = Modifier.weight(1f).padding(2.dp)) {
                // Values other than the two tab constants render an empty area here.
                when (selectedTab.value) {
                    TAB_HOME -> {
                        // OptionsGrid gets the state object itself, so it can show the permission
                        // dialog by setting it.
                        OptionsGrid(activity, permissionDialogVisible) { onTabAction(it) }
                    }
                    TAB_OUTPUTS -> {
                        OutputsScreen(activity)
                    }
                }
            }

            BottomBanner()

            // Render the bottom navigation bar
            Column(modifier = Modifier.fillMaxWidth()) {
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = colorResource(R.color.divider)
                )
                // The indicator is removed, so the selected tab is shown only by white text and
                // icon against gray for the others.
                TabRow(
                    selectedTabIndex = selectedTab.value,
                    containerColor = Color(0xFF0A0F15),
                    contentColor = Color.White,
                    indicator = {}
                ) {
                    tabs.forEachIndexed { index, title ->
                        Tab(
                            selected = selectedTab.value == index,
                            onClick = { selectTab(index) },
                            text = {
                                Text(
                                    text = title,
                                    color = if (selectedTab.value == index) Color.White else Color.Gray,
                                    fontSize = 12.sp
                                )
                            },
                            icon = {
                                Icon(
                                    painter = painterResource(if (index == 0) R.drawable.ic_home else R.drawable.ic_outputs),
                                    contentDescription = title,
                                    modifier = Modifier.size(20.dp),
                                    tint = if (selectedTab.value == index) Color.White else Color.Gray
                                )
                            }
                        )
                    }
                }
            }
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun Header(
        onBackClick: () -> Unit,
        onPremiumButtonClick: () -> Unit,
        onMenuClick: () -> Unit,
        onCollectionClick: () -> Unit
    ) {
        // The stored isPremium() value is shown until the flow emits, then the header recomposes
        // on every emission.
        val premiumUser by AppUtils.premiumState().collectAsStateWithLifecycle(AppUtils.isPremium())
        // windowInsets of 0 stops the bar adding status-bar padding of its own; its container
        // color is the same literal used by the tab row.
        TopAppBar(
            title = { Text(text = stringResource(R.string.app_name)) },
            actions = {
                // The premium button is only offered to users without premium
                if (!premiumUser) {
                    Image(
                        painter = painterResource(R.drawable.ic_premium),
                        contentDescription = null,
                        modifier = Modifier.clickable(onClick = onPremiumButtonClick)
                    )
                    Spacer(modifier = Modifier.width(20.dp))
                }
                Icon(
                    painter = painterResource(R.drawable.ic_menu),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .clickable(onClick = onMenuClick),
                    tint = Color.White
                )
            },
            windowInsets = WindowInsets(0),
            colors = TopAppBarDefaults.topAppBarColors(containerColor = Color(0xFF0A0F15))
        )
    }

    /**
     * Called with the tapped tab index; the state change alone triggers recomposition of the bar
     * and content.
     */
    private fun selectTab(index: Int) {
        selectedTab.value = index

        // Only switching to Outputs is logged; a tap on Outputs while it is already open logs
        // again.
        if (index == TAB_OUTPUTS) {
            PremiumHelperFacade.logEvent("outputs_screen")
        }
    }

    @Composable
    fun PermissionDialog(onDismiss: () -> Unit, onAllow: () -> Unit) {
        // The wrapper lambda is kept across recompositions and rebuilt only when a different
        // onDismiss instance is passed.
        val onDismissDialog = remember(onDismiss) { { onDismiss() } }

        // A dismiss request (back press or tap outside) and the Cancel button both call onDismiss,
        // so either path hides the dialog.
        AlertDialog(
            onDismissRequest = onDismissDialog,
            confirmButton = {
                Button(onClick = { onAllow() }) {
                    Text(text = stringResource(R.string.allow))
                }
            },
            dismissButton = {
                TextButton(onClick = { onDismiss() }) {
                    Text(text = stringResource(R.string.cancel))
                }
            },
            title = { Text(text = stringResource(R.string.permission_required)) },
            text = { Text(text = stringResource(R.string.storage_permission_rationale)) }
        )
    }

    private fun hidePermissionDialog() {
        permissionDialogVisible.value = false
    }

    @SuppressLint("WrongConstant")
    fun openAppSettings() {
        try {
            Toast.makeText(
                MusicEditorApplication.applicationContext(),
                "Please grant storage permissions in settings.",
                Toast.LENGTH_LONG
            ).show()

            // The package: URI opens this app's own details page in system settings.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.parse("package:${MusicEditorApplication.instance.applicationContext.packageName}")
                // Needed because the activity is started from the application context rather than
                // from an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            MusicEditorApplication.instance.applicationContext.startActivity(intent)
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * This and the other launchers do nothing here when checkPermission returns false; on success
     * the picker opens with this tool's request code, here 10013.
     */
    fun pickAudio() {
        if (PermissionUtils.checkPermission(this)) {
            SelectScreenActivity.start(this, 10013)
            ToolEvents.onRingtoneEditor()
        }
    }

    /**
     * Only logs an event; no screen is opened from this action.
     */
    fun onDefaultAction() {
        EditorEvents.onDefaultRingtone()
    }

    fun onOpenRingtone() {
        // Built with the activity but started from the application context, which is why the
        // new-task flag is set.
        val intent = Intent(this, RingtoneActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        MusicEditorApplication.applicationContext().startActivity(intent)
    }

    fun onOpenContactRingtone() {
        val intent = Intent(this, ContactRingtoneActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        MusicEditorApplication.applicationContext().startActivity(intent)
    }

    companion object {
        const val TAB_HOME = 0
        const val TAB_OUTPUTS = 1
        const val EXTRA_SELECTED_TAB = "extra_selected_tab"

        /**
         * Badge counts are held through weak references, so the getters fall back to 0 once a
         * reference is cleared or its referent is collected.
         */
        private var homeBadgeCount: WeakReference<Int?> = WeakReference(0)
        private var outputsBadgeCount: WeakReference<Int?> = WeakReference(0)

        /**
         * For example, after setHomeCount(5) this returns 5, and after clearHomeBadge it returns
         * 0.
         */
        fun getHomeCount() = homeBadgeCount.get() ?: 0

        fun setHomeCount(count: Int) {
            // The count is boxed once so the strong field and the weak reference point at the same
            // object.
            val boxed: Int? = count
            homeBadgeHeld = boxed
            homeBadgeCount = WeakReference(boxed)
        }

        // Keeps the boxed home count reachable while homeBadgeCount refers to it.
        private var homeBadgeHeld: Int? = 0

        /**
         * Only the weak reference is cleared; homeBadgeHeld still holds the last count, but
         * getHomeCount returns 0 after this.
         */
        fun clearHomeBadge() = homeBadgeCount.clear()

        /**
         * Returns 0 when the reference has been cleared by clearOutputsBadge or its referent
         * collected.
         */
        fun getOutputsCount() = outputsBadgeCount.get() ?: 0

        fun setOutputsCount(count: Int) {
            // Each call replaces the reference, so an earlier clear is undone by the next set.
            outputsBadgeCount = WeakReference(count)
        }

        fun clearOutputsBadge() = outputsBadgeCount.clear()

        /** The tool screen that is open, as each tool screen reports it when it starts. */
        var openScreen = 0
            private set

        /**
         * The public way to change openScreen, since its setter is private; a call with 3 makes
         * openScreen read 3.
         */
        fun setCurrentScreen(screen: Int) {
            openScreen = screen
        }
    }

    fun pickAudioSource() {
        if (PermissionUtils.checkPermission(this)) {
            SelectScreenActivity.start(this, 10006)
            ToolEvents.onExistRingtone()
        }
    }

    fun pickAudioTarget() {
        if (PermissionUtils.checkPermission(this)) {
            SelectScreenActivity.start(this, 10012)
            ToolEvents.onExistedRingtone()
        }
    }

    /**
     * Receives the id reported by OptionsGrid; an id that matches no branch does nothing, and if
     * two branches matched, the first listed would win.
     */
    fun onTabAction(layoutId: Int) {
        when (layoutId) {
            R.id.item_ringtone_editor -> pickAudio()
            R.id.item_default_ringtone -> onDefaultAction()
            R.id.item_exist_ringtone -> pickAudioSource()
            R.id.item_existed_ringtone -> pickAudioTarget()
            R.id.item_audio_merge -> mergeAudio()
            R.id.item_audio_cutter -> trimAudio()
            R.id.item_audio_compression -> compressAudio()
            R.id.item_audio_conversion -> convertAudio()
            R.id.item_audio_volume -> pickAudioForVolume()
            R.id.item_audio_speed -> reverseAudio()
            R.id.item_audio_split -> splitAudio()
            R.id.item_audio_fade_in_out -> pickAudioForFade()
            R.id.item_audio_equalizer -> pickAudioForEqualize()
            R.id.item_video_audio -> extractVideoAudio()
            // Items that are not backed by layout ids
            7701 -> pickOtherAudio()
            15985 -> onOpenRingtone()
            15986 -> onOpenContactRingtone()
        }
    }

    fun pickAudioForVolume() {
        if (PermissionUtils.checkPermission(this)) {
            SelectScreenActivity.start(this, 10008)
            ToolEvents.onVolumeAudio()
        }
    }

    fun pickAudioForFade() {
        if (PermissionUtils.checkPermission(this)) {
            SelectScreenActivity.start(this, 10011)
            ToolEvents.onFadeAudio()
        }
    }

    fun pickAudioForEqualize() {
        if (PermissionUtils.checkPermission(this)) {
            SelectScreenActivity.start(this, 10014)
            ToolEvents.onEqualizeAudio()
        }
    }

    /**
     * Unlike the other launchers, this one logs no event.
     */
    fun pickOtherAudio() {
        if (PermissionUtils.checkPermission(this)) {
            SelectScreenActivity.start(this, 1000489)
        }
    }

    /**
     * Logs before opening the picker, so the event is recorded even if the picker fails to start.
     */
    fun reverseAudio() {
        if (PermissionUtils.checkPermission(this)) {
            PremiumHelperFacade.logEvent("reverse_audio")
            SelectScreenActivity.start(this, 10010)
            ToolEvents.onReverseAudio()
        }
    }

    fun splitAudio() {
        if (PermissionUtils.checkPermission(this)) {
            PremiumHelperFacade.logEvent("split_audio")
            SelectScreenActivity.start(this, 10009)
            ToolEvents.onSplitAudio()
        }
    }

    /**
     * Also reached from onRequestPermissionsResult after the code-100 request is granted.
     */
    fun extractVideoAudio() {
        if (PermissionUtils.checkPermission(this)) {
            PremiumHelperFacade.logEvent("video_audio")
            SelectScreenActivity.start(this, 10005)
            EditorEvents.onVideoAudio()
        }
    }

    /**
     * Request code 10002 differs from every other tool's code in this class.
     */
    fun trimAudio() {
        if (PermissionUtils.checkPermission(this)) {
            PremiumHelperFacade.logEvent("trim_audio")
            SelectScreenActivity.start(this, 10002)
            EditorEvents.onTrimAudio()
        }
    }

    /**
     * Uses EditorEvents rather than ToolEvents, like the trim, convert and video-to-audio
     * launchers.
     */
    fun mergeAudio() {
        if (PermissionUtils.checkPermission(this)) {
            PremiumHelperFacade.logEvent("merge_audio")
            SelectScreenActivity.start(this, 10003)
            EditorEvents.onMergeAudio()
        }
    }

    fun compressAudio() {
        if (PermissionUtils.checkPermission(this)) {
            PremiumHelperFacade.logEvent("compress_audio")
            SelectScreenActivity.start(this, 10007)
            ToolEvents.onCompressAudio()
        }
    }

    /**
     * Same sequence as the other launchers: permission check, analytics event, picker with request
     * code 10004, then the editor event.
     */
    fun convertAudio() {
        if (PermissionUtils.checkPermission(this)) {
            PremiumHelperFacade.logEvent("convert_audio")
            SelectScreenActivity.start(this, 10004)
            EditorEvents.onConvertAudio()
        }
    }
}

/*
 * Shows a Compose settings screen whose rows change with premium status, keeps one on/off
 * preference in TinyDB, and opens other screens or calls PremiumHelperFacade actions. onCreate
 * creates TinyDB, loads the saved value into switchState, and only then calls setContent.
 * SettingScreen reads switchState for the Switch and writes each change back through a coroutine
 * on Dispatchers.IO. Premium status is collected from observePremium(), so the upgrade and restore
 * rows and the status label recompose when it changes. SettingItem draws every row, and tinyDB
 * must be assigned before the switch callback runs.
 */
package com.welterex.audioeditor.screens

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.welterex.audioeditor.screens.language_screen.LanguageStartActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.AudioEditorAppTheme
import unnamed.BottomBanner
import unnamed.PremiumHelperFacade
import unnamed.ResourceIds.ColorIds
import unnamed.ResourceIds.DrawableIds
import unnamed.ResourceIds.StringIds
import unnamed.WindowUtils
import unnamed.TinyDB

class SettingActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var tinyDB: TinyDB

    /**
     * Kept on the activity, not remembered in composition, so the value outlives recompositions.
     * The default of true only holds until onCreate overwrites it with the stored value. After the
     * activity is recreated, the value comes from TinyDB again.
     */
    val switchState: MutableState<Boolean> = mutableStateOf(true)

    //---------- UI --------
    @Composable
    fun SettingItem(
        iconRes: Int,
        text: String,
        modifier: Modifier = Modifier,
        color: Color = Color.White,
        subtitle: String? = null,
        onClick: (() -> Unit)? = null
    ) {
        // Rows without an onClick get no clickable modifier, so they show no ripple and expose no
        // click action to accessibility.
        val clickableModifier = if (onClick != null) {
            Modifier.clickable { onClick() }
        } else Modifier

        // Modifier order sets the layout. The first padding is outside the background, so it
        // leaves an 8dp gap between cards. The clickable area covers the card and the inner
        // padding, and the last padding insets the icon and text inside it.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp)
                .background(colorResource(id = ColorIds.background), RoundedCornerShape(8.dp))
                .then(clickableModifier)
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {

            // The icon is decorative (null contentDescription). It is tinted with color, which
            // defaults to white.
            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = color
            )
            Spacer(modifier = Modifier.width(16.dp))
            Column {
                Text(
                    text = text,
                    color = Color.White,
                    style = MaterialTheme.typography.bodyLarge
                )
                // The second line is drawn only for a non-null subtitle. If the version row gets a
                // null versionName, it shows just its title.
                subtitle?.let {
                    Text(
                        text = it,
                        color = Color.Gray,
                        style = MaterialTheme.typography.bodySmall
                    )
                }
            }
        }
    }


    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun SettingScreen() {
        // The casts to SettingActivity below assume this composition's LocalContext is this
        // activity. Any other context would throw ClassCastException on click.
        val context = LocalContext.current
        // Seeding from isPurchased() keeps the first frame from briefly showing the non-premium
        // rows. Collection pauses while the activity is below STARTED.
        val isPremium by PremiumHelperFacade.observePremium()
            .collectAsStateWithLifecycle(initialValue = PremiumHelperFacade.isPurchased())

        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(id = ColorIds.background))
        ) {
            TopAppBar(
                title = { Text(text = "Settings") },
                navigationIcon = {
                    Icon(
                        painter = painterResource(id = DrawableIds.back),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(start = 10.dp)
                            .clickable(onClick = { (context as SettingActivity).finish() }),
                        tint = Color.White
                    )
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent,
                    navigationIconContentColor = Color.White,
                    titleContentColor = Color.White
                )
            )

            // weight(1f) gives the scrolling list all height left over after the app bar, so
            // BottomBanner stays pinned at the bottom.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 8.dp)
            ) {
                // The upgrade entries appear only while the user is not premium. They disappear on
                // recomposition once the collected status turns true.
                if (!isPremium) {
                    SettingItem(
                        iconRes = com.welterex.audioeditor.R.drawable.premium_ic_upgrade,
                        text = stringResource(id = com.welterex.audioeditor.R.string.premium_upgrade),
                        onClick = { PremiumHelperFacade.showMessage(this@SettingActivity, "settings") }
                    )
                    // Restore sits inside the non-premium branch, so premium users never see it.
                    // Non-premium users see it only when isFeatureEnabled() returns true.
                    if (PremiumHelperFacade.isFeatureEnabled()) {
                        SettingItem(
                            iconRes = com.welterex.audioeditor.R.drawable.premium_ic_restore,
                            text = stringResource(id = com.welterex.audioeditor.R.string.premium_restore),
                            onClick = { PremiumHelperFacade.restoreSubscription(this@SettingActivity) }
                        )
                    }
                }

                // The row gets weight(1f), so the Switch keeps its natural width at the end and
                // the text takes the rest.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // This row has no onClick, so tapping the row does nothing. Only the Switch
                    // changes the value.
                    SettingItem(
                        iconRes = DrawableIds.settings,
                        text = stringResource(StringIds.settings),
                        modifier = Modifier.weight(1f),
                        subtitle = stringResource(StringIds.settings_subtitle)
                    )

                    //Switch
                    Switch(
                        checked = switchState.value,
                        onCheckedChange = {
                            switchState.value = it
                            // Persist the new state off the main thread
                            lifecycleScope.launch(Dispatchers.IO) {
                                // Inside launch, `it` is still the Boolean from onCheckedChange.
                                // The coroutine stores the value captured at the tap, not whatever
                                // switchState holds when it runs.
                                tinyDB.setBoolean(it)
                            }
                        }
                    )
                }

                Spacer(modifier = Modifier.height(10.dp))
                // Starts LanguageStartActivity without finishing this one, so Back returns to
                // settings.
                SettingItem(
                    iconRes = DrawableIds.language,
                    text = stringResource(StringIds.language),
                    onClick = { context.startActivity(Intent(context, LanguageStartActivity::class.java)) }
                )

                // Only the label depends on isPremium. Tapping calls startFlow in both states.
                SettingItem(
                    iconRes = DrawableIds.premium_status,
                    text = stringResource(
                        if (isPremium) com.welterex.audioeditor.R.string.premium_status_active
                        else com.welterex.audioeditor.R.string.premium_status_get
                    ),
                    onClick = { PremiumHelperFacade.startFlow(this@SettingActivity) }
                )

                // showOffersFragment needs the activity's supportFragmentManager, so this relies
                // on the same cast as the back icon.
                SettingItem(
                    iconRes = DrawableIds.support,
                    text = stringResource(StringIds.support),
                    onClick = {
                        PremiumHelperFacade.showOffersFragment((context as SettingActivity).supportFragmentManager)
                    }
                )

                SettingItem(
                    iconRes = DrawableIds.feedback,
                    text = stringResource(StringIds.feedback),
                    onClick = { PremiumHelperFacade.initializeSdk(context) }
                )

                // Unlike the first rows, offers and privacy show for every user whatever the
                // premium status.
                SettingItem(
                    iconRes = com.welterex.audioeditor.R.drawable.premium_ic_offers,
                    text = stringResource(com.welterex.audioeditor.R.string.premium_offers),
                    onClick = { PremiumHelperFacade.showOffers(this@SettingActivity) }
                )

                SettingItem(
                    iconRes = com.welterex.audioeditor.R.drawable.premium_ic_privacy,
                    text = stringResource(com.welterex.audioeditor.R.string.premium_privacy),
                    onClick = { PremiumHelperFacade.showConsent(this@SettingActivity) }
                )

                // No onClick, so this row is display-only. getPackageInfo with flags 0 runs on
                // each recomposition of SettingScreen.
                SettingItem(
                    iconRes = com.welterex.audioeditor.R.drawable.premium_ic_version,
                    text = stringResource(com.welterex.audioeditor.R.string.premium_version),
                    subtitle = context.packageManager.getPackageInfo(context.packageName,0).versionName
                )
            }
            // Because the list above takes the leftover height, the banner always sits below the
            // scroll area instead of scrolling with it.
            BottomBanner()
        }
    }

    /**
     * Order matters here. Edge-to-edge and window styling are set, then TinyDB is created and the
     * saved value loaded, and only after that is content set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Must come before the getBoolean call below and before any switch change calls
        // setBoolean.
        tinyDB = TinyDB(this)
        WindowUtils.applyWindowStyle(this)
        // Restore switch state from TinyDB when activity is created
        switchState.value = tinyDB.getBoolean()
        // Content is set after switchState is loaded, so the first frame shows the stored value
        // rather than the default true.
        setContent {
            AudioEditorAppTheme {
                SettingScreen()
            }
        }
    }
}

/*
 * Builds the main screen's grid of feature tiles in Jetpack Compose and turns each tap either into
 * an onViewClicked call with a tile id or into a check that runs first. OptionsGrid lays out a
 * LazyColumn holding a row of two gradient tiles and then a nested adaptive grid of square cards.
 * OptionCard forwards the tile's own id, while OptionCardCustomOnClick hands the tap to a caller
 * lambda that checks permission, system write access or premium status before forwarding. Premium
 * state is read twice: as collected Compose state for the lock badge, and by a direct
 * isPurchased() call at tap time to decide routing. The caller owns showDialog, and this code only
 * ever sets it to true.
 */
package unnamed

import android.content.Context
import android.provider.Settings
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import unnamed.PremiumHelperFacade
import com.welterex.audioeditor.R
import com.welterex.audioeditor.screens.main_screen.MainScreenActivity

/** Card that reports the option id when clicked */
@Composable
fun OptionCard(option: OptionItem, onViewClicked: (Int) -> Unit) {
    // Padding sits before clickable, so the 8dp margin around the card does not respond to taps;
    // only the card itself reports the id.
    Card(
        modifier = Modifier
            .padding(8.dp)
            .clickable { onViewClicked(option.id) },
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.card_background))
    ) {
        // Fixed 100dp square; with 8dp padding on each side a card takes 116dp, which matches the
        // grid's adaptive minimum column width in OptionsGrid.
        Box(
            modifier = Modifier.size(100.dp)
        ) {
            // The Column fills the 100dp box and centres the icon and title on both axes.
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // contentDescription is null, so accessibility services read only the title text
                // below.
                Icon(
                    painter = painterResource(option.icon),
                    contentDescription = null,
                    modifier = Modifier.size(30.dp),
                    tint = Color.White
                )
                Spacer(modifier = Modifier.height(5.dp))
                Text(
                    text = option.title,
                    color = Color.White,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}



/**
 * Same layout as OptionCard, but the tap carries no id: the caller's lambda decides what happens,
 * which lets OptionsGrid put permission and purchase checks in front of navigation. premium only
 * controls whether the badge is drawn, not whether the tap is allowed.
 */
@Composable
fun OptionCardCustomOnClick(option: OptionItem, premium: Boolean = false, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .padding(8.dp)
            .clickable {
                onClick()
            },
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.card_background))
    ) {
        Box(
            modifier = Modifier.size(100.dp)
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                // The icon here is 35dp, against 30dp in OptionCard, so tiles from the two
                // composables differ slightly in look.
                Icon(
                    painter = painterResource(option.icon),
                    contentDescription = null,
                    modifier = Modifier.size(35.dp),
                    tint = Color.White
                )
                Spacer(modifier = Modifier.height(5.dp))
                Text(
                    text = option.title,
                    color = Color.White,
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
            // Badge in the top end corner for locked features
            if (premium){
                // Drawn in the Box after the Column, so it paints on top of the centred content;
                // the end padding keeps it 7dp in from the card's end edge.
                Image(
                    painter = painterResource(R.drawable.ic_premium),
                    contentDescription = "Premium Feature",
                    modifier = Modifier
                        .align(Alignment.TopEnd)
                        .padding(end = 7.dp)
                )
            }
        }
    }
}


/** Card with a gradient background */
@Composable
fun OptionCardGradient(
    option: OptionItem,
    startColor: Color,
    endColor: Color,
    modifier: Modifier,
    onViewClicked: (Int) -> Unit

) {
    // The caller's modifier comes first, so it sets the width (for example the 60 percent share in
    // OptionsGrid). Padding comes before clickable and background, so both the tap area and the
    // rounded gradient are inset by 8dp within the 150dp height.
    Box(
        modifier = modifier
            .height(150.dp)
            .padding(8.dp)
            .clickable { onViewClicked(option.id) }
            .background(
                brush = Brush.linearGradient(listOf(startColor, endColor)),
                shape = RoundedCornerShape(8.dp)
            )
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Center
        ) {
            // Uses a larger 45dp icon and a 14sp title than the square cards because this tile is
            // 150dp tall.
            Icon(
                painter = painterResource(option.icon),
                contentDescription = null,
                modifier = Modifier.size(45.dp),
                tint = Color.White
            )
            Spacer(modifier = Modifier.height(5.dp))
            Text(
                text = option.title,
                color = Color.White,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Needs the hosting activity for the permission request and the premium message. It writes true
 * into showDialog when the app cannot write system settings; every other outcome goes through
 * onViewClicked with an id.
 */
@Composable
fun OptionsGrid(
    activity: MainScreenActivity,
    showDialog: MutableState<Boolean>,
    onViewClicked: (Int) -> Unit,
) {
    val context = LocalContext.current
    // The flow drives the lock badges; starting from isPurchased() means the first frame already
    // shows the current purchase status rather than a default value until the first emission.
    val isPremium by PremiumHelperFacade.observePremium().collectAsState(initial = PremiumHelperFacade.isPurchased())

    // The whole screen scrolls in this column, which has two items: the gradient row and the grid.
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // --- First Section: Gradient Cards ---
        item {
            // Row children are measured in order against the width still free, so
            // fillMaxWidth(0.6f) on the first tile and fillMaxWidth() on the second split the row
            // 60/40; on a 400dp row that gives 240dp and 160dp.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(150.dp)
            ) {
                OptionCardGradient(
                    option = OptionItem(
                        icon = R.drawable.ic_trim_audio,
                        title = context.getString(R.string.trim_audio),
                        subtitle = "Accurate to milliseconds",
                        id = R.id.item_audio_cutter
                    ),
                    startColor = colorResource(R.color.trim_gradient_start),
                    endColor = colorResource(R.color.trim_gradient_end),
                    modifier = Modifier.fillMaxWidth(0.6f),
                    onViewClicked = onViewClicked
                )
                // Takes its colours from GradientColors instead of the colour resources the tile
                // before it uses.
                OptionCardGradient(
                    option = OptionItem(
                        icon = R.drawable.ic_merge_audio,
                        title = context.getString(R.string.merge_audio),
                        subtitle = "Multiple audio merging",
                        id = R.id.item_audio_merge
                    ),
                    startColor = GradientColors.start(),
                    endColor = GradientColors.end,
                    modifier = Modifier.fillMaxWidth(),
                    onViewClicked = onViewClicked
                )
            }
        }

        // --- Second Section: Grid of Option Cards ---
        item {
            // A vertical lazy grid inside a vertically scrolling LazyColumn must get a finite
            // maximum height, because Compose throws on infinite height constraints for nested
            // scrollables in the same direction; heightIn with a 5000dp cap supplies that limit.
            // Adaptive(116.dp) fits as many columns as possible of at least 116dp each, so a 360dp
            // width yields three 120dp columns.
            LazyVerticalGrid(
                columns = GridCells.Adaptive(116.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(0.dp, 5000.dp)
                    .padding(bottom = 16.dp)
            ) {
                // Video to Audio
                item {
                    OptionCardCustomOnClick(
                        option = OptionItem(R.drawable.ic_video_to_audio,
                            context.getString(R.string.video_to_audio),
                            "Convert video to audio", R.id.item_video_audio
                        ),
                    ) {
                        // Forwards the id only once AppPermission reports access. Otherwise it
                        // asks for access through the activity with 100, and this tap does not
                        // navigate.
                        if (AppPermission.isGranted(context)){
                            onViewClicked(R.id.item_video_audio)
                        } else{
                            AppPermission.request(activity, 100)
                        }
                    }
                }

                // Set Ringtone
                item {
                    // 15985 is a literal id, not an R.id value, so the onViewClicked handler must
                    // recognise this exact number; the contact ringtone tile below uses 15986 the
                    // same way.
                    OptionCardCustomOnClick(
                        option = OptionItem(
                            R.drawable.ic_ringtone,
                            context.getString(R.string.set_ringtone),
                            "set ringtone",
                            15985
                        ),
                    ) {
                        // Settings.System.canWrite reports whether the app may modify system
                        // settings, which setting a ringtone requires; if it may not, the flag
                        // asks the caller to show its dialog instead of navigating.
                        if (Settings.System.canWrite(context)) {
                            onViewClicked(15985)
                        } else {
                           showDialog.value = true
                        }
                    }
                }

                // Set contact ringtone
                item {
                    OptionCardCustomOnClick(
                        option = OptionItem(
                            R.drawable.ic_contact_ringtone,
                            context.getString(R.string.set_contact_ringtone),
                            "set contact ringtone",
                            15986
                        ),
                    ) {
                        // Same check as the ringtone tile; both tiles share one showDialog flag,
                        // so the dialog cannot tell which tile opened it.
                        if (Settings.System.canWrite(context)) {
                            onViewClicked(15986)
                        } else {
                            showDialog.value = true

                        }
                    }
                }

                item {
                    // A plain OptionCard with no check: the tap passes R.id.item_exist_ringtone
                    // straight to onViewClicked.
                    OptionCard(
                        option = OptionItem(R.drawable.ic_shortcut,
                            context.getString(R.string.shortcut),
                            "",
                            R.id.item_exist_ringtone
                        ),
                        onViewClicked = onViewClicked
                    )

                }

                item {
                    // Uses stringResource where the other tiles call context.getString; both
                    // resolve the same string resource.
                    OptionCard(
                        option = OptionItem(R.drawable.ic_plain_option,
                            stringResource(R.string.plain_option),
                            "",
                            R.id.item_audio_equalizer
                        ),
                        onViewClicked = onViewClicked
                    )
                }

                item {
                    OptionCard(
                        option = OptionItem(R.drawable.ic_convert_format,
                            context.getString(R.string.convert_format),
                            "",
                            R.id.item_audio_conversion
                        ),
                        onViewClicked = onViewClicked
                    )
                }

                // --- Premium options ---
                // Split Audio
                item {
                    // The badge follows the collected isPremium state, while the tap calls
                    // isPurchased() afresh, so routing uses the purchase status at tap time even
                    // before the flow emits a change.
                    OptionCardCustomOnClick(
                        option = OptionItem(R.drawable.ic_split_audio,
                            context.getString(R.string.split_audio),
                            "",
                            R.id.item_audio_split),
                        premium = isPremium.not(),
                        ) {
                            if (PremiumHelperFacade.isPurchased()) {
                                onViewClicked(R.id.item_audio_split)
                            } else {
                                // Users who have not purchased get the facade's message, passed a
                                // per-feature key string, instead of navigation; each premium tile
                                // passes its own key.
                                PremiumHelperFacade.showMessage(activity, "split_audio")
                            }
                    }
                }

                // Mute Part
                item {
                    // Same check as Split Audio; on success it forwards the same R.id value stored
                    // in the OptionItem, so the handler routes by that id whatever the tile's
                    // title says.
                    OptionCardCustomOnClick(
                        option = OptionItem(R.drawable.ic_mute_part, context.getString(R.string.mute_part), "", R.id.item_ringtone_editor),
                        premium = isPremium.not(),
                    ) {
                        if (PremiumHelperFacade.isPurchased()) {
                            onViewClicked(R.id.item_ringtone_editor)
                        } else {
                            PremiumHelperFacade.showMessage(activity, "mute_part")
                        }
                    }
                }

                // Audio Converter
                item {
                    // Same premium check, with the message key "audio_converter".
                    OptionCardCustomOnClick(
                        option = OptionItem(R.drawable.ic_audio_converter, context.getString(R.string.audio_converter), "", R.id.item_audio_fade_in_out),
                        premium = isPremium.not(),

                    ) {
                        if (PremiumHelperFacade.isPurchased()) {
                            onViewClicked(R.id.item_audio_fade_in_out)
                        } else {
                            PremiumHelperFacade.showMessage(activity, "audio_converter")
                        }

                    }
                }

                // Compress Audio
                item {
                    // Same premium check, with the message key "compress_audio".
                    OptionCardCustomOnClick(
                        option = OptionItem(R.drawable.ic_compress_audio, context.getString(R.string.compress_audio), "", R.id.item_audio_compression),
                        premium = isPremium.not(),
                    ) {
                        if (PremiumHelperFacade.isPurchased()) {
                            onViewClicked(R.id.item_audio_compression)
                        } else {
                            PremiumHelperFacade.showMessage(activity, "compress_audio")
                        }

                    }
                }

                // Reverse Audio
                item {
                    // Same premium check, with the message key "reverse_audio"; it forwards
                    // R.id.item_audio_speed as stored in its OptionItem.
                    OptionCardCustomOnClick(
                        option = OptionItem(R.drawable.ic_reverse_audio, context.getString(R.string.reverse_audio), "", R.id.item_audio_speed),
                        premium = isPremium.not(),

                    ) {
                        if (PremiumHelperFacade.isPurchased()) {
                            onViewClicked(R.id.item_audio_speed)
                        } else {
                            PremiumHelperFacade.showMessage(activity, "reverse_audio")
                        }

                    }
                }

                // Tag Editor
                item {
                    // Same premium check, with the key "tag_editor"; this is the only tile whose
                    // icon id comes from R.mipmap rather than R.drawable.
                    OptionCardCustomOnClick(
                        option = OptionItem(R.mipmap.ic_tag_editor, context.getString(R.string.tag_editor), "", R.id.item_audio_volume),
                        premium = isPremium.not(),

                    ) {
                        if (PremiumHelperFacade.isPurchased()) {
                            onViewClicked(R.id.item_audio_volume)
                        } else {
                            PremiumHelperFacade.showMessage(activity, "tag_editor")
                        }
                    }
                }


            }

        }
    }
}

/*
 * Shows a full-screen list of languages where the user picks one and confirms it, returning that
 * language's code. LanguageStartScreen keeps the chosen code in remembered state. Each
 * LanguageItem row sets that state when tapped. The Header's done icon passes the current value to
 * the caller, and its back icon calls onBackClick directly. The preview functions render the
 * header, one row and the whole screen with sample options.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import java.util.Locale

/**
 * A row counts as selected only when its code is exactly equal to selectedLanguage. If no option
 * matches the device language, no row is checked, yet done still reports that code: with a default
 * of "en" and no "en" entry, nothing is checked and pressing done yields "en". Options that share
 * a code show as checked together.
 */
@Composable
fun LanguageStartScreen(
    languages: List<LanguageOption>,
    onDoneClick: (String) -> Unit,
    onBackClick: () -> Unit
) {
    // Starts with the device's current language code selected
    var selectedLanguage by remember { mutableStateOf(Locale.getDefault().language) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(colorResource(id = R.color.i))
    ) {
        // The lambda reads selectedLanguage when the icon is clicked, so done reports the latest
        // tap, not the starting value.
        Header(
            onBackClick = onBackClick,
            onDoneClick = {
                onDoneClick(selectedLanguage)
            }
        )

        // weight(1f) gives the list only the height left after Header and BottomBanner, so both
        // stay on screen and the list scrolls.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
                .background(colorResource(id = R.color.i))
                .padding(horizontal = 20.dp)
                .fillMaxWidth()
        ) {
            // Tapping a row writes its code into the state, which recomposes the list so only
            // matching rows show a checked radio button.
            items(languages) { item ->
                LanguageItem(
                    language = item,
                    selected = selectedLanguage == item.code,
                    onClick = {
                        selectedLanguage = item.code
                    }
                )
            }

            // Trailing space keeps the last row clear of BottomBanner.
            item {
                Spacer(modifier = Modifier.height(16.dp))
            }
        }

        BottomBanner()
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Header(
    onBackClick: () -> Unit,
    onDoneClick: () -> Unit
) {
    // The title is left empty. The transparent container lets the parent Column's background show
    // through behind the two icons.
    TopAppBar(
        title = {},
        navigationIcon = {
            Icon(
                painter = painterResource(id = R.drawable.b),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 10.dp)
                    .clickable(onClick = onBackClick),
                tint = Color.Unspecified
            )
        },
        actions = {
            Icon(
                painter = painterResource(id = R.drawable.k0),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .clickable(onClick = onDoneClick),
                tint = Color.Unspecified
            )
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color.Transparent,
            navigationIconContentColor = Color.White,
            titleContentColor = Color.White
        )
    )
}

/**
 * One row per option, with the name filling the remaining width so the radio button sits at the
 * far end.
 */
@Composable
fun LanguageItem(
    language: LanguageOption,
    selected: Boolean,
    onClick: () -> Unit
) {
    // clickable comes after padding(8.dp), so the 8dp outer margin does not respond to taps, while
    // the rest of the row does.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp)
            .clickable { onClick() }
            .background(Color.Transparent),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = language.name,
            modifier = Modifier.weight(1f),
            color = Color.White
        )

        // The radio button calls the same onClick as the row, so tapping either the name or the
        // button selects the option.
        RadioButton(
            selected = selected,
            onClick = { onClick() },
            colors = RadioButtonDefaults.colors(
                selectedColor = AccentColor,
                unselectedColor = Color.White
            )
        )
    }
}

/**
 * Renders the header alone, with no-op callbacks.
 */
@Preview(showBackground = true)
@Composable
fun PreviewHeader() {
    Header(
        onBackClick = {},
        onDoneClick = {}
    )
}

/**
 * Renders one row in its checked state.
 */
@Preview(showBackground = true)
@Composable
fun PreviewLanguageItem() {
    LanguageItem(
        language = LanguageOption("English", "en"),
        selected = true,
        onClick = {}
    )
}

@Preview(showBackground = true)
@Composable
fun PreviewLanguageStartScreen() {
    // Names are written in their own scripts and paired with two-letter codes. The "en" row
    // appears checked only when the preview's default locale language is "en".
    val sampleLanguages = listOf(
        LanguageOption("हिन्दी", "hi"),
        LanguageOption("English", "en"),
        LanguageOption("中文", "zh"),
        LanguageOption("Français", "fr"),
        LanguageOption("Deutsch", "de"),
        LanguageOption("Bahasa Indonesia", "id"),
        LanguageOption("Português", "pt"),
        LanguageOption("Español", "es"),
        LanguageOption("日本語", "ja"),
        LanguageOption("Русский", "ru")
    )

    // No-op callbacks, so tapping in the preview changes only the local selection.
    LanguageStartScreen(
        languages = sampleLanguages,
        onDoneClick = {},
        onBackClick = {}
    )
}

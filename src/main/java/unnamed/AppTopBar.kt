/*
 * A stateless Material 3 top bar. Every colour and both click handlers come from the caller, so
 * the screen that uses it keeps all the state.
 */
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/** A tool screen's top bar: back, the title, and one text action such as Save. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppTopBar(
    title: String,
    onBackClick: () -> Unit,
    trailingText: String,
    onTrailingClick: () -> Unit,
    containerColor: Color,
    contentColor: Color,
    actionColor: Color
) {
    // TopAppBar is an experimental Material 3 API, hence the opt-in.
    TopAppBar(
        title = { Text(text = title, color = contentColor, fontWeight = FontWeight.Bold, maxLines = 1) },
        navigationIcon = {
            IconButton(onClick = onBackClick) {
                // With a null contentDescription, accessibility services do not announce the icon.
                Icon(imageVector = Icons.Default.ArrowBack, contentDescription = null, tint = contentColor)
            }
        },
        actions = {
            TextButton(onClick = onTrailingClick) {
                // actionColor is kept apart from contentColor so the action can stand out from the
                // title and back icon.
                Text(text = trailingText, color = actionColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = containerColor)
    )
}

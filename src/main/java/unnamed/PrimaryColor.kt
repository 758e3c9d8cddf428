package unnamed

import androidx.compose.ui.graphics.Color

/** The fill of the main buttons (play, add); white icons stay readable on it. */
val PrimaryColor = Color(0xFF017699)

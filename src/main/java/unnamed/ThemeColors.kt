/*
 * Gives Material 3 color scheme key tokens app-level names. The suppressions let this file
 * reference the library's tokens and expose them publicly.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PROPERTY_TYPE")

package unnamed

import androidx.compose.material3.tokens.ColorSchemeKeyTokens as ColorSchemeToken
import androidx.compose.material3.tokens.ColorSchemeKeyTokens as ThemeColorTokens

public object ThemeColors {
    // Primary colors
    public val primaryColor: ColorSchemeToken = ThemeColorTokens.Primary
    
    // Surface colors
    public val surfaceColor: ColorSchemeToken = ThemeColorTokens.Surface

    // Background colors
    public val backgroundColor: ColorSchemeToken = ThemeColorTokens.Background

    /**
     * The secondary and tertiary entries map directly to the tokens of the same name.
     */
    public val secondaryColor: ColorSchemeToken = ThemeColorTokens.Secondary

    public val tertiaryColor: ColorSchemeToken = ThemeColorTokens.Tertiary
}

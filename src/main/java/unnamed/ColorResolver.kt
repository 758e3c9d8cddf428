/*
 * Turns color strings into Compose Color values. parseHexColor expands 3-, 4-, 6- or 8-digit hex
 * into an alpha-first number, parseColorString also accepts a light|dark pair and picks one by
 * mode, and resolveColor returns white on any failure.
 */
package unnamed

import androidx.compose.ui.graphics.Color

public fun parseHexColor(hexString: String): Color {
    var hex = hexString.removePrefix("#")
    if (hex.length == 3) {
        // Each digit is doubled and opaque alpha is put in front, so "#F0A" becomes FFFF00AA.
        hex = "FF${hex[0]}${hex[0]}${hex[1]}${hex[1]}${hex[2]}${hex[2]}"
        return Color(hex.toLong(16))
    } else if (hex.length == 6) {
        hex = "FF$hex"
        return Color(hex.toLong(16))
    } else if (hex.length == 8) {
        // Eight digits are used as given, so the first pair is alpha.
        return Color(hex.toLong(16))
    } else if (hex.length == 4) {
        // Short form: each of the four digits is doubled
        val r = "${hex[0]}${hex[0]}"
        val g = "${hex[1]}${hex[1]}"
        val b = "${hex[2]}${hex[2]}"
        val a = "${hex[3]}${hex[3]}"
        // Color(Long) reads the alpha first.
        hex = "$a$r$g$b"
        return Color(hex.toLong(16))
    }
    throw IllegalArgumentException("Invalid hex color format: $hexString")
}

public fun resolveColor(colorString: String, isDarkMode: Boolean): Color {
    return runCatching {
        // Non-hex digits make toLong throw, and that is handled here like any format error.
        parseColorString(colorString, isDarkMode)
    }.onFailure {
        println("Failed to resolve color: $colorString")
    }.getOrDefault(Color.White)
}

public fun parseColorString(colorString: String, isDarkMode: Boolean): Color {
    // Check if it's a dual color (COLOR|COLOR format)
    if (colorString.startsWith("#") && colorString.contains("|")) {
        val parts = colorString.split("|")
        if (parts.size != 2) {
            throw IllegalArgumentException("Invalid dual color format (expected #COLOR|#COLOR): $colorString")
        }
        
        // Both halves are parsed before one is chosen, so a bad dark half fails even in light
        // mode. The second half may leave out "#", since removePrefix allows for that.
        val lightColor = parseHexColor(parts[0])
        val darkColor = parseHexColor(parts[1])
        
        return if (isDarkMode) darkColor else lightColor
    } else if (colorString.startsWith("#")) {
        // Single hex color
        return parseHexColor(colorString)
    }
    
    throw IllegalArgumentException("Invalid color format: $colorString")
}

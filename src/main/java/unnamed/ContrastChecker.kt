/*
 * Checks that theme colors meet minimum contrast ratios and throws when a pair falls short.
 * requireContrast resolves a content color, a background color and an optional content alpha from
 * the context's theme, picks the required ratio from the content kind, and passes them to
 * contrastRatio. contrastRatio blends the content over the background and compares luminances
 * through the companion helpers. verifyThemeContrast runs a fixed list of such checks, and both
 * failed resolutions and low ratios surface as exceptions whose messages carry attribute names
 * found by reflection.
 */
package unnamed

import android.content.Context
import android.util.TypedValue
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.telriro.premiumhelper.e.d
import com.telriro.premiumhelper.e.f
import kotlin.math.max
import kotlin.math.min

class ContrastChecker {

    companion object {
        @JvmStatic
        fun splitRgb(color: Int): Triple<Double, Double, Double> {
            val r = ((color shr 16) and 0xFF) / 255.0
            val g = ((color shr 8) and 0xFF) / 255.0
            val b = (color and 0xFF) / 255.0
            return Triple(r, g, b)
        }

        @JvmStatic
        fun linearizeChannel(c: Double): Double {
            // Expects a channel in 0..1; below the threshold the curve is linear, so 0.02 maps to
            // about 0.00155, and above it the power curve applies.
            if (c <= 0.03928) {
                return c / 12.92
            } else {
                return Math.pow((c + 0.055) / 1.055, 2.4)
            }
        }

        @JvmStatic
        fun relativeLuminance(r: Double, g: Double, b: Double): Double {
            val rLin = linearizeChannel(r)
            val gLin = linearizeChannel(g)
            val bLin = linearizeChannel(b)

            // Weights the linearized channels so green counts most; pure white gives 1.0 and pure
            // black 0.0.
            return 0.2126 * rLin + 0.7152 * gLin + 0.0722 * bLin
        }
    }

    fun requireContrast(
        context: Context,
        contentColorAttr: Int,
        backgroundColorAttr: Int,
        contentAlphaAttr: Int? = null,
        contentType: ContentKind = ContentKind.NORMAL_TEXT
    ) {
        // Normal text needs 4.5:1, while large text and non-text UI need 3:1.
        val requiredRatio = when (contentType) {
            ContentKind.NORMAL_TEXT -> 4.5
            ContentKind.LARGE_TEXT -> 3.0
            ContentKind.NON_TEXT_UI -> 3.0
        }

        val contentColor = resolveColor(context, contentColorAttr)
        val backgroundColorDesired = resolveColor(context, backgroundColorAttr)
        // Without an alpha attribute the content is treated as fully opaque.
        val contentAlpha =
            if (contentAlphaAttr != null) resolveAlpha(context, contentAlphaAttr) else 1.0f

        // A transparent default background is checked against a fixed color instead
        val backgroundColor = if (backgroundColorDesired == 0 && backgroundColorAttr == d.ki) {
            // Only a color int of exactly 0 for attribute d.ki is replaced; any other background
            // attribute that resolves to 0 is checked as is.
            ContextCompat.getColor(context, f.uf)
        } else {
            backgroundColorDesired
        }

        val actualRatio = contrastRatio(
            contentColor,
            backgroundColor,
            contentAlpha
        )
        // The first failing pair throws, and the message carries the ratio, both attribute names
        // (null when no field matches) and the alpha used.
        if (actualRatio < requiredRatio) {
            throw IllegalStateException(
                "Contrast ratio $actualRatio too low between the content: " +
                        "${getAttributeName(contentColorAttr)} and the background: " +
                        "${getAttributeName(backgroundColorAttr)}." +
                        " Content alpha: $contentAlpha"
            )
        }
    }

    /**
     * Runs eight checks in order and stops at the first exception, so later pairs go unchecked
     * until the earlier ones pass.
     */
    fun verifyThemeContrast(context: AppCompatActivity) {
        requireContrast(context, d.mi, d.ki, contentType = ContentKind.NORMAL_TEXT)

        requireContrast(context, d.hi, d.gi, d.ii, contentType = ContentKind.NON_TEXT_UI)

        requireContrast(context, d.oi, d.gi, contentType = ContentKind.NON_TEXT_UI)

        requireContrast(context, d.pi, d.gi, contentType = ContentKind.LARGE_TEXT)

        requireContrast(context, d.pi, d.gi, d.qi, contentType = ContentKind.NORMAL_TEXT)

        requireContrast(context, d.ni, d.gi, contentType = ContentKind.NON_TEXT_UI)

        requireContrast(context, d.pi, d.gi, contentType = ContentKind.NORMAL_TEXT)

        requireContrast(context, d.ji, d.gi, d.qi, contentType = ContentKind.LARGE_TEXT)
    }

    /**
     * Only the foreground is blended, and the background's alpha bits are ignored. White at alpha
     * 0.5 over black blends to 0.5 per channel with luminance about 0.214, so the ratio is (0.214
     * + 0.05) / (0 + 0.05), about 5.3. The 0.05 offsets keep the result finite for black and bound
     * it between 1 and 21.
     */
    fun contrastRatio(foregroundColor: Int, backgroundColor: Int, foregroundAlpha: Float): Double {
        val (r1, g1, b1) = splitRgb(foregroundColor)
        val (r2, g2, b2) = splitRgb(backgroundColor)

        // Blend foreground over background using alpha
        val r = r1 * foregroundAlpha + r2 * (1 - foregroundAlpha)
        val g = g1 * foregroundAlpha + g2 * (1 - foregroundAlpha)
        val b = b1 * foregroundAlpha + b2 * (1 - foregroundAlpha)

        val luminance1 = relativeLuminance(r, g, b)
        val luminance2 = relativeLuminance(r2, g2, b2)

        val brighter = max(luminance1, luminance2)
        val darker = min(luminance1, luminance2)

        return (brighter + 0.05) / (darker + 0.05)
    }

    enum class ContentKind {
        NORMAL_TEXT,
        LARGE_TEXT,
        NON_TEXT_UI
    }

    /**
     * Scans the public fields of d by reflection, reading each with a null receiver, and returns
     * the name of the first whose int value equals the id, or null when none matches; it serves
     * only the exception messages.
     */
    fun getAttributeName(attrResId: Int): String? {
        val fields = d::class.java.fields
        for (field in fields) {
            if (field.getInt(null) == attrResId) {
                return field.name
            }
        }
        return null
    }

    fun resolveColor(context: Context, attrResId: Int): Int {
        val typedValue = TypedValue()
        val theme = context.theme
        // Resolves references through the theme, and a missing attribute throws instead of falling
        // back to a default.
        val found = theme.resolveAttribute(attrResId, typedValue, true)
        if (!found) {
            throw IllegalArgumentException(
                "Attribute not found in theme: ${getAttributeName(attrResId)}"
            )
        }

        // When the resolved value came from a resource, the color is loaded from resources;
        // otherwise the raw data is taken as the color int.
        return if (typedValue.resourceId != 0) {
            context.resources.getColor(typedValue.resourceId)
        } else {
            typedValue.data
        }
    }

    fun resolveAlpha(context: Context, attrResId: Int): Float {
        val typedValue = TypedValue()
        val theme = context.theme
        val found = theme.resolveAttribute(attrResId, typedValue, true)
        if (!found) {
            throw IllegalArgumentException(
                "Attribute not found in theme: ${getAttributeName(attrResId)}"
            )
        }

        // Integers are returned unchanged, so an integer 1 yields 1.0, while fractions use base 1
        // for both forms, so 50% gives 0.5; dimensions and other types throw.
        return when (typedValue.type) {
            TypedValue.TYPE_INT_DEC, TypedValue.TYPE_INT_HEX -> typedValue.data.toFloat()
            TypedValue.TYPE_FLOAT -> typedValue.float
            TypedValue.TYPE_FRACTION -> typedValue.getFraction(1f, 1f) // interpret relative to 1
            TypedValue.TYPE_DIMENSION -> throw IllegalArgumentException(
                "Attribute is dimension; expected fraction or float."
            )

            else -> throw IllegalArgumentException(
                "Unsupported type for opacity: ${typedValue.type}"
            )
        }
    }
}

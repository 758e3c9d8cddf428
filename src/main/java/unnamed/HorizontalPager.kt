/*
 * Builds a swipeable page carousel from a loosely typed component map. Each entry of "children"
 * becomes one page, rendered through DynamicComponent. An optional "indicator" map adds a row of
 * dots beneath the pages. Every setting is read through resolveValue, which fills in defaults,
 * expands "{name}" placeholders from the map's "variables" entry and coerces numbers to the
 * requested type. The pager and the dot row share one PagerState, so the active dot follows the
 * pager's current page and each dot animates its color and scale when that page changes.
 */
package unnamed

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Gets the number of pages from a list of child definitions.
 */
private fun getPageCount(children: List<Map<String, Any?>>?): Int = children?.size ?: 0

/**
 * Reads [key] from the map. A value written as "{name}" is looked up in the "variables" entry,
 * numbers are converted to the requested type, and [default] is used when nothing fits.
 */
@Suppress("UNCHECKED_CAST")
private inline fun <reified T : Any> Map<String, Any?>.resolveValue(key: String, default: T?): T? {
    // A failed lookup is printed and treated as null rather than thrown.
    var raw: Any? = runCatching { this[key] }
        .onFailure { println("Error: ${it.message} - $key") }
        .getOrNull()
    // Only a missing key takes the default here; a key present with an explicit null stays null
    // until the conversion step below falls back to the default.
    if (raw == null && !containsKey(key)) {
        raw = default
    }
    // Only a whole-value placeholder is expanded: "{accent}" passes the name "accent" to
    // resolveVariable, while "a{b}" is kept as written.
    val value = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
        val name = raw.substring(1, raw.length - 1)
        // Names containing "#" cast "variables" with no fallback; other names fall back to an
        // empty map when "variables" is missing or not a map.
        if (name.contains("#")) {
            resolveVariable(this["variables"] as Map<String, Any?>, name)
        } else {
            resolveVariable(this["variables"] as? Map<String, Any?> ?: emptyMap(), name)
        }
    } else {
        raw
    }
    // Numbers are converted to the requested type, so a dotSize written as 10.0 becomes the Int 10
    // and a scale written as 2 becomes 2.0f; any other mismatch fails the safe cast and yields
    // default.
    val converted = when (T::class) {
        Float::class -> if (value is Number) value.toFloat() as T else value as? T
        Double::class -> if (value is Number) value.toDouble() as T else value as? T
        Int::class -> if (value is Number) value.toInt() as T else value as? T
        Long::class -> if (value is Number) value.toLong() as T else value as? T
        else -> value as? T
    } ?: default
    // The result goes through replaceVariables, with the flag set only for keys beginning with
    // "gradient".
    return converted?.let { replaceVariables(it, this, key.startsWith("gradient")) } as T?
}

/**
 * Composable that renders a horizontal pager from a component map.
 */
@Composable
fun HorizontalPager(
    componentMap: Map<String, Any?>,
    modifier: Modifier = Modifier
) {
    // A missing "children" entry gives an empty list, which means zero pages and no dots.
    val children = componentMap.resolveValue<List<Map<String, Any>>>("children", emptyList()) as List<Map<String, Any>>

    val indicator = componentMap.resolveValue<Map<String, Any?>>("indicator", null)

    // The page count is read from the same list that PageContent indexes, so the pager and its
    // content agree on the number of pages.
    val pagerState = rememberPagerState(
        pageCount = { getPageCount(children) }
    )

    Column(
        modifier = modifier.applyModifiers(componentMap),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HorizontalPager(
            state = pagerState
        ) { pageIndex ->
            PageContent(children, pageIndex)
        }

        indicator?.let { indicatorMap ->
            val indicatorType = indicatorMap.resolveValue("type", "") as String

            // Any indicator type other than "Dots", including a missing one (default ""), draws
            // nothing.
            if (indicatorType == "Dots") {
                val isDarkTheme = isSystemInDarkTheme()
                val activeDotColorStr = indicatorMap.resolveValue<String>("activeDotColor", null)
                val inactiveDotColorStr = indicatorMap.resolveValue<String>("inactiveDotColor", null)
                val dotSize = indicatorMap.resolveValue("dotSize", 8) as Int
                val indicatorSpacing = indicatorMap.resolveValue("spacing", 8) as Int
                val activeDotScale = indicatorMap.resolveValue("activeDotScale", 1.3f) as Float

                // Absent colors fall back to black for the active dot and gray for the others;
                // present strings are parsed with the system dark-theme flag.
                val activeColor = activeDotColorStr?.let { parseColor(it, isDarkTheme) } ?: Color.Black
                val inactiveColor = inactiveDotColorStr?.let { parseColor(it, isDarkTheme) } ?: Color.Gray

                HorizontalPagerIndicator(
                    pagerState = pagerState,
                    pageCount = children.size,
                    activeDotColor = activeColor,
                    inactiveDotColor = inactiveColor,
                    spacing = indicatorSpacing.dp,
                    dotSize = dotSize.dp,
                    activeDotScale = activeDotScale,
                    modifier = Modifier.applyModifiers(indicatorMap)
                )
            }
        }
    }
}

/**
 * Renders the content for a specific page.
 */
@Composable
private fun PageContent(
    children: List<Map<String, Any?>>?,
    pageIndex: Int
) {
    // The early return covers only a null list; the index is expected to fall inside the list
    // because the pager's count comes from its size.
    val childDef = children?.get(pageIndex) ?: return
    DynamicComponent(childDef)
}

/**
 * Renders a dot indicator for the pager.
 */
@Composable
fun HorizontalPagerIndicator(
    pagerState: PagerState,
    pageCount: Int,
    activeDotColor: Color,
    inactiveDotColor: Color,
    spacing: Dp = 8.dp,
    dotSize: Dp = 8.dp,
    activeDotScale: Float = 1f,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center
    ) {
        // Exactly one dot is active: the one whose index equals pagerState.currentPage.
        repeat(pageCount) { index ->
            val isActive = pagerState.currentPage == index

            // A spacer goes before every dot except the first, so 3 pages draw dot, gap, dot, gap,
            // dot.
            if (index != 0 && index != pageCount) {
                Spacer(modifier = Modifier.size(spacing))
            }

            IndicatorDot(
                dotSize = dotSize,
                isActive = isActive,
                activeColor = activeDotColor,
                inactiveColor = inactiveDotColor,
                activeDotScale = activeDotScale
            )
        }
    }
}

/**
 * Renders an individual dot in the indicator.
 */
@Composable
fun IndicatorDot(
    dotSize: Dp,
    isActive: Boolean,
    activeColor: Color,
    inactiveColor: Color,
    activeDotScale: Float
) {
    // Both values animate toward their targets, so a page change fades the color and resizes the
    // dot instead of switching at once.
    val color = animateColorAsState(
        targetValue = if (isActive) activeColor else inactiveColor
    )
    val scale = animateFloatAsState(
        targetValue = if (isActive) activeDotScale else 1f
    )

    // Scale comes after size, so it changes only the drawn circle and not the layout slot: with
    // dotSize 8 and activeDotScale 1.3, the active dot draws about 10.4dp wide inside an 8dp slot.
    Box(
        modifier = Modifier
            .size(dotSize)
            .scale(scale.value)
            .background(color.value, CircleShape)
    )
}

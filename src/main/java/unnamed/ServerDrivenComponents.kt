/*
 * Compose renderers for server-driven components, each reading a component map of plain values and
 * turning its keys into a Material Text, Button, Spacer or Box. Values they share travel through
 * composition locals: the layout's variables, the dark-theme flag used when colours are parsed,
 * the callback that button actions go to, and a layout scope. applyModifiers turns a component's
 * "modifier" map into a Compose modifier chain, and buttons and boxes render their "children" list
 * by passing each child map to DynamicComponent. PremiumJsonContent fills "{price}" from a mockup
 * map and sends the "close" and "purchase" actions to its two callbacks.
 */
package unnamed

import android.app.Activity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** What every server-driven component is merged with: {"variables": all the layout's variables}. */
val LocalVariables = compositionLocalOf<Map<String, Any?>> { mapOf("variables" to emptyMap<String, Any?>()) }

/** Forces light (false) or dark (true) colours; null follows the system. */
val LocalDarkThemeOverride = compositionLocalOf<Boolean?> { null }
/**
 * Chooses the dark half of a colour when parsing it; applyModifiers, DynamicText and DynamicButton
 * read it, and it defaults to false.
 */
val LocalIsDarkTheme = compositionLocalOf { false }

/** Takes a button's "onClick" action name. */
val LocalServerDrivenAction = compositionLocalOf<(String) -> Unit> { {} }

/** The Column or Row scope that a component's children are laid out in. */
val LocalColumnScope = compositionLocalOf<Any?> { null }

/**
 * Wraps the variables as {"variables": variables}, the same shape as LocalVariables' default, so
 * readers below find the same key with or without a provider above them.
 */
object VariablesProvider {
    @Composable
    fun Provide(variables: Map<String, Any?>, content: @Composable () -> Unit) =
        CompositionLocalProvider(LocalVariables provides mapOf("variables" to variables), content)
}

/**
 * Holds a layout scope untyped; the private constructor leaves from() as the way to build one.
 */
class ScopedModifier private constructor(val scope: Any) {
    companion object {
        fun from(scope: Any) = ScopedModifier(scope)
    }
}

/**
 * The scope is visible through LocalColumnScope only inside content.
 */
@Composable
fun ScopedContainer(scoped: ScopedModifier, content: @Composable () -> Unit) =
    CompositionLocalProvider(LocalColumnScope provides scoped.scope, content)

/** Hands the component's variables on to the maps inside value (see withVariables). */
@Suppress("UNCHECKED_CAST")
fun <T> replaceVariables(value: T, componentMap: Map<String, Any?>, debugging: Boolean = false): T =
    if (value == null) value else withVariables<Any?>(value, componentMap, debugging) as T

/** A hex or "#light|#dark" colour; null when it can't be read. */
fun parseColor(color: String, isDarkMode: Boolean = false): Color? =
    runCatching { parseColorString(color, isDarkMode) }.getOrNull()

/**
 * Only numbers convert, so 16 gives 16.dp and 12.5 gives 12.5.dp, while a string such as "16"
 * gives null and its key is ignored.
 */
private fun Any?.toDp(): Dp? = (this as? Number)?.toFloat()?.dp

/** The component's "modifier" map: fill, size, background colour and padding, in that order. */
@Suppress("UNCHECKED_CAST")
@Composable
fun Modifier.applyModifiers(componentMap: Map<String, Any?>): Modifier {
    // A component without a "modifier" map keeps the incoming modifier unchanged.
    val m = componentMap["modifier"] as? Map<String, Any?> ?: return this
    var result = this
    // Modifiers apply in chain order, so fill and size come before the background and the
    // background covers the sized area; padding comes after the background and therefore lies
    // inside the coloured area.
    if (m["fillMaxSize"] == true) result = result.fillMaxSize()
    if (m["fillMaxWidth"] == true) result = result.fillMaxWidth()
    if (m["fillMaxHeight"] == true) result = result.fillMaxHeight()
    m["size"].toDp()?.let { result = result.size(it) }
    m["width"].toDp()?.let { result = result.width(it) }
    m["height"].toDp()?.let { result = result.height(it) }
    // "background" may be a bare string or a map holding "color"; a map without "color" fails the
    // String cast, and then no background is drawn.
    val background = m["background"].let { (it as? Map<String, Any?>)?.get("color") ?: it } as? String
    // An unreadable colour gives null from parseColor and is skipped.
    background?.let { parseColor(it, LocalIsDarkTheme.current) }?.let { result = result.background(it) }
    (m["padding"] as? Map<String, Any?>)?.let { p ->
        val all = p["all"].toDp() ?: 0.dp
        val horizontal = p["horizontal"].toDp() ?: all
        val vertical = p["vertical"].toDp() ?: all
        result = result.padding(
            PaddingValues(p["start"].toDp() ?: horizontal, p["top"].toDp() ?: vertical, p["end"].toDp() ?: horizontal, p["bottom"].toDp() ?: vertical)
        )
    }
    return result
}

/** "verticalScroll" and "horizontalScroll" of the component's modifier map. */
fun Modifier.applyScroll(componentMap: Map<String, Any?>, vertical: () -> ScrollState, horizontal: () -> ScrollState): Modifier {
    // The scroll states come from lambdas that are called only when their flag is exactly true.
    val m = componentMap["modifier"] as? Map<*, *> ?: return this
    var result = this
    if (m["verticalScroll"] == true) result = result.verticalScroll(vertical())
    if (m["horizontalScroll"] == true) result = result.horizontalScroll(horizontal())
    return result
}

/**
 * Anything under "children" other than a list of maps gives an empty list, and the component's
 * variables are handed on to each child.
 */
@Suppress("UNCHECKED_CAST")
private fun Map<String, Any?>.children(): List<Map<String, Any?>> =
    replaceVariables(resolveVariable<Any?, Any?>("children", emptyList<Any>()) as? List<Map<String, Any?>> ?: emptyList(), this)

@Composable
fun DynamicText(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    // A null result falls through the elvis chain below to "".
    val content = componentMap.resolveVariable<Any?, Any?>("content", "")
    // A features table hands each of its values on as {"value": ...}.
    val text = ((content as? Map<*, *>)?.get("value") ?: content)?.toString() ?: ""
    // Colour and fontSize go through resolveVariable, but the style keys below are read raw; an
    // unreadable colour becomes Color.Unspecified.
    val color = componentMap.resolveVariable<Any?, String?>("color", null)?.let { parseColor(it, LocalIsDarkTheme.current) }
    // Only a number becomes a size in sp; anything else leaves the size Unspecified.
    val fontSize = (componentMap.resolveVariable<Any?, Any?>("fontSize", null) as? Number)?.toFloat()?.sp
    // Only these five names are recognised; any other value gives null, which leaves the text
    // style's weight.
    val fontWeight = when (componentMap["fontWeight"]) {
        "Light" -> FontWeight.Light
        "Medium" -> FontWeight.Medium
        "SemiBold" -> FontWeight.SemiBold
        "Bold" -> FontWeight.Bold
        "Normal" -> FontWeight.Normal
        else -> null
    }
    // Unknown or absent values give null, leaving alignment to the text style.
    val textAlign = when (componentMap["textAlign"]) {
        "Center" -> TextAlign.Center
        "End" -> TextAlign.End
        "Start" -> TextAlign.Start
        else -> null
    }
    // A non-numeric "maxLines" means Int.MAX_VALUE, that is, no limit; "fontStyle" has an effect
    // only when it is "Italic".
    Text(
        text = text,
        modifier = modifier.applyModifiers(componentMap),
        color = color ?: Color.Unspecified,
        fontSize = fontSize ?: TextUnit.Unspecified,
        fontWeight = fontWeight,
        fontStyle = if (componentMap["fontStyle"] == "Italic") FontStyle.Italic else null,
        textDecoration = when (componentMap["textDecoration"]) {
            "Underline" -> TextDecoration.Underline
            "LineThrough" -> TextDecoration.LineThrough
            else -> null
        },
        textAlign = textAlign,
        maxLines = (componentMap["maxLines"] as? Number)?.toInt() ?: Int.MAX_VALUE,
    )
}

/** A button whose "onClick" names the action it starts, e.g. "purchase" or "close". */
@Composable
fun DynamicButton(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    // The default of LocalServerDrivenAction does nothing, so clicks outside a provider are
    // dropped.
    val onAction = LocalServerDrivenAction.current
    // Without "onClick" the button still reports the empty action name "".
    val action = componentMap.resolveVariable<Any?, String>("onClick", "")
    val dark = LocalIsDarkTheme.current
    val background = componentMap.resolveVariable<Any?, String?>("backgroundColor", null)?.let { parseColor(it, dark) }
    val content = componentMap.resolveVariable<Any?, String?>("contentColor", null)?.let { parseColor(it, dark) }
    // A numeric radius is read in dp; without one the button keeps ButtonDefaults.shape, and
    // "enabled" disables only when it is exactly false.
    val corner = (componentMap["cornerRadius"] as? Number)?.toFloat()
    Button(
        onClick = { onAction(action) },
        modifier = modifier.applyModifiers(componentMap),
        enabled = componentMap["enabled"] != false,
        shape = corner?.let { RoundedCornerShape(it.dp) } ?: ButtonDefaults.shape,
        colors = ButtonDefaults.buttonColors(
            containerColor = background ?: Color.Unspecified,
            contentColor = content ?: Color.Unspecified,
        ),
    ) {
        // The button's content is only its children, so a button map without "children" shows an
        // empty button.
        componentMap.children().forEach { DynamicComponent(it) }
    }
}

@Composable
fun DynamicSpacer(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    // The spacer's size comes only from the modifier map; without size, fill or padding keys it
    // takes no space.
    Spacer(modifier.applyModifiers(componentMap))
}

@Composable
fun DynamicBox(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
    // Only these four names are read; any other value falls back to TopStart.
    val alignment = when (componentMap["contentAlignment"]) {
        "Center" -> Alignment.Center
        "TopEnd" -> Alignment.TopEnd
        "BottomCenter" -> Alignment.BottomCenter
        "TopCenter" -> Alignment.TopCenter
        else -> Alignment.TopStart
    }
    // The children are stacked in list order, so later ones draw over earlier ones.
    Box(modifier.applyModifiers(componentMap), contentAlignment = alignment) {
        componentMap.children().forEach { DynamicComponent(it) }
    }
}

/** One row of a features table: premium-only rows show the unsupported icon under basic. */
data class FeatureItem(val name: String, val isPro: Boolean, val iconUrl: String)

data class FeaturesList(val features: List<FeatureItem>)

/** What a feature row's children read as "params". */
data class FeatureParams(val values: Map<String, String>)

/**
 * The server-driven paywall: the layout with the offer's price as "{price}". A button whose
 * "onClick" is "close" closes it, and "purchase" buys the offer.
 */
@Composable
fun PremiumJsonContent(
    layoutWithVariables: LayoutWithVariables,
    priceText: String,
    onCloseButtonClick: () -> Unit,
    onCtaButtonClick: (activity: Activity) -> Unit,
) {
    /**
     * LocalActivity can be null, and then "purchase" does nothing.
     */
    val activity = LocalActivity.current
    /**
     * Any action other than "close" and "purchase" is ignored.
     */
    DynamicLayoutWithVariables(
        layoutWithVariables,
        mockups = mapOf("price" to priceText),
        context = Modifier.fillMaxSize(),
    ) { action ->
        when (action) {
            "close" -> onCloseButtonClick()
            "purchase" -> activity?.let(onCtaButtonClick)
        }
    }
}

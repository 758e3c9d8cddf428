/*
 * Renders a two-column feature comparison table from a loosely typed component map. The
 * map-reading overload uses readVariable to pull the feature list, the paddings and the optional
 * header, icon and child component maps, then turns them into FeatureItem values and composable
 * slots for the layout overload. The layout overload anchors the basic header to the parent, ties
 * a spacer and the premium header to it, and stacks one row per feature below the premium header.
 * Each row is followed by a premium icon box and a basic icon box, both tied to that row.
 * convertValue coerces raw values so that numeric settings arrive in the requested type.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout

/**
 * Adapts a component map to the layout overload. When keys are missing, defaults apply: an empty
 * feature list leaves only the headers, zero paddings remove the gaps, and an absent header or
 * icon map leaves its slot empty.
 */
@Composable
fun FeaturesTable(
    componentMap: Map<String, Any?>,
    modifier: Modifier = Modifier,
) {
    // readVariable returns Any?, so each read is cast to its expected type. The non-null casts
    // depend on non-null defaults such as emptyList() and 0.
    val featureList = componentMap.readVariable<List<Map<String, Any>>>("featureList", emptyList())
        as List<Map<String, Any>>

    // Entries without a name are skipped
    val featuresList = featureList
        .filter { item -> !(item.readVariable<String>("name", "") as String).isBlank() }
        .map { item ->
            FeatureItem(
                item.readVariable<String>("name", "") as String,
                item.readVariable<Boolean>("isPro", false) as Boolean,
                item.readVariable<String>("iconUrl", "") as String
            )
        }
    // Paddings are plain numbers used as dp. A JSON value of 8.0 becomes 8 through convertValue,
    // and 8.9 is truncated to 8.
    val paddingBetweenHeaderAndFeatures =
        componentMap.readVariable<Int>("paddingBetweenHeaderAndFeatures", 0) as Int
    val paddingBetweenFeatures = componentMap.readVariable<Int>("paddingBetweenFeatures", 0) as Int
    val paddingBetweenPremiumBasic = componentMap.readVariable<Int>("paddingBetweenPremiumBasic", 0) as Int
    // A null default makes these values nullable. When the key is missing or its value is not a
    // map, the matching slot renders nothing.
    val premiumHeader = componentMap.readVariable<Map<String, Any?>>("premiumHeader", null) as Map<String, Any?>?
    val basicHeader = componentMap.readVariable<Map<String, Any?>>("basicHeader", null) as Map<String, Any?>?
    val supportedIcon = componentMap.readVariable<Map<String, Any?>>("supportedIcon", null) as Map<String, Any?>?
    val unSupportedIcon =
        componentMap.readVariable<Map<String, Any?>>("unSupportedIcon", null) as Map<String, Any?>?
    val featureChildren = componentMap.readVariable<List<Map<String, Any>>>("featureChildren", emptyList())
        as List<Map<String, Any>>

    FeaturesTable(
        featureList = FeaturesList(featuresList),
        paddingHeader = paddingBetweenHeaderAndFeatures.dp,
        paddingFeatures = paddingBetweenFeatures.dp,
        paddingPremium = paddingBetweenPremiumBasic.dp,
        feature = { params ->
            // Each feature value is exposed to the children as "params.<key>.value"
            val values = params.values.mapValues { mapOf("value" to (it.value as Any)) }
            featureChildren.forEach { child ->
                val variables = LocalVariables.current["variables"] as Map<String, Map<String, Any>>
                // The current variables are extended with "params" rather than replaced, and any
                // existing "params" entry is overwritten by the + operator. For example, a feature
                // named Wi-Fi gives params = {name: {value: "Wi-Fi"}, isPro: {value: "true"},
                // ...}.
                VariablesProvider.Provide(variables + ("params" to values)) {
                    DynamicComponent(child)
                }
            }
        },
        premiumHeader = {
            if (premiumHeader != null) {
                DynamicComponent(premiumHeader)
            }
        },
        basicHeader = {
            if (basicHeader != null) {
                DynamicComponent(basicHeader)
            }
        },
        supportedIcon = {
            if (supportedIcon != null) {
                DynamicComponent(supportedIcon)
            }
        },
        unSupportedIcon = {
            if (unSupportedIcon != null) {
                DynamicComponent(unSupportedIcon)
            }
        },
        modifier = modifier.applyModifiers(componentMap)
    )
}

/**
 * Lays out the headers, the feature rows and the two icon columns in one ConstraintLayout, filling
 * the available width.
 */
@Composable
fun FeaturesTable(
    featureList: FeaturesList,
    paddingHeader: Dp,
    paddingFeatures: Dp,
    paddingPremium: Dp,
    feature: @Composable RowScope.(FeatureParams) -> Unit,
    premiumHeader: @Composable BoxScope.() -> Unit,
    basicHeader: @Composable BoxScope.() -> Unit,
    supportedIcon: @Composable BoxScope.() -> Unit,
    unSupportedIcon: @Composable BoxScope.() -> Unit,
    modifier: Modifier = Modifier,
) {
    ConstraintLayout(modifier = modifier.fillMaxWidth()) {
        // The three header refs depend on each other: the basic header is anchored to the parent,
        // the spacer of width paddingPremium is tied to the basic header, and the premium header
        // is linked to both.
        val (premiumHeaderRef, basicHeaderRef, spacerRef) = createRefs()

        Box(
            modifier = Modifier.constrainAs(premiumHeaderRef, LinkedAnchorsConstraint(spacerRef, basicHeaderRef)),
            content = premiumHeader
        )
        Spacer(
            modifier = Modifier
                .width(paddingPremium)
                .constrainAs(spacerRef, StartAnchorConstraint(basicHeaderRef))
        )
        Box(
            modifier = Modifier.constrainAs(basicHeaderRef, ParentAnchorConstraint),
            content = basicHeader
        )

        // Reference each row is placed below: the premium header for the first row, the previous row otherwise
        val rowTopRefs = MutableList(featureList.features.size) { createRef() }
        // Each rowTopRefs entry is set before its row is constrained. Index 0 is set in its own
        // iteration, and index i+1 is set by row i. With three features the list ends as
        // [premiumHeader, row0, row1].
        featureList.features.forEachIndexed { index, item ->
            val rowRef = createRef()
            if (index == 0) {
                rowTopRefs[index] = premiumHeaderRef
            }
            if (index != featureList.features.lastIndex) {
                rowTopRefs[index + 1] = rowRef
            }
            Row(
                modifier = Modifier.constrainAs(
                    rowRef,
                    ChainItemConstraint(premiumHeaderRef, rowTopRefs, index, paddingHeader, paddingFeatures),
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // featureList.features[index] is the same element as item.
                val featureItem = featureList.features[index]
                // Values reach the slot as strings, so isPro becomes "true" or "false".
                feature(
                    FeatureParams(
                        mapOf(
                            "name" to featureItem.name,
                            "iconUrl" to featureItem.iconUrl,
                            "isPro" to featureItem.isPro.toString()
                        )
                    )
                )
            }

            // Every row gets the supported icon in the premium column, constrained against the
            // premium header and the row.
            val premiumIconRef = createRef()
            Box(
                modifier = Modifier.constrainAs(premiumIconRef, FillBetweenConstraint(premiumHeaderRef, rowRef)),
                content = supportedIcon
            )

            // The basic column shows the unsupported icon only for pro features.
            val basicIconRef = createRef()
            Box(
                modifier = Modifier.constrainAs(basicIconRef, CenterBetweenConstraint(basicHeaderRef, rowRef)),
                content = if (item.isPro) unSupportedIcon else supportedIcon
            )
        }
    }
}

// Reads [key] from the map, resolving "{name}" placeholders against the map's "variables" and
// falling back to [default] when the key is absent or the value has another type.
private inline fun <reified T : Any> Map<String, Any?>.readVariable(key: String, default: T?): Any? {
    // A failing lookup is logged and then treated like a missing key.
    val read = runCatching { this[key] }
    read.exceptionOrNull()?.let { println("Error: ${it.message} - $key") }
    var raw = read.getOrNull()
    // A key that is present with a null value keeps null here, but convertValue(null) still falls
    // back to default below.
    if (raw == null && !containsKey(key)) {
        raw = default
    }
    // A whole-string placeholder such as "{accent}" is looked up by the name accent. Strings with
    // text outside the braces are converted as they are.
    val value = if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
        val name = raw.substring(1, raw.length - 1)
        // Names that contain # require "variables" to be a map, while other names fall back to an
        // empty map.
        val resolved = if (name.contains("#")) {
            resolveVariable(this["variables"] as Map<String, Any?>, name)
        } else {
            resolveVariable(this["variables"] as? Map<String, Any?> ?: emptyMap(), name)
        }
        // If the resolved value cannot be converted to T, default is used instead.
        convertValue<T>(resolved) ?: default
    } else {
        convertValue<T>(raw) ?: default
    }
    // With a null default and no usable value, the function returns null without calling
    // replaceVariables. The flag passed is true only for keys that start with "gradient".
    return value?.let { replaceVariables(it, this, key.startsWith("gradient")) }
}

// Numbers are converted to the requested numeric type; anything else must already have the type.
private inline fun <reified T : Any> convertValue(value: Any?): T? = when (T::class) {
    // Any Number is converted, so 2.7 read as Int gives 2. The string "2" is not a Number, so it
    // yields null.
    Float::class -> if (value is Number) value.toFloat() as T else value as? T
    Double::class -> if (value is Number) value.toDouble() as T else value as? T
    Int::class -> if (value is Number) value.toInt() as T else value as? T
    Long::class -> if (value is Number) value.toLong() as T else value as? T
    else -> value as? T
}

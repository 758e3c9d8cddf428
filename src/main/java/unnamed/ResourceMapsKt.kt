/*
 * Keeps one registry per resource kind (drawable, string, string array, plural string and font),
 * each a String-keyed map that is created on first access. The Res extension functions return each
 * map typed as a read-only Map. The same mutable instance stays behind that view, so anyone
 * holding the MutableMap changes what every reader sees.
 */
package unnamed

import java.util.LinkedHashMap

/**
 * Default lazy is synchronized, so concurrent first reads still build a single map. Each factory
 * returns an empty LinkedHashMap, which keeps keys in insertion order.
 */
private val drawableResources: Lazy<MutableMap<String, DrawableResource>> =
    lazy(::newDrawableResourceMap)

private val stringResources: Lazy<MutableMap<String, StringResource>> =
    lazy(::newStringResourceMap)

private val stringArrayResources: Lazy<MutableMap<String, StringArrayResource>> =
    lazy(::newStringArrayResourceMap)

private val pluralStringResources: Lazy<MutableMap<String, PluralStringResource>> =
    lazy(::newPluralStringResourceMap)

private val fontResources: Lazy<MutableMap<String, FontResource>> =
    lazy(::newFontResourceMap)

internal fun newDrawableResourceMap(): MutableMap<String, DrawableResource> =
    LinkedHashMap<String, DrawableResource>()

internal fun newStringResourceMap(): MutableMap<String, StringResource> =
    LinkedHashMap<String, StringResource>()

internal fun newStringArrayResourceMap(): MutableMap<String, StringArrayResource> =
    LinkedHashMap<String, StringArrayResource>()

internal fun newPluralStringResourceMap(): MutableMap<String, PluralStringResource> =
    LinkedHashMap<String, PluralStringResource>()

internal fun newFontResourceMap(): MutableMap<String, FontResource> =
    LinkedHashMap<String, FontResource>()

internal fun Res.getAllDrawableResources(): Map<String, DrawableResource> =
    drawableResources.value

internal fun Res.getAllFontResources(): Map<String, FontResource> =
    fontResources.value

internal fun Res.getAllPluralStringResources(): Map<String, PluralStringResource> =
    pluralStringResources.value

internal fun Res.getAllStringArrayResources(): Map<String, StringArrayResource> =
    stringArrayResources.value

internal fun Res.getAllStringResources(): Map<String, StringResource> =
    stringResources.value

// Stand-in for DivKit's serialization contracts (div-json): parsers, template parsers and
// resolvers, and the parsing context with its property-override flag.
package com.yandex.div.serialization

import org.json.JSONObject

open class ParsingContext(
    @JvmField val allowPropertyOverride: Boolean = true,
    @JvmField val logger: (Exception) -> Unit = {},
)

/** Nested templates may not let the data override their properties. */
fun ParsingContext.restrictPropertyOverride(): ParsingContext =
    if (!allowPropertyOverride) this else ParsingContext(false, logger)

interface Parser<D, T> {
    fun deserialize(context: ParsingContext, data: D): T
    fun serialize(context: ParsingContext, value: T): D
}

interface TemplateParser<D, T> {
    fun deserialize(context: ParsingContext, parent: T?, data: D): T
    fun serialize(context: ParsingContext, value: T): D
}

interface TemplateResolver<D, T, R> {
    fun resolve(context: ParsingContext, template: T, data: D): R
}

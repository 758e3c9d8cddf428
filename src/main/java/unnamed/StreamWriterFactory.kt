/*
 * Chooses which kotlinx.serialization JSON composer writes to the given writer, based on the Json
 * configuration. The file-wide suppressions and opt-in let it use the library's internal Composer
 * classes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_FUNCTION_RETURN_TYPE", "EXPOSED_PARAMETER_TYPE")
@file:OptIn(kotlinx.serialization.json.internal.JsonFriendModuleApi::class)

package unnamed

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.internal.Composer
import kotlinx.serialization.json.internal.ComposerWithPrettyPrint
import kotlinx.serialization.json.internal.InternalJsonWriter

/**
 * prettyPrint selects the indenting composer; otherwise a plain Composer writes to sb.
 */
fun create(sb: InternalJsonWriter, json: Json): Composer {
    return if (json.configuration.prettyPrint) ComposerWithPrettyPrint(sb, json) else Composer(sb)
}

// Stand-in for DivKit's com.yandex.div.json base types (div-json): the serializable and template
// contracts, the parsing environment and the parsing errors, with only the members this app calls.
package com.yandex.div.json

import com.yandex.div.serialization.ParsingContext
import org.json.JSONObject

interface JSONSerializable {
    fun writeToJSON(): JSONObject
}

interface JsonTemplate<T : Any> {
    fun resolve(env: ParsingEnvironment, data: JSONObject): T
}

/** The context a card is parsed in; [logger] receives the errors of optional fields. */
open class ParsingEnvironment(
    allowPropertyOverride: Boolean = true,
    logger: (Exception) -> Unit = {},
) : ParsingContext(allowPropertyOverride, logger)

enum class ParsingExceptionReason { MISSING_VALUE, INVALID_VALUE, TYPE_MISMATCH }

class ParsingException(
    val reason: ParsingExceptionReason,
    message: String,
    cause: Throwable? = null,
) : RuntimeException(message, cause)

fun missingValue(json: JSONObject, key: String) =
    ParsingException(ParsingExceptionReason.MISSING_VALUE, "Value for key '$key' is missing")

fun invalidValue(json: JSONObject, key: String, value: Any?, cause: Throwable? = null) =
    ParsingException(ParsingExceptionReason.INVALID_VALUE, "Value '$value' for key '$key' is not valid", cause)

fun typeMismatch(json: JSONObject, key: String, value: Any?, cause: Throwable? = null) =
    ParsingException(ParsingExceptionReason.TYPE_MISMATCH, "Value '$value' for key '$key' has wrong type", cause)

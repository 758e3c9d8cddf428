package unnamed

import android.annotation.SuppressLint

/**
 * Parses a transition from JSON5 content, falling back to an empty one when parsing fails.
 */
@SuppressLint("ComposableNaming")
fun parseJson5(content: String) : Transition {
    // Only JsonParseException is caught; any other parser exception reaches the caller.
    val json: ConstraintReference? = try {
                                    JsonParser.parse(content)
                                } catch (e : JsonParseException) {
                                    Logger.error("CML", "Error parsing JSON $e")
                                    null
                                }

    return if (json != null) TransitionImpl(json) else TransitionImpl.empty()
}

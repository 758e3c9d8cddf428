/*
 * Builds a ConstraintLayout Compose Transition from JSON5 text. The file-level suppressions allow
 * use of the library's internal TransitionImpl, and the opt-in covers its experimental motion API.
 * Input that cannot be parsed is logged and replaced by a transition built on an empty CLObject,
 * so callers always receive a Transition.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(androidx.constraintlayout.compose.ExperimentalMotionApi::class)

package unnamed

import androidx.constraintlayout.compose.Transition
import androidx.constraintlayout.compose.TransitionImpl
import androidx.constraintlayout.core.parser.CLObject
import androidx.constraintlayout.core.parser.CLParser
import androidx.constraintlayout.core.parser.CLParsingException

import android.annotation.SuppressLint

/**
 * Parses a transition from JSON5 content, falling back to an empty one when parsing fails.
 */
@SuppressLint("ComposableNaming")
fun parseJson5(content: String) : Transition {
    // Only CLParsingException is caught here; any other exception from the parser reaches the
    // caller.
    val json: CLObject? = try {
                                    CLParser.parse(content)
                                } catch (e : CLParsingException) {
                                    Logger.error("CML", "Error parsing JSON $e")
                                    null
                                }

    return if (json != null) TransitionImpl(json) else TransitionImpl(CLObject(CharArray(0)))
}

package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.saveable.Saver
import androidx.savedstate.serialization.SavedStateConfiguration
import androidx.savedstate.serialization.decodeFromSavedState
import androidx.savedstate.serialization.encodeToSavedState
import kotlinx.serialization.KSerializer
import kotlinx.serialization.serializer

/**
 * Remember the state produced by [init].
 * The state is only computed through [init] on first composition, after that the saved
 * instance is returned. It is preserved across saving and restoring by encoding and decoding
 * it with [serializer].
 *
 * It will be re-created through [init] if any of the [calculation] inputs changed.
 *
 * @param [calculation] the values used to produce an instance of [T]
 * @param [serializer] object that will encode and decode the [T] state
 * @param [configuration] configuration used when saving and loading; if no value is
 * provided, [SavedStateConfiguration.DEFAULT] is used.
 * @param [init] lambda function that will be called only when no saved state is available.
 */
@Composable
fun <T : Any> rememberSerializableState(
    vararg calculation: Any?,
    serializer: KSerializer<T>,
    configuration: SavedStateConfiguration? = SavedStateConfiguration.DEFAULT,
    init: () -> MutableState<T>,
): MutableState<T> {
    // The saver handles a T; rememberSaveable's stateSaver form saves and restores the holder.
    val listener = serializerSaver(serializer, configuration ?: SavedStateConfiguration.DEFAULT)
    // Spreading calculation passes each input as its own argument, so a change in any one of them
    // makes init run again instead of reusing the remembered instance.
    return rememberSaveable(
        *calculation,
        stateSaver = listener,
        key = null,
        init = init
    )
}

/**
 * Remember the state produced by [init], using the serializer for [T] taken from the
 * serializer module of [configuration].
 *
 * @param calculation the values used to produce an instance of [T]
 * @param configuration configuration used when saving and loading
 * @param init lambda function that will be called only when no saved state is available.
 */
@Composable
inline fun <reified T : Any> rememberSerializableState(
    vararg calculation: Any?,
    configuration: SavedStateConfiguration = SavedStateConfiguration.DEFAULT,
    noinline init: () -> MutableState<T>,
): MutableState<T> = rememberSerializableState(
    *calculation,
    serializer = configuration.serializersModule.serializer<T>(),
    configuration = configuration,
    init = init,
)

/**
 * Remember the value produced by [init].
 * The value is only computed through [init] on first composition, after that the saved
 * instance is returned. It is preserved across saving and restoring by encoding and decoding
 * it with [serializer].
 *
 * It will be re-created through [init] if any of the [calculation] inputs changed.
 *
 * @param calculation the values used to produce an instance of [T]
 * @param serializer object that will encode and decode the [T] value
 * @param configuration configuration used when saving and loading; if no value is
 * provided, [SavedStateConfiguration.DEFAULT] is used.
 * @param init lambda function that will be called only when no saved value is available.
 */
@Composable
fun <T : Any> rememberSerializableValue(
    vararg calculation: Any?,
    serializer: KSerializer<T>,
    configuration: SavedStateConfiguration? = SavedStateConfiguration.DEFAULT,
    init: () -> T,
): T {
    // Here T itself is remembered, so the serializer saver is used directly, with no state
    // wrapper.
    val listener = serializerSaver(serializer, configuration ?: SavedStateConfiguration.DEFAULT)
    // Inputs are spread as in rememberSerializableState, so any changed input re-creates the value
    // through init.
    return rememberSaveable(
        *calculation,
        saver = listener,
        key = null,
        init = init
    )
}

/**
 * Remember the value produced by [init], using the serializer for [T] taken from the
 * serializer module of [configuration].
 *
 * @param keys the values used to produce an instance of [T]
 * @param configuration configuration used when saving and loading
 * @param init Action which will be called to produce the value to remember
 */
@Composable
inline fun <reified T : Any> rememberSerializableValue(
    vararg keys: Any?,
    configuration: SavedStateConfiguration = SavedStateConfiguration.DEFAULT,
    noinline init: () -> T,
): T = rememberSerializableValue(
    *keys,
    serializer = configuration.serializersModule.serializer<T>(),
    configuration = configuration,
    init = init,
)

/**
 * Saves a value as the saved-state bundle that serializer encodes, and restores it from one.
 */
fun <T : Any> serializerSaver(serializer: KSerializer<T>, configuration: SavedStateConfiguration): Saver<T, Any> =
    Saver(
        save = { encodeToSavedState(serializer, it, configuration) },
        restore = { decodeFromSavedState(serializer, it as android.os.Bundle, configuration) }
    )

package unnamed

import androidx.compose.runtime.Composable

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
 * provided, [SaveConfiguration.DEFAULT] is used.
 * @param [init] lambda function that will be called only when no saved state is available.
 */
@Composable
fun <T> rememberSerializableState(
    vararg calculation: Any?,
    serializer: ValueSerializer<T>,
    configuration: SaveConfiguration? = SaveConfiguration.DEFAULT,
    init: () -> ValueState<T>,
): ValueState<T> {
    // The saver from serializerSaver handles a T, but rememberSaved here stores a ValueState<T>,
    // so stateSaverOf wraps it to save and restore the holder.
    val listener = stateSaverOf(
        serializerSaver(serializer, configuration)
    )
    // Spreading calculation passes each input as its own argument, so a change in any one of them
    // makes init run again instead of reusing the remembered instance.
    return rememberSaved(
        *calculation,
        saver = listener,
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
inline fun <reified T> rememberSerializableState(
    vararg calculation: Any?,
    configuration: SaveConfiguration = SaveConfiguration.DEFAULT,
    noinline init: () -> ValueState<T>,
): ValueState<T> = rememberSerializableState(
    *calculation,
    serializer = configuration.module.serializer<T>(),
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
 * provided, [SaveConfiguration.DEFAULT] is used.
 * @param init lambda function that will be called only when no saved value is available.
 */
@Composable
fun <T> rememberSerializableValue(
    vararg calculation: Any?,
    serializer: ValueSerializer<T>,
    configuration: SaveConfiguration? = SaveConfiguration.DEFAULT,
    init: () -> T,
): T {
    // Here T itself is remembered, so the serializer saver is used directly, with no state
    // wrapper.
    val listener = serializerSaver(serializer, configuration)
    // Inputs are spread as in rememberSerializableState, so any changed input re-creates the value
    // through init.
    return rememberSaved(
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
inline fun <reified T> rememberSerializableValue(
    vararg keys: Any?,
    configuration: SaveConfiguration = SaveConfiguration.DEFAULT,
    noinline init: () -> T,
): T = rememberSerializableValue(
    *keys,
    serializer = configuration.module.serializer<T>(),
    configuration = configuration,
    init = init,
)

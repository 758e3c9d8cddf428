package unnamed

import androidx.compose.foundation.Indication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Clicks once on press and, while the press is held, again after initialDelay and then every
 * incrementDelay milliseconds.
 */
fun Modifier.repeatableClickable(
    interactionSource: MutableInteractionSource?,
    indication: Indication?,
    enabled: Boolean,
    initialDelay: Long = 300L,
    incrementDelay: Long = 60L,
    onClick: () -> Unit
): Modifier = clickable(interactionSource, indication, enabled = enabled, onClick = onClick)
    .then(
        if (!enabled) Modifier else Modifier.pointerInput(initialDelay, incrementDelay, onClick) {
            coroutineScope {
                awaitEachGesture {
                    awaitFirstDown(requireUnconsumed = false)
                    val repeat = launch {
                        onClick()
                        delay(initialDelay)
                        while (true) {
                            onClick()
                            delay(incrementDelay)
                        }
                    }
                    // The release is consumed so that clickable does not count it as one more click.
                    waitForUpOrCancellation()?.consume()
                    repeat.cancel()
                }
            }
        }
    )

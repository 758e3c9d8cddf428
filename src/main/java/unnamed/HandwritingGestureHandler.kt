/*
 * Passes stylus handwriting gestures from the platform to Compose's legacy text field gesture code
 * on API 34 and above, using the suppression to reach internal Compose members. The handle path
 * performs the gesture, sends any edits through editCommandConsumer and reports an integer result
 * code to an optional consumer. The preview path forwards the cancellation signal and returns a
 * Boolean. With no LegacyTextFieldState, the handle path reports 3 and the preview path returns
 * false.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import android.os.Build
import android.os.CancellationSignal
import android.view.inputmethod.HandwritingGesture
import android.view.inputmethod.PreviewableHandwritingGesture
import androidx.annotation.RequiresApi
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.input.internal.HandwritingGestureApi34 as LegacyHandwritingGestures
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.text.input.EditCommand
import java.util.concurrent.Executor
import java.util.function.IntConsumer

@RequiresApi(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
internal object HandwritingGestureHandler {

    fun handleHandwritingGesture(
        legacyTextFieldState: LegacyTextFieldState?,
        textFieldSelectionManager: TextFieldSelectionManager?,
        gesture: HandwritingGesture,
        viewConfiguration: ViewConfiguration?,
        resultConsumerExecutor: Executor?,
        resultConsumer: IntConsumer?,
        editCommandConsumer: (EditCommand) -> Unit,
    ) {
        val result = when {
            legacyTextFieldState != null ->
                with(LegacyHandwritingGestures) { legacyTextFieldState.performHandwritingGesture(
                    gesture,
                    textFieldSelectionManager,
                    viewConfiguration,
                    editCommandConsumer
                ) }

            // result code reported when there is no text field state
            else -> 3
        }
        // With no consumer the result code is dropped, but edits from the gesture have already
        // gone through editCommandConsumer.
        if (resultConsumer == null) {
            return
        }
        // A supplied executor decides which thread receives the result; without one the consumer
        // is called synchronously on the current thread.
        if (resultConsumerExecutor != null) {
            resultConsumerExecutor.execute {
                resultConsumer.accept(result)
            }
        } else {
            resultConsumer.accept(result)
        }
    }

    fun previewHandwritingGesture(
        legacyTextFieldState: LegacyTextFieldState?,
        textFieldSelectionManager: TextFieldSelectionManager?,
        gesture: PreviewableHandwritingGesture,
        cancellationSignal: CancellationSignal?,
    ): Boolean {
        return when {
            // Cancellation is passed through so the preview can be cleared if the platform cancels
            // it.
            legacyTextFieldState != null ->
                with(LegacyHandwritingGestures) { legacyTextFieldState.previewHandwritingGesture(
                    gesture,
                    textFieldSelectionManager,
                    cancellationSignal
                ) }

            else -> false
        }
    }
}

/*
 * Suspending operations to replace the text with a selection, or to set the selection alone.
 */
package unnamed

import androidx.compose.ui.text.TextRange

internal interface TextInputSession {
  suspend fun setText(text: CharSequence, selection: TextRange): TextInputResult

  suspend fun setSelection(text: CharSequence, selection: TextRange)
}

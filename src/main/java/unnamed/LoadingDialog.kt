package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/** A dialog with a spinner and one line of text, shown while a file is being written. */
class LoadingDialog(context: Context) : Dialog(context) {

    private val message = TextView(context).apply { setPadding(32, 0, 0, 0) }

    init {
        setContentView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setPadding(48, 48, 48, 48)
            addView(ProgressBar(context))
            addView(message)
        })
    }

    fun updateMessage(text: String) {
        message.text = text
    }
}

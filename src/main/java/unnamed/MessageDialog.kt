/*
 * Builds a vertical layout in code: the title, the padded message, then a row holding Cancel and
 * OK. Java callers reach the views as fields.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/** A title, a message and OK and Cancel buttons; both buttons close it. */
class MessageDialog(context: Context) : Dialog(context) {
    @JvmField
    val titleView = TextView(context).apply { textSize = 18f }
    @JvmField
    val messageView = TextView(context).apply { setPadding(0, 24, 0, 24) }
    @JvmField
    val cancelButton = Button(context).apply { setText(android.R.string.cancel) }
    val okButton = Button(context).apply { setText(android.R.string.ok) }

    init {
        // A listener set later replaces this one, so the dialog then stays open unless the new
        // listener dismisses it.
        cancelButton.setOnClickListener { dismiss() }
        okButton.setOnClickListener { dismiss() }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(titleView)
            addView(messageView)
            // This inner row is horizontal by default, so Cancel sits left of OK.
            addView(LinearLayout(context).apply {
                addView(cancelButton)
                addView(okButton)
            })
        })
    }
}

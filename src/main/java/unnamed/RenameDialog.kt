/*
 * Builds its layout in code: a label, a single-line field seeded with the default name (empty when
 * that is null), and a row holding Cancel and Save. Save reads the field when it is tapped. The
 * listener is a public field that the caller sets after construction; if it is left null, a saved
 * name is dropped.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.welterex.audioeditor.R

/**
 * Asks for the output file's name, starting from defaultName. Save hands the trimmed name to
 * onSaveListener and closes the dialog; an empty name is not accepted.
 */
class RenameDialog(context: Context, defaultName: String?) : Dialog(context) {

    fun interface OnSaveListener {
        fun onSave(name: String)
    }

    @JvmField
    var onSaveListener: OnSaveListener? = null
    val nameInput = EditText(context).apply { setSingleLine(); setText(defaultName ?: "") }
    val saveButton = Button(context).apply { setText(R.string.save) }

    init {
        saveButton.setOnClickListener {
            val name = nameInput.text.toString().trim()
            if (name.isEmpty()) {
                // The error text reuses the file-name label, and the dialog stays open for another
                // try.
                nameInput.error = context.getString(R.string.file_name)
            } else {
                // The dialog is dismissed first and the listener is called afterwards, with the
                // name as it was read at tap time.
                dismiss()
                onSaveListener?.onSave(name)
            }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 48, 48, 48)
            addView(TextView(context).apply { setText(R.string.file_name) })
            addView(nameInput)
            addView(LinearLayout(context).apply {
                addView(Button(context).apply { setText(R.string.cancel); setOnClickListener { dismiss() } })
                addView(saveButton)
            })
        })
    }
}

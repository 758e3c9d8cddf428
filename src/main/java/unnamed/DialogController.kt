/*
 * Declares show and dismiss next to an observable Boolean State for the dialog.
 */
package unnamed

import androidx.compose.runtime.Stable
import androidx.compose.runtime.State

@Stable
public interface DialogController {
   public fun show()

   public abstract val state: State<Boolean>

   public fun dismiss()
}

package unnamed

import androidx.compose.runtime.Stable

@Stable
public interface DialogController {
   public fun show()

   public abstract val state: Sr5

   public fun dismiss()
}

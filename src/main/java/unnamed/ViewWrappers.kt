package unnamed

import android.view.View
import androidx.annotation.RequiresApi

/** A view as [wrap] hands it out, in the form for the device's API level. */
interface ViewWrapper

/** The form for devices below API 34. */
class LegacyViewWrapper(val view: View) : ViewWrapper

/** The form for API 34 and above. */
@RequiresApi(34)
class ViewWrapperApi34(val view: View) : ViewWrapper

@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed
import androidx.fragment.app.strictmode.TargetFragmentUsageViolation

import androidx.fragment.app.Fragment

/**
 * Reported when the target request code is requested from [fragment].
 */
class FragmentTargetRequestCodeException internal constructor(
    fragment: Fragment
) : TargetFragmentUsageViolation(
    fragment,
    "Attempting to get target request code from fragment $fragment"
)

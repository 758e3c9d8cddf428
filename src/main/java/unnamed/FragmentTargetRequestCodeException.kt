package unnamed

import androidx.fragment.app.Fragment

/**
 * Reported when the target request code is requested from [fragment].
 */
class FragmentTargetRequestCodeException internal constructor(
    fragment: Fragment
) : FragmentStrictViolation(
    fragment,
    "Attempting to get target request code from fragment $fragment",
    0
)

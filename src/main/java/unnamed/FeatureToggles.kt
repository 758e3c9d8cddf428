/*
 * Holds one process-wide switch in the interface companion, enabled until setEnabled changes it.
 */
package unnamed

import androidx.annotation.Keep

@Keep
interface FeatureToggles {
    companion object FeatureFlags {

        @Keep
        private var enabled: Boolean = true

        fun isEnabled() = enabled

        fun setEnabled(value: Boolean) {
            enabled = value
        }
    }
}

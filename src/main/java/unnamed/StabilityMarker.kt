/*
 * Class-only annotation carrying Compose's StableMarker, retained in binaries.
 */
package unnamed

import androidx.compose.runtime.StableMarker

@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
@StableMarker
internal annotation class StabilityMarker

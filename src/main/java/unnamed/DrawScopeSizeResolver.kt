/*
 * Supplies coil's DrawScopeSizeResolver: a() creates a new one per call; the composable remembers
 * one across recompositions.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import coil3.annotation.ExperimentalCoilApi as nG1
import coil3.compose.DrawScopeSizeResolver as Kp1
import coil3.compose.DrawScopeSizeResolver as hC4

@nG1
fun a(): Kp1 = hC4()

@nG1
@Composable
fun rememberDrawScopeSizeResolver(): Kp1 = remember { hC4() }

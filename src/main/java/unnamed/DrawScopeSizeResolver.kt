package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@nG1
fun a(): Kp1 = hC4()

/**
 * The remember call keeps one instance across recompositions, while a() builds a new one each
 * call.
 */
@nG1
@Composable
fun rememberDrawScopeSizeResolver(): Kp1 = remember { hC4() }

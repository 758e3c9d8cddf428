package unnamed

import androidx.compose.animation.AnimatedVisibilityScope

/**
 * Adds no members of its own beyond AnimatedVisibilityScope.
 */
interface BaseListener : AnimatedVisibilityScope

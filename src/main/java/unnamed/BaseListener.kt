package unnamed

/**
 * Adds no members of its own beyond ColorTransitionState.
 */
interface BaseListener : ColorTransitionState

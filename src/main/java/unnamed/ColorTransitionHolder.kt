package unnamed

import androidx.compose.runtime.mutableStateOf

class ColorTransitionHolder(
    override var transition: Transition<EnterExitState>
) : ColorTransitionState {
    /**
     * Starts at IntSize.Zero; as Compose state, writes notify readers.
     */
    val colorState = mutableStateOf(IntSize.Zero)
}

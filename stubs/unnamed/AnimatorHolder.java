package unnamed;

import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * Stand-in for AdvancedRecyclerView's item animator, which no registry serves: a RecyclerView
 * item animator that says whether it logs.
 */
public abstract class AnimatorHolder extends SimpleItemAnimator {
    public abstract boolean isDebugLogEnabled();
}

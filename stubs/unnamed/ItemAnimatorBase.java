package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for AdvancedRecyclerView's animation manager base, which no registry serves: the
 * members that its move manager overrides and calls.
 */
public abstract class ItemAnimatorBase<T extends ViewHolderInfo> {
    public final AnimatorHolder itemAnimator;

    public ItemAnimatorBase(AnimatorHolder itemAnimator) {
        this.itemAnimator = itemAnimator;
    }

    public abstract void dispatchMoveStarting2(T item, RecyclerView.ViewHolder holder);

    public abstract void dispatchMoveFinished2(T item, RecyclerView.ViewHolder holder);

    public abstract boolean cancelPendingMove(T item, RecyclerView.ViewHolder holder);

    public abstract void onAnimationEndedBeforeStarted(T item, RecyclerView.ViewHolder holder);

    public abstract long getMoveDuration();

    public abstract void setMoveDuration(long duration);
}

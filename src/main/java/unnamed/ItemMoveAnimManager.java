/*
 * Adapts the item-animator base to move animations. Subclasses implement animateMove, while start
 * and finish notices and the move duration pass straight through to the shared itemAnimator. The
 * notices are logged under TAG only when the item animator's debug logging is on.
 * cancelPendingMove ends a queued move without running it.
 */
package unnamed;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemMoveAnimManager extends ItemAnimatorBase<ViewHolderInfo> {
    public final static String TAG = "ARVItemMoveAnimMgr";

    public ItemMoveAnimManager(@NonNullMarker AnimatorHolder animatorHolder) {
        super(animatorHolder);
    }

    public abstract boolean animateMove(@NonNullMarker RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY);

    @Override
    public void dispatchMoveFinished2(@NonNullMarker ViewHolderInfo item, @NonNullMarker RecyclerView.ViewHolder recyclerViewHolder) {
        if (itemAnimator.isDebugLogEnabled()) {
            Log.d(TAG, "dispatchMoveFinished("+recyclerViewHolder+")");
        }
        // The finish is reported to the item animator, as is the start.
        itemAnimator.dispatchMoveFinished(recyclerViewHolder);
    }

    @Override
    public void dispatchMoveStarting2(@NonNullMarker ViewHolderInfo item, @NonNullMarker RecyclerView.ViewHolder holder) {
        if (itemAnimator.isDebugLogEnabled()) {
            Log.d(TAG, "dispatchMoveStarting("+holder+")");
        }
        itemAnimator.dispatchMoveStarting(holder);
    }

    /**
     * Cancels when the item holds a holder and the argument is null (meaning any holder) or is
     * that same instance. It then runs the ended-before-started hook, sends the finish notice and
     * clears the item, in that order, and returns true. Otherwise nothing changes and it returns
     * false.
     */
    @Override
    public boolean cancelPendingMove(@NonNullMarker ViewHolderInfo item, @NullableMarker RecyclerView.ViewHolder recyclerViewHolder) {
        if (item.holder!=null && (recyclerViewHolder==null || item.holder==recyclerViewHolder)) {
            onAnimationEndedBeforeStarted(item, item.holder);
            dispatchMoveFinished2(item, item.holder);
            item.clear(item.holder);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public long getMoveDuration() {
        return itemAnimator.getMoveDuration();
    }

    @Override
    public void setMoveDuration(long duration) {
        itemAnimator.setMoveDuration(duration);
    }

    /**
     * The int argument is ignored, so this behaves like the one-argument constructor.
     */
    public ItemMoveAnimManager(AnimatorHolder animatorHolder, int i) {
        super(animatorHolder);
    }
}

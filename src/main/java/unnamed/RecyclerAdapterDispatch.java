/*
 * Routes RecyclerView view-holder lifecycle events to an adapter. An adapter that implements the
 * matching extended interface gets its own callback with the extra int argument; any other adapter
 * gets the standard RecyclerView.Adapter callback without it. Attach, detach and failed-to-recycle
 * test for WindowAwareAdapter, while recycled tests for RecycleAwareAdapter.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerAdapterDispatch {
    /**
     * The boolean comes from whichever callback runs, so the caller gets the adapter's own answer
     * on whether RecyclerView should recycle the holder anyway.
     */
    public static boolean dispatchFailedToRecycle(@NonNull RecyclerView.Adapter adapter, @NonNull RecyclerView.ViewHolder holder, int i) {
        if (adapter instanceof WindowAwareAdapter) {
            return ((WindowAwareAdapter) adapter).onFailedToRecycle(holder, i);
        } else {
            return adapter.onFailedToRecycleView(holder);
        }
    }

    public static void dispatchViewAttached(@NonNull RecyclerView.Adapter adapter, @NonNull RecyclerView.ViewHolder holder, int i) {
        if (adapter instanceof WindowAwareAdapter) {
            ((WindowAwareAdapter) adapter).onAttached(holder, i);
        } else {
            adapter.onViewAttachedToWindow(holder);
        }
    }

    public static void dispatchViewDetached(@NonNull RecyclerView.Adapter adapter, @NonNull RecyclerView.ViewHolder holder, int i) {
        if (adapter instanceof WindowAwareAdapter) {
            ((WindowAwareAdapter) adapter).onDetached(holder, i);
        } else {
            adapter.onViewDetachedFromWindow(holder);
        }
    }

    public static void dispatchViewRecycled(@NonNull RecyclerView.Adapter adapter, @NonNull RecyclerView.ViewHolder holder, int i) {
        if (adapter instanceof RecycleAwareAdapter) {
            ((RecycleAwareAdapter) adapter).onRecycled(holder, i);
        } else {
            adapter.onViewRecycled(holder);
        }
    }
}

package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for AdvancedRecyclerView's animation info, which no registry serves: the holder that
 * one pending animation is for.
 */
public class ViewHolderInfo {
    public RecyclerView.ViewHolder holder;

    /** Forgets the holder when it is the given one. */
    public void clear(RecyclerView.ViewHolder item) {
        if (holder == item) {
            holder = null;
        }
    }
}

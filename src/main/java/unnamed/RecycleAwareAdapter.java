package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter that takes the recycled callback with an extra int, as RecyclerAdapterDispatch
 * hands it on.
 */
public interface RecycleAwareAdapter {
    void onRecycled(@NonNull RecyclerView.ViewHolder holder, int i);
}

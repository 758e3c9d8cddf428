package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter that takes the attach, detach and failed-recycle callbacks with an extra int, as
 * RecyclerAdapterDispatch hands them on.
 */
public interface WindowAwareAdapter {
    boolean onFailedToRecycle(@NonNull RecyclerView.ViewHolder holder, int i);

    void onAttached(@NonNull RecyclerView.ViewHolder holder, int i);

    void onDetached(@NonNull RecyclerView.ViewHolder holder, int i);
}

/*
 * Wraps a log entry view and looks up its title and details text views once, so callers reach them
 * as fields. inflate creates the view from the layout, and bind wraps a view that already exists.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welterex.audioeditor.R;

/**
 * Views of the log_entry layout: a title line and the details below it.
 */
public final class LogEntryBinding {
    public final View root;
    public final TextView title;
    public final TextView details;

    private LogEntryBinding(View root) {
        this.root = root;
        // findViewById gives null when no child has that id, so binding a view from another layout
        // leaves these fields null.
        this.title = root.findViewById(R.id.title);
        this.details = root.findViewById(R.id.details);
    }

    public View getRoot() {
        return root;
    }

    public static LogEntryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new LogEntryBinding(inflater.inflate(R.layout.log_entry, parent, attachToParent));
    }

    public static LogEntryBinding bind(View view) {
        return new LogEntryBinding(view);
    }
}

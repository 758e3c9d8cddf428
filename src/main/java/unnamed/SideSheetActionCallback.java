package unnamed;

import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetActionCallback implements ViewCommand {
    public final SideSheetBehavior behavior;
    public final int state;

    public SideSheetActionCallback(SideSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public final boolean perform(View child, ViewCommand.Arguments arguments) {
        // Applies the stored target state through SideSheetBehavior. Returning true always reports
        // the action as handled.
        SideSheetBehavior.N(this.behavior, this.state, child, arguments);
        return true;
    }
}

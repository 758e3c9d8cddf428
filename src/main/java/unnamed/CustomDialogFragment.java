package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;

public class CustomDialogFragment extends DialogFragment {
    public CustomDialogFragment() {
    }

    public CustomDialogFragment(@LayoutResource int i) {
        super(i);
    }

    @Override
    @NonNullMarker
    public Dialog onCreateDialog(@NullableMarker Bundle bundle) {
        return new CustomDialog(getContext(), getTheme());
    }

    @Override
    @LibraryGroupRestriction(LibraryGroupRestriction.Scope.LIBRARY_GROUP_PREFIX)
    public void setupDialog(@NonNullMarker Dialog dialog, int i) {
        // Any dialog that is not a CustomDialog is passed to the superclass handling.
        if (!(dialog instanceof CustomDialog)) {
            super.setupDialog(dialog, i);
            return;
        }
        CustomDialog customDialog = (CustomDialog) dialog;
        // Styles 1 to 3 end with mode 1, and style 3 also adds window flags. Any other style
        // returns before the mode is set.
        switch (i) {
            case 1:
            case 2:
                break;
            case 3:
                dialog.getWindow().addFlags(24);
                break;
            default:
                return;
        }
        customDialog.setMode(1);
    }

    public CustomDialogFragment(int i, int ignored) {
        super(i);
    }
}

package unnamed;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AppCompatDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import androidx.fragment.app.DialogFragment;

public class CustomDialogFragment extends DialogFragment {
    public CustomDialogFragment() {
    }

    public CustomDialogFragment(@LayoutRes int i) {
        super(i);
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        return new AppCompatDialog(getContext(), getTheme());
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public void setupDialog(@NonNull Dialog dialog, int i) {
        // Any dialog that is not a CustomDialog is passed to the superclass handling.
        if (!(dialog instanceof AppCompatDialog)) {
            super.setupDialog(dialog, i);
            return;
        }
        AppCompatDialog customDialog = (AppCompatDialog) dialog;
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
        customDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public CustomDialogFragment(int i, int ignored) {
        super(i);
    }
}

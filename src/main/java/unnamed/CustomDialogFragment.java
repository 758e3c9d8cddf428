/*
 * DialogFragment that builds an AppCompatDialog and applies the dialog styles through AppCompat's
 * supportRequestWindowFeature instead of the platform call. Non-AppCompat dialogs keep the base
 * behaviour.
 */
package unnamed;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.appcompat.app.AppCompatDialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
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
        // getTheme returns the theme chosen for the fragment, so the dialog picks up whatever
        // style setup set.
        return new AppCompatDialog(getContext(), getTheme());
    }

    @Override
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
    public void setupDialog(@NonNull Dialog dialog, int style) {
        // Covers subclasses whose onCreateDialog returns a plain Dialog, which
        // supportRequestWindowFeature could not handle.
        if (!(dialog instanceof AppCompatDialog)) {
            super.setupDialog(dialog, style);
            return;
        }
        AppCompatDialog customDialog = (AppCompatDialog) dialog;
        // STYLE_NO_TITLE to STYLE_NO_INPUT end with FEATURE_NO_TITLE, and STYLE_NO_INPUT also adds
        // window flags. Any other style returns before the feature is requested.
        switch (style) {
            case STYLE_NO_TITLE:
            case STYLE_NO_FRAME:
                break;
            case STYLE_NO_INPUT:
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                break;
            default:
                return;
        }
        customDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The second argument is ignored, so this behaves like the single-int layout constructor.
     */
    public CustomDialogFragment(int i, int ignored) {
        super(i);
    }
}

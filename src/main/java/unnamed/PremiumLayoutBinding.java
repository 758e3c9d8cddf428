/*
 * View binding for a layout whose root is a ConstraintLayout holding one required TextView.
 * inflate and inflateWithParent inflate the layout and can attach it to a parent. Both end in
 * bind, which finds the TextView by id and throws if it is absent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class PremiumLayoutBinding implements ViewBinding {
    @NonNullMarker
    public final ConstraintLayout rootView;

    @NonNullMarker
    public final TextView textView;

    public PremiumLayoutBinding(@NonNullMarker ConstraintLayout rootView, @NonNullMarker TextView textView) {
        this.rootView = rootView;
        this.textView = textView;
    }

    @NonNullMarker
    public ConstraintLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNullMarker
    public View getRoot() {
        return rootView;
    }

    @NonNullMarker
    public static PremiumLayoutBinding inflate(@NonNullMarker LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    @NonNullMarker
    public static PremiumLayoutBinding inflateWithParent(@NonNullMarker LayoutInflater inflater, @NullableMarker ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false, so the parent only supplies layout params. Attaching
        // is done explicitly below when requested.
        View root = inflater.inflate(com.telriro.premiumhelper.R.layout.s0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNullMarker
    public static PremiumLayoutBinding bind(@NonNullMarker View rootView) {
        int id;
        // The labeled block lets a missing view jump to the shared error path. id is declared
        // outside the block so the message can name its resource.
        missingId: {
            id = com.telriro.premiumhelper.R.id.Hd;
            TextView textView = ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // The cast requires the given root to be a ConstraintLayout; any other view type
            // throws ClassCastException.
            return new PremiumLayoutBinding((ConstraintLayout) rootView, textView);
        }
        String missingId2 = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
    }
}

/*
 * Stand-in for androidx.viewbinding's ViewBinding, which the registry does not serve: a binding of
 * an inflated layout hands out the layout's root view.
 */
package unnamed;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}

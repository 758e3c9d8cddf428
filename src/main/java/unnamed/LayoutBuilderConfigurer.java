/*
 * Callback that applies settings to a StaticLayout.Builder, with use restricted to the library
 * group.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import android.text.StaticLayout;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface LayoutBuilderConfigurer {
    void configure(@NonNull StaticLayout.Builder builder);
}

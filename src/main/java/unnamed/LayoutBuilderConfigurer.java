package unnamed;

import android.text.StaticLayout;

/**
 * Receives a StaticLayout.Builder to adjust. Use is restricted to the library group.
 */
@LibraryGroupRestriction(LibraryGroupRestriction.Scope.LIBRARY_GROUP)
public interface LayoutBuilderConfigurer {
    void configure(@NonNullMarker StaticLayout.Builder builder);
}

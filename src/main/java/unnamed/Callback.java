package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Receives notifications about an element: index changes, entering and exiting.
 */
public interface Callback {
    void onIndexChanged(@NonNull Element2 element, int index);

    /**
     * Unlike the other two callbacks, the element here may be null.
     */
    void onEnter(@Nullable Element2 element);

    void onExit(@NonNull Element2 element);
}

package unnamed;

/**
 * Receives notifications about an element: index changes, entering and exiting.
 */
public interface Callback {
    void onIndexChanged(@NonNullMarker Element2 element, int index);

    /**
     * Unlike the other two callbacks, the element here may be null.
     */
    void onEnter(@NullableMarker Element2 element);

    void onExit(@NonNullMarker Element2 element);
}

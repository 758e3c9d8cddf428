package unnamed;

public final class FlexibilityKt {
    /**
     * Every kind except INFLEXIBLE counts as flexible.
     */
    public static final boolean isFlexible(@ExperimentalMarker3 FlexibilityKind flexibility) {
        HA2.p(flexibility, "<this>");
        return flexibility != FlexibilityKind.INFLEXIBLE;
    }
}

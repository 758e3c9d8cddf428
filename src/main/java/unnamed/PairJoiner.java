package unnamed;

/** Joins two strings in order. */
public final class PairJoiner {
    private PairJoiner() {
    }

    public static String join(String first, String second) {
        return first + second;
    }
}

/*
 * Appends an object's text and a separator to the caller's builder, then returns the builder's
 * whole contents.
 */
package unnamed;

public final class StringBuildUtil {
    public static String appendToString(StringBuilder stringBuilder, Object obj, char separator) {
        stringBuilder.append(obj);
        stringBuilder.append(separator);
        return stringBuilder.toString();
    }
}

/*
 * Provides a static init entry point whose body is empty.
 */
package unnamed;

public final class InitHelper {
    public static void init() {
    }
}

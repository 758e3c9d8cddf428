/*
 * Deprecated holder of nested annotation types that have no members. Its constructor always throws
 * AssertionError, so creating an instance fails.
 */
package unnamed;

@Deprecated
public final class JdkConstants {
    public JdkConstants() {
        throw new AssertionError("JdkConstants should not be instantiated");
    }

    public @interface l {}

    public @interface m {}

    public @interface o {}

    public @interface n {}

    public @interface f {}

    public @interface p {}

    public @interface j {}

    public @interface b {}

    public @interface k {}

    public @interface c {}

    public @interface h {}

    public @interface q {}

    public @interface a {}

    public @interface i {}

    public @interface d {}

    public @interface e {}

    public @interface g {}
}

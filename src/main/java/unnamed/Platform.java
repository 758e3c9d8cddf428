/*
 * Static holder with one no-argument entry point and no state.
 */
package unnamed;

public final class Platform {

  /**
   * Does nothing.
   */
  public static void initialize() {
  }
}

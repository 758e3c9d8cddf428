/*
 * Extends StateHolder2 with an ExperimentalMarker3-marked accessor returning a StateMethodVisitor.
 */
package unnamed;

public interface ConfigProvider extends StateHolder2 {
  @ExperimentalMarker3
  StateMethodVisitor getConfig();
}

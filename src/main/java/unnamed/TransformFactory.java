/*
 * Implements TransformProvider by building ComposedTransform objects from a varargs array, from a
 * list with origin index lists, or from empty lists. The constructor's int argument is unused.
 */
package unnamed;

import java.util.List;

@ApiMarker
public final class TransformFactory implements TransformProvider {
  public TransformFactory() {
  }

  @Override
  @Deprecated
  public Transform of(Transform... transform) {
    // Deprecated single-argument form; combine also supplies origins.
    return new ComposedTransform(transform);
  }

  @Override
  public Transform combine(List<? extends Transform> transforms, List<List<Integer>> origins) {
    return new ComposedTransform(transforms, origins);
  }

  @Override
  public Transform empty() {
    // The raw List cast lets EmptyHolder.EMPTY stand as the origins list.
    return new ComposedTransform(ListFactory.emptyList(), (List) EmptyHolder.EMPTY);
  }

  public TransformFactory(int ignored) {
  }
}

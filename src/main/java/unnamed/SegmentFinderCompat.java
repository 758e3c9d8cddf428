/*
 * Casts an untyped object to android.text.SegmentFinder, throwing ClassCastException for other
 * types.
 */
package unnamed;

import android.text.SegmentFinder;

public final class SegmentFinderCompat {

  public static SegmentFinder asSegmentFinder(Object segmentFinder) {
     return (SegmentFinder) segmentFinder;
  }
}

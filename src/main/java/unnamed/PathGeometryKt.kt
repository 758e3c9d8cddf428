/*
 * Geometry helpers for Compose Path, built on its segment iterator. The iterator writes each
 * segment's points into a reused 8-float buffer, with the segment's start in the first pair and
 * later points after it. splitContours copies each non-empty contour into its own Path, and
 * windingDirection sums signed cubic areas to choose a direction. reverse records every segment
 * and replays them backwards into another Path. Conic segments are skipped by all three.
 */
package unnamed

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathSegment
import kotlin.math.absoluteValue

/**
 * Appends to and returns contours, so a caller can pass a list to reuse. A contour is committed
 * only when a later Move, or the end of the path, finds something drawn in it. For example, M(0,0)
 * L(5,0) Z M(9,9) M(1,1) L(2,2) gives two paths, and the bare M(9,9) does not become a path of its
 * own.
 */
public fun Path.splitContours(contours: MutableList<Path> = ArrayList()): List<Path> {
  var current: Path = Path()
  var contourStart = true
  var contourEmpty = true
  val iterator = iterator()
  // Buffer reused by every call to next: Move fills indices 0-1, and a cubic fills all 8.
  val points = FloatArray(8)
  var op = iterator.next(points)
  while (op != PathSegment.Type.Done) {
    when (op) {
      PathSegment.Type.Move -> {
        if (!contourStart && !contourEmpty) {
          contours.add(current)
          current = Path()
        }

        current.moveTo(points[0], points[1])
        contourStart = false
        contourEmpty = true
      }

      PathSegment.Type.Line -> {
        // Indices 2-3 hold the end point; 0-1 repeat the current point, which current already has.
        current.lineTo(points[2], points[3])
        contourEmpty = false
      }

      PathSegment.Type.Quadratic -> {
        current.quadraticTo(points[2], points[3], points[4], points[5])
        contourEmpty = false
      }

      PathSegment.Type.Conic -> Unit
      PathSegment.Type.Cubic -> {
        current.cubicTo(points[2], points[3], points[4], points[5], points[6], points[7])
        contourEmpty = false
      }

      // Close does not mark the contour non-empty, so a contour of only Move and Close is never
      // emitted.
      PathSegment.Type.Close -> current.close()
      PathSegment.Type.Done -> Unit
    }

    op = iterator.next(points)
  }

  if (!contourStart && !contourEmpty) {
    contours.add(current)
  }

  return contours
}

// Only the first contour is taken into account; the sign of the summed areas gives the direction.
public fun Path.windingDirection(): Path.Direction {
  val i = this.iterator()
  val points = FloatArray(8)
  var contourStart = true
  var startX = 0f
  var startY = 0f
  var lastX = 0f
  var lastY = 0f
  var sum = 0f

  var op = i.next(points)
  while (op != PathSegment.Type.Done) {
    when (op) {
      PathSegment.Type.Move -> {
        if (!contourStart) {
          break
        }

        contourStart = false
        startX = points.get(0)
        startY = points.get(1)
      }

      PathSegment.Type.Line -> {
        val x0 = points.get(0)
        val y0 = points.get(1)
        val x1 = points.get(2)
        val y1 = points.get(3)
        lastX = x1
        lastY = y1
        // A line is treated as a degenerate cubic with both control points on its ends, so the
        // same area formula serves lines.
        sum += cubicArea(x0, y0, x0, y0, lastX, lastY, lastX, lastY)
      }

      PathSegment.Type.Quadratic -> {
        val x0 = points.get(0)
        val y0 = points.get(1)
        val x1 = points.get(2)
        val y1 = points.get(3)
        val x2 = points.get(4)
        val y2 = points.get(5)
        // Degree elevation places each cubic control two thirds of the way from an end toward the
        // quadratic control. For (0,0),(3,3),(6,0), they come out as (2,2) and (4,2).
        val cx1 = x0 + (x1 - x0) * (2.0F / 3.0F)
        val cy1 = y0 + (y1 - y0) * (2.0F / 3.0F)
        val cx2 = x2 + (x1 - x2) * (2.0F / 3.0F)
        val cy2 = y2 + (y1 - y2) * (2.0F / 3.0F)
        lastX = x2
        lastY = y2
        sum += cubicArea(x0, y0, cx1, cy1, cx2, cy2, x2, y2)
      }

      PathSegment.Type.Conic -> {}
      PathSegment.Type.Cubic -> {
        sum += cubicArea(
          points.get(0), points.get(1), points.get(2), points.get(3),
          points.get(4), points.get(5), points.get(6), points.get(7)
        )
        lastX = points.get(6)
        lastY = points.get(7)
      }

      PathSegment.Type.Close -> {
        // The closing edge is added only when the last point is more than about 1e-6 from the
        // contour start on either axis.
        val xFinished = (lastX - startX).absoluteValue < 1.05e-6f
        val yFinished = (lastY - startY).absoluteValue < 1.05e-6f

        if (!xFinished || !yFinished) {
          // To visually close, it draws a line to close up the shape, we need to calculate that too
          sum += cubicArea(lastX, lastY, lastX, lastY, startX, startY, startX, startY)

          lastX = startX
          lastY = startY
        }
      }
      PathSegment.Type.Done -> {}
    }

    op = i.next(points)
  }

  // A zero sum, as for an empty path, reports Clockwise.
  return if (sum >= 0f) Path.Direction.Clockwise else Path.Direction.CounterClockwise
}

// Number of floats a segment of the given type stores.
public fun floatCountOf(type: PathSegment.Type): Int = when (type) {
  PathSegment.Type.Move -> 2
  PathSegment.Type.Line -> 4
  PathSegment.Type.Quadratic -> 6
  PathSegment.Type.Conic, PathSegment.Type.Cubic -> 8
  PathSegment.Type.Close, PathSegment.Type.Done -> 0
}

// Writes the segments of this path into destination in reverse order.
public fun Path.reverse(destination: Path = Path()): Path {
  val iterator = iterator()
  // The segment count is used only to presize the two lists.
  val count = iterator.calculateSize(false)
  val types = ArrayList<PathSegment.Type>(count)
  val pointsList = ArrayList<FloatArray>(count)
  val points = FloatArray(8)
  var op = iterator.next(points)
  while (op != PathSegment.Type.Done) {
    types.add(op)
    if (op != PathSegment.Type.Close) {
      // Copies just the floats this type uses, because the buffer is overwritten by the next call.
      // Close stores nothing, so pointsList can be shorter than types.
      pointsList.add(points.copyOf(floatCountOf(op)))
    }
    op = iterator.next(points)
  }

  // pointsIndex walks pointsList backwards. It steps when a reversed contour begins and after each
  // drawn segment, but Move and Close do not step it, so entries stay aligned with the drawn
  // segments.
  var pointsIndex = pointsList.size
  var closed = false
  var contourStart = true
  for (index in types.size - 1 downTo 0) {
    val segmentPoints: FloatArray
    if (contourStart) {
      pointsIndex--
      segmentPoints = pointsList[pointsIndex]
      val last = segmentPoints.lastIndex
      // The reversed contour starts at the end point of the last drawn segment, which is the final
      // pair of its points.
      destination.moveTo(segmentPoints[last - 1], segmentPoints[last])
      contourStart = false
    } else {
      segmentPoints = pointsList[pointsIndex]
    }

    when (types[index]) {
      PathSegment.Type.Move -> {
        // A Close met earlier in this walk, which is later in the source, is emitted only here
        // after the contour's segments, so the reversed contour stays closed.
        if (closed) {
          destination.close()
          closed = false
        }
        contourStart = true
        continue
      }

      // Each segment is redrawn to its own start point. For M(0,0) L(10,0) L(10,10) Z the output
      // is M(10,10) L(10,0) L(0,0) Z.
      PathSegment.Type.Line -> destination.lineTo(segmentPoints[0], segmentPoints[1])
      PathSegment.Type.Quadratic -> destination.quadraticTo(
        segmentPoints[2], segmentPoints[3], segmentPoints[0], segmentPoints[1]
      )
      PathSegment.Type.Conic, PathSegment.Type.Done -> continue
      // The control points are swapped, so the curve keeps its shape while its direction flips.
      PathSegment.Type.Cubic -> destination.cubicTo(
        segmentPoints[4], segmentPoints[5], segmentPoints[2], segmentPoints[3],
        segmentPoints[0], segmentPoints[1]
      )
      PathSegment.Type.Close -> {
        closed = true
        continue
      }
    }

    pointsIndex--
  }

  if (closed) {
    destination.close()
  }

  return destination
}

/**
 * Signed area under a cubic Bezier from (x0, y0) to (x3, y3), by Green's theorem; positive when the
 * curve runs clockwise in the y-down screen space.
 */
private fun cubicArea(
  x0: Float, y0: Float, x1: Float, y1: Float,
  x2: Float, y2: Float, x3: Float, y3: Float
): Float =
  ((y3 - y0) * (x1 + x2) - (x3 - x0) * (y1 + y2) +
    y1 * (x0 - x2) - x1 * (y0 - y2) +
    y3 * (x2 + x0 / 3.0f) - x3 * (y2 + y0 / 3.0f)) * 3.0f / 20.0f

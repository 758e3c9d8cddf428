/*
 * Builds a Compose Path from a list of PathNode drawing commands. toPath walks the nodes in order
 * and keeps the current point, the start of the current subpath and the last control point in
 * absolute coordinates, because relative, horizontal, vertical and reflective commands depend on
 * them. Arc commands go to arcTo, which converts endpoint parameters into a center, start angle
 * and sweep. arcToBezier then appends that arc as cubic curves.
 */
package unnamed

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.vector.PathNode
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Every read of emptyFloatArray returns this same zero-length array instance.
 */
private val EMPTY_FLOAT_ARRAY = FloatArray(0)
val emptyFloatArray get() = EMPTY_FLOAT_ARRAY

/**
 * For example, 90.0 degrees becomes PI / 2.
 */
private inline fun Double.toRadians() = this / 180.0 * PI

/**
 * Appends cubic segments approximating an ellipse with center (cx, cy) and radii a and b, rotated
 * by theta radians, from parametric angle start through sweep. (e1x, e1y) must already be the
 * path's current point, because only cubicTo is called and no moveTo.
 */
private fun arcToBezier(
    p: Path,
    cx: Double,
    cy: Double,
    a: Double,
    b: Double,
    e1x: Double,
    e1y: Double,
    theta: Double,
    start: Double,
    sweep: Double
) {
    var e1x = e1x
    var e1y = e1y

    // Maximum of 45 degrees per cubic Bezier segment
    val numSegments = ceil(abs(sweep * 4 / PI)).toInt()

    var eta1 = start
    val cosTheta = cos(theta)
    val sinTheta = sin(theta)
    val cosEta1 = cos(eta1)
    val sinEta1 = sin(eta1)
    // (ep1x, ep1y) is the derivative of the ellipse point with respect to the angle at eta1, a
    // tangent whose scaled copy places the first control point.
    var ep1x = -a * cosTheta * sinEta1 - b * sinTheta * cosEta1
    var ep1y = -a * sinTheta * sinEta1 + b * cosTheta * cosEta1

    // For a sweep of PI, numSegments is ceil(4) = 4, so each segment spans PI / 4.
    val anglePerSegment = sweep / numSegments
    for (i in 0..<numSegments) {
        val eta2 = eta1 + anglePerSegment
        val sinEta2 = sin(eta2)
        val cosEta2 = cos(eta2)
        val e2x = cx + (a * cosTheta * cosEta2) - (b * sinTheta * sinEta2)
        val e2y = cy + (a * sinTheta * cosEta2) + (b * cosTheta * sinEta2)
        val ep2x = -a * cosTheta * sinEta2 - b * sinTheta * cosEta2
        val ep2y = -a * sinTheta * sinEta2 + b * cosTheta * cosEta2
        val tanDiff2 = tan((eta2 - eta1) / 2)
        // alpha scales the end tangents to place the inner control points. For a PI / 4 step,
        // tan(PI/8) ≈ 0.4142 gives sqrt(4.5147) - 1 ≈ 1.1248, divided by 3 ≈ 0.3749, times
        // sin(PI/4) ≈ 0.2651.
        val alpha =
            sin(eta2 - eta1) * (sqrt(4.0 + (3.0 * tanDiff2 * tanDiff2)) - 1) / 3
        val q1x = e1x + alpha * ep1x
        val q1y = e1y + alpha * ep1y
        val q2x = e2x - alpha * ep2x
        val q2y = e2y - alpha * ep2y

        p.cubicTo(
            q1x.toFloat(), q1y.toFloat(), q2x.toFloat(), q2y.toFloat(),
            e2x.toFloat(), e2y.toFloat()
        )

        // Each segment's end point and tangent become the next segment's start, so the cubics join
        // without gaps.
        eta1 = eta2
        e1x = e2x
        e1y = e2y
        ep1x = ep2x
        ep1y = ep2y
    }
}

/**
 * Draws an SVG-style endpoint arc from (x0, y0) to (x1, y1) with radii rx and ry and rotation
 * theta in degrees. The flags choose one of the four candidate arcs.
 */
private fun arcTo(
    path: Path,
    x0: Double,
    y0: Double,
    x1: Double,
    y1: Double,
    rx: Double,
    ry: Double,
    theta: Double,
    isMoreThanHalf: Boolean,
    isPositiveArc: Boolean
) {
    // Convert rotation angle from degrees to radians
    val thetaD = theta.toRadians()
    // Pre-compute rotation matrix entries
    val cosTheta = cos(thetaD)
    val sinTheta = sin(thetaD)
    // Transform (x0, y0) and (x1, y1) into unit space
    // using (inverse) rotation, followed by (inverse) scale
    val x0p = (x0 * cosTheta + y0 * sinTheta) / rx
    val y0p = (-x0 * sinTheta + y0 * cosTheta) / ry
    val x1p = (x1 * cosTheta + y1 * sinTheta) / rx
    val y1p = (-x1 * sinTheta + y1 * cosTheta) / ry

    var dx = x0p - x1p
    var dy = y0p - y1p

    val xm = (x0p + x1p) / 2
    val ym = (y0p + y1p) / 2
    val dsq = dx * dx + dy * dy
    // Coincident endpoints draw nothing. This check also keeps 1.0 / dsq below from dividing by
    // zero.
    if (dsq == 0.0) {
        return  // Points are coincident
    }
    // In unit space the center lies at distance sqrt(1 - dsq/4) from the chord's midpoint, and s
    // is that distance divided by the chord length. A negative disc means the chord is longer than
    // the unit circle's diameter of 2.
    val disc = 1.0 / dsq - 1.0 / 4.0
    if (disc < 0.0) {
        // Points are too far apart for given radii and rotation angle
        val adjust = (sqrt(dsq) / 1.99999).toFloat().toDouble()
        arcTo(
            path, x0, y0, x1, y1, rx * adjust,
            ry * adjust, theta, isMoreThanHalf, isPositiveArc
        )
        return
    }
    val s = sqrt(disc)
    val sdx = s * dx
    val sdy = s * dy
    var cx: Double
    var cy: Double
    // (-sdy, sdx) is the chord vector turned a quarter turn and scaled to the midpoint-to-center
    // distance. Equal flags put the center on one side of the chord and unequal flags on the
    // other.
    if (isMoreThanHalf == isPositiveArc) {
        cx = xm - sdy
        cy = ym + sdx
    } else {
        cx = xm + sdy
        cy = ym - sdx
    }

    val eta0 = atan2(y0p - cy, x0p - cx)

    val eta1 = atan2(y1p - cy, x1p - cx)

    var sweep = eta1 - eta0
    // The sweep's sign must match isPositiveArc. For example, eta0 = 170° and eta1 = -170° give
    // -340°; for a positive arc, adding 2π turns this into +20°.
    if (isPositiveArc != (sweep >= 0)) {
        if (sweep > 0) {
            sweep -= 2 * PI
        } else {
            sweep += 2 * PI
        }
    }

    // The center is scaled back out of unit space and then rotated. The arc still starts at the
    // original (x0, y0).
    cx *= rx
    cy *= ry
    arcToBezier(
        path, cx * cosTheta - cy * sinTheta,
        cx * sinTheta + cy * cosTheta, rx, ry, x0, y0, thetaD, eta0, sweep
    )
}

/**
 * Clears target and refills it, returning the same instance. An empty list returns target with no
 * geometry.
 */
internal fun List<PathNode>.toPath(target: Path = Path()): Path {
    // Fill type is saved before rewind and set again after, so the caller's setting survives
    // clearing the geometry.
    val fillType = target.fillType
    target.rewind()
    target.fillType = fillType
    var lastPointX = 0.0f
    var lastPointY = 0.0f
    var lastMoveX = 0.0f
    var lastMoveY = 0.0f
    var reflectiveCtrlPointX = 0.0f
    var reflectiveCtrlPointY = 0.0f
    // On the first iteration prevNode is the first node itself.
    var prevNode: PathNode = firstOrNull() ?: PathNode.Close

    for (n in this) {
        when (n) {
            is PathNode.Close -> {
                target.close()
                // Close moves the current point back to the subpath start, and the reflection
                // point follows it.
                lastPointX = lastMoveX
                lastPointY = lastMoveY
                reflectiveCtrlPointX = lastPointX
                reflectiveCtrlPointY = lastPointY
            }

            is PathNode.RelativeMoveTo -> {
                lastPointX += n.dx
                lastPointY += n.dy
                target.relativeMoveTo(n.dx, n.dy)
                // A move starts a new subpath, which a later Close returns to.
                lastMoveX = lastPointX
                lastMoveY = lastPointY
            }

            is PathNode.MoveTo -> {
                lastPointX = n.x
                lastPointY = n.y
                target.moveTo(n.x, n.y)
                lastMoveX = lastPointX
                lastMoveY = lastPointY
            }

            is PathNode.RelativeHorizontalTo -> {
                target.relativeLineTo(n.dx, 0f)
                lastPointX += n.dx
            }

            is PathNode.HorizontalTo -> {
                // HorizontalTo keeps the current y; VerticalTo likewise keeps the current x.
                target.lineTo(n.x, lastPointY)
                lastPointX = n.x
            }

            is PathNode.RelativeVerticalTo -> {
                target.relativeLineTo(0f, n.dy)
                lastPointY += n.dy
            }

            is PathNode.VerticalTo -> {
                target.lineTo(lastPointX, n.y)
                lastPointY = n.y
            }

            is PathNode.RelativeCurveTo -> {
                target.relativeCubicTo(n.dx1, n.dy1, n.dx2, n.dy2, n.dx3, n.dy3)
                // The stored reflection point is the absolute second control point, which a
                // following reflective curve mirrors.
                reflectiveCtrlPointX = lastPointX + n.dx2
                reflectiveCtrlPointY = lastPointY + n.dy2
                lastPointX += n.dx3
                lastPointY += n.dy3
            }

            is PathNode.CurveTo -> {
                target.cubicTo(n.x1, n.y1, n.x2, n.y2, n.x3, n.y3)
                reflectiveCtrlPointX = n.x2
                reflectiveCtrlPointY = n.y2
                lastPointX = n.x3
                lastPointY = n.y3
            }

            is PathNode.ReflectiveCurveTo -> {
                if (prevNode.isCurve) {
                    // Mirrors the previous second control point through the current point. With
                    // the current point (10,10) and the control point (6,8), the first control
                    // point becomes (14,12). After any other command, the first control point is
                    // the current point itself.
                    reflectiveCtrlPointX = lastPointX * 2 - reflectiveCtrlPointX
                    reflectiveCtrlPointY = lastPointY * 2 - reflectiveCtrlPointY
                } else {
                    reflectiveCtrlPointX = lastPointX
                    reflectiveCtrlPointY = lastPointY
                }
                target.cubicTo(reflectiveCtrlPointX, reflectiveCtrlPointY, n.x1, n.y1, n.x2, n.y2)
                // A later reflective curve mirrors this node's (x1, y1), which served as the
                // cubic's second control point.
                reflectiveCtrlPointX = n.x1
                reflectiveCtrlPointY = n.y1
                lastPointX = n.x2
                lastPointY = n.y2
            }

            is PathNode.RelativeReflectiveCurveTo -> {
                if (prevNode.isCurve) {
                    // The relative form stores the mirrored point as an offset from the current
                    // point. In the same example, (10-6, 10-8) = (4,2) is exactly (14,12) seen
                    // from (10,10).
                    reflectiveCtrlPointX = lastPointX - reflectiveCtrlPointX
                    reflectiveCtrlPointY = lastPointY - reflectiveCtrlPointY
                } else {
                    reflectiveCtrlPointX = 0f
                    reflectiveCtrlPointY = 0f
                }
                target.relativeCubicTo(reflectiveCtrlPointX, reflectiveCtrlPointY, n.dx1, n.dy1, n.dx2, n.dy2)
                // The offset is converted back to absolute coordinates before lastPoint moves, so
                // the next node sees an absolute control point.
                reflectiveCtrlPointX = lastPointX + n.dx1
                reflectiveCtrlPointY = lastPointY + n.dy1
                lastPointX += n.dx2
                lastPointY += n.dy2
            }

            is PathNode.RelativeLineTo -> {
                target.relativeLineTo(n.dx, n.dy)
                lastPointX += n.dx
                lastPointY += n.dy
            }

            is PathNode.LineTo -> {
                target.lineTo(n.x, n.y)
                lastPointX = n.x
                lastPointY = n.y
            }

            is PathNode.RelativeQuadTo -> {
                target.relativeQuadraticTo(n.dx1, n.dy1, n.dx2, n.dy2)
                reflectiveCtrlPointX = lastPointX + n.dx1
                reflectiveCtrlPointY = lastPointY + n.dy1
                lastPointX += n.dx2
                lastPointY += n.dy2
            }

            is PathNode.QuadTo -> {
                target.quadraticTo(n.x1, n.y1, n.x2, n.y2)
                lastPointX = n.x2
                lastPointY = n.y2
                reflectiveCtrlPointX = n.x1
                reflectiveCtrlPointY = n.y1
            }

            is PathNode.RelativeReflectiveQuadTo -> {
                if (prevNode.isQuad) {
                    // Mirrored offset as for cubics, only when the previous command was a
                    // quadratic.
                    reflectiveCtrlPointX = lastPointX - reflectiveCtrlPointX
                    reflectiveCtrlPointY = lastPointY - reflectiveCtrlPointY
                } else {
                    reflectiveCtrlPointX = 0f
                    reflectiveCtrlPointY = 0f
                }
                target.relativeQuadraticTo(reflectiveCtrlPointX, reflectiveCtrlPointY, n.dx, n.dy)
                // The offset becomes absolute by adding lastPoint while it is still the curve's
                // start; adding it after the two lines below would shift it by the wrong point.
                reflectiveCtrlPointX += lastPointX
                reflectiveCtrlPointY += lastPointY
                lastPointX += n.dx
                lastPointY += n.dy
            }

            is PathNode.ReflectiveQuadTo -> {
                if (prevNode.isQuad) {
                    // Absolute mirror through the current point, or the current point itself if
                    // the previous node was not a quadratic.
                    reflectiveCtrlPointX = lastPointX * 2 - reflectiveCtrlPointX
                    reflectiveCtrlPointY = lastPointY * 2 - reflectiveCtrlPointY
                } else {
                    reflectiveCtrlPointX = lastPointX
                    reflectiveCtrlPointY = lastPointY
                }
                target.quadraticTo(reflectiveCtrlPointX, reflectiveCtrlPointY, n.x, n.y)
                lastPointX = n.x
                lastPointY = n.y
            }

            is PathNode.RelativeArcTo -> {
                // The relative arc's end point is converted to absolute for arcTo.
                val arcX = lastPointX + n.arcStartDx
                val arcY = lastPointY + n.arcStartDy
                arcTo(
                    target, lastPointX.toDouble(), lastPointY.toDouble(),
                    arcX.toDouble(), arcY.toDouble(),
                    n.horizontalEllipseRadius.toDouble(), n.verticalEllipseRadius.toDouble(), n.theta.toDouble(),
                    n.isMoreThanHalf, n.isPositiveArc
                )
                // The current point and reflection point move to the arc's end, even when arcTo
                // drew nothing because the endpoints coincided.
                reflectiveCtrlPointX = arcX
                lastPointX = reflectiveCtrlPointX
                reflectiveCtrlPointY = arcY
                lastPointY = reflectiveCtrlPointY
            }

            is PathNode.ArcTo -> {
                arcTo(
                    target, lastPointX.toDouble(), lastPointY.toDouble(),
                    n.arcStartX.toDouble(), n.arcStartY.toDouble(),
                    n.horizontalEllipseRadius.toDouble(), n.verticalEllipseRadius.toDouble(), n.theta.toDouble(),
                    n.isMoreThanHalf, n.isPositiveArc
                )
                reflectiveCtrlPointX = n.arcStartX
                lastPointX = reflectiveCtrlPointX
                reflectiveCtrlPointY = n.arcStartY
                lastPointY = reflectiveCtrlPointY
            }
        }
        // Reflective nodes test only the command directly before them.
        prevNode = n
    }

    return target
}

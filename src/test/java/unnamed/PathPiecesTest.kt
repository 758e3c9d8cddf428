/*
 * Checks Compose path helpers against a recording Path: PathNode lists turned into path calls,
 * winding direction, reversal and contour splitting. Recorded is a dynamic proxy of the Path
 * interface that stores each drawing call as a segment type with absolute points, tracking a
 * current point and the contour start. Its iterator() answers with a second proxy over the same
 * segments, so helpers that read a path back see exactly what was drawn, and tests inspect the
 * stored segments directly.
 */
package unnamed

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathIterator
import androidx.compose.ui.graphics.PathSegment
import androidx.compose.ui.graphics.vector.PathNode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PathPiecesTest {

    /** A Path that keeps its segments, with absolute points, and iterates them back. */
    private class Recorded {
        val segments = ArrayList<Pair<PathSegment.Type, FloatArray>>()
        private var x = 0f
        private var y = 0f
        private var startX = 0f
        private var startY = 0f

        private fun add(type: PathSegment.Type, vararg p: Float) {
            segments += type to p
            // Entries with at least one point pair move the current point to their last pair.
            if (p.size >= 2) { x = p[p.size - 2]; y = p[p.size - 1] }
        }

        /**
         * Non-float arguments, such as booleans, become 0; line, quadratic and cubic entries get
         * the current point prepended, so lineTo(10, 0) from (0, 0) stores [0, 0, 10, 0].
         */
        val path: Path = Proxy.newProxyInstance(Path::class.java.classLoader, arrayOf(Path::class.java)) { _, m, a ->
            val f = a?.map { (it as? Float) ?: 0f } ?: emptyList()
            // Relative cubic offsets are made absolute against the current point; close returns to
            // the contour start; unlisted calls return 0 for int results and null otherwise, and
            // void methods always get null.
            when (m.name) {
                "moveTo" -> { add(PathSegment.Type.Move, f[0], f[1]); startX = f[0]; startY = f[1] }
                "lineTo" -> add(PathSegment.Type.Line, x, y, f[0], f[1])
                "quadraticTo" -> add(PathSegment.Type.Quadratic, x, y, f[0], f[1], f[2], f[3])
                "cubicTo" -> add(PathSegment.Type.Cubic, x, y, f[0], f[1], f[2], f[3], f[4], f[5])
                "relativeCubicTo" -> add(PathSegment.Type.Cubic, x, y, x + f[0], y + f[1], x + f[2], y + f[3], x + f[4], y + f[5])
                "close" -> { segments += PathSegment.Type.Close to FloatArray(0); x = startX; y = startY }
                "rewind", "reset" -> segments.clear()
                "iterator" -> iterator()
                else -> if (m.returnType == Int::class.javaPrimitiveType) 0 else null
            }.let { if (m.returnType == Void.TYPE) null else it }
        } as Path

        /**
         * Each iterator keeps its own index; next copies the points into the caller's array and
         * returns Done once all are read.
         */
        private fun iterator(): PathIterator {
            var index = 0
            return Proxy.newProxyInstance(PathIterator::class.java.classLoader, arrayOf(PathIterator::class.java)) { _, m, a ->
                when (m.name) {
                    "calculateSize" -> segments.size
                    "hasNext" -> index < segments.size
                    "next" -> if (index == segments.size) PathSegment.Type.Done else {
                        val (type, p) = segments[index++]
                        p.copyInto(a!![0] as FloatArray)
                        type
                    }
                    else -> null
                }
            } as PathIterator
        }
    }

    private fun square(clockwise: Boolean) = Recorded().apply {
        path.moveTo(0f, 0f)
        if (clockwise) { path.lineTo(10f, 0f); path.lineTo(10f, 10f); path.lineTo(0f, 10f) }
        else { path.lineTo(0f, 10f); path.lineTo(10f, 10f); path.lineTo(10f, 0f) }
        path.close()
    }

    @Test
    fun arcNodeBecomesCubicsAlongTheEllipse() {
        val out = Recorded()
        listOf(PathNode.MoveTo(0f, 0f), PathNode.ArcTo(10f, 10f, 0f, false, true, 20f, 0f)).toPath(out.path)

        val cubics = out.segments.filter { it.first == PathSegment.Type.Cubic }.map { it.second }
        // A half circle of radius 10 in four 45-degree cubics: halfway it is at its top or bottom.
        assertEquals(4, cubics.size)
        // Indices 6 and 7 hold a cubic's end point; the second of four ends halfway round, above
        // or below the centre (10, 0).
        assertEquals(10f, cubics[1][6], 1e-3f)
        assertEquals(10f, kotlin.math.abs(cubics[1][7]), 1e-3f)
        assertArrayEquals(floatArrayOf(20f, 0f), cubics[3].copyOfRange(6, 8), 1e-3f)
    }

    @Test
    fun reflectiveCurveMirrorsThePreviousControlPoint() {
        val out = Recorded()
        listOf(
            PathNode.MoveTo(0f, 0f),
            PathNode.CurveTo(0f, 10f, 10f, 10f, 10f, 0f),
            PathNode.ReflectiveCurveTo(20f, -10f, 20f, 0f),
        ).toPath(out.path)

        // The reflected control point mirrors the previous (10, 10) through the current (10, 0):
        // (2·10 − 10, 2·0 − 10) = (10, −10); the range skips the start point.
        val last = out.segments.last().second
        assertArrayEquals(floatArrayOf(10f, -10f, 20f, -10f, 20f, 0f), last.copyOfRange(2, 8), 1e-3f)
    }

    @Test
    fun windingFollowsTheDirectionAndReverseTurnsIt() {
        val clockwise = square(clockwise = true).path
        assertEquals(Path.Direction.Clockwise, clockwise.windingDirection())
        assertEquals(Path.Direction.CounterClockwise, square(clockwise = false).path.windingDirection())

        val reversed = Recorded()
        clockwise.reverse(reversed.path)
        assertEquals(Path.Direction.CounterClockwise, reversed.path.windingDirection())
        // The reversed contour starts at the original's last point and walks back to its start.
        assertArrayEquals(floatArrayOf(0f, 10f), reversed.segments.first().second, 0f)
        assertEquals(PathSegment.Type.Close, reversed.segments.last().first)
    }

    @Test
    fun splitContoursDropsAContourWithOnlyAMove() {
        val path = square(clockwise = true).apply {
            path.moveTo(20f, 20f)
            path.moveTo(30f, 30f)
            path.lineTo(40f, 30f)
        }.path

        // The move to (20, 20) is followed at once by another move, so only the square and the
        // line from (30, 30) remain.
        assertEquals(2, path.splitContours().size)
    }
}

/*
 * Tests a Lottie polystar parser, a path keyframe animation with shape modifiers, and several
 * graphics helpers under Robolectric. parseStar and value feed small JSON objects to the parser
 * and read back first-keyframe values. square and modifier build shapes and modifiers whose effect
 * shows in the computed bounds and in the call order. The EXIF tests pass the JPEG bytes through
 * ExifOrientationStream and let Glide's own header parser read the orientation back. The last
 * tests check alpha clamping, an in-place Rect evaluator and reading a filter's color matrix.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.content.ShapeModifierContent;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import com.airbnb.lottie.model.content.PolystarShape;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.value.Keyframe;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import okio.Buffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Lottie's polystar parser and shape animation, Glide's EXIF stream and the graphics helpers. */
@RunWith(RobolectricTestRunner.class)
public class LottieGlideGraphicsTest {

  private static PolystarShape parseStar(String json, int version) throws IOException {
    // Lottie's JSON reader runs over an okio Buffer holding the text.
    JsonReader reader = JsonReader.of(new Buffer().writeUtf8(json));
    // The object is opened here and closed after parse, so parse reads the fields of an already
    // opened object and must leave the reader at its end.
    reader.beginObject();
    PolystarShape shape = ShapeLayerParser.parse(reader, new LottieComposition(), version);
    reader.endObject();
    return shape;
  }

  private static float value(AnimatableFloatValue animatable) {
    // A static value is held as a single keyframe, so its start value is the value.
    return animatable.getKeyframes().get(0).startValue;
  }

  @Test
  public void parserReadsAStarShape() throws IOException {
    // sy 1 gives a star, and os and is are the outer and inner roundedness. With no d key at
    // version 1 the shape is not reversed, and hd true marks it hidden.
    PolystarShape star =
        parseStar(
            "{\"ty\":\"sr\",\"nm\":\"Star 1\",\"sy\":1,\"pt\":{\"a\":0,\"k\":5},"
                + "\"p\":{\"a\":0,\"k\":[10,20]},\"r\":{\"a\":0,\"k\":15},"
                + "\"or\":{\"a\":0,\"k\":50},\"os\":{\"a\":0,\"k\":30},"
                + "\"ir\":{\"a\":0,\"k\":25},\"is\":{\"a\":0,\"k\":10},\"hd\":true}",
            1);

    assertEquals("Star 1", star.getName());
    assertEquals(PolystarShape.Type.STAR, star.getType());
    assertEquals(5f, value(star.getPoints()), 0f);
    assertEquals(new PointF(10, 20), star.getPosition().getKeyframes().get(0).startValue);
    assertEquals(15f, value(star.getRotation()), 0f);
    assertEquals(50f, value(star.getOuterRadius()), 0f);
    assertEquals(25f, value(star.getInnerRadius()), 0f);
    assertEquals(30f, value(star.getOuterRoundedness()), 0f);
    assertEquals(10f, value(star.getInnerRoundedness()), 0f);
    assertTrue(star.isHidden());
    assertFalse(star.isReversed());
  }

  @Test
  public void directionKeyOverridesTheVersionAndSplitPositionIsRead() throws IOException {
    // Without d, sy 2 at version 3 is read as reversed, and d 1 turns that off.
    assertTrue(parseStar("{\"sy\":2}", 3).isReversed());
    assertFalse(parseStar("{\"sy\":2,\"d\":1}", 3).isReversed());
    PolystarShape polygon =
        parseStar("{\"sy\":2,\"d\":3,\"p\":{\"s\":true,\"x\":{\"a\":0,\"k\":4},\"y\":{\"a\":0,\"k\":6}}}", 1);
    assertTrue(polygon.isReversed());
    assertEquals(PolystarShape.Type.POLYGON, polygon.getType());
    BaseKeyframeAnimation<PointF, PointF> position = polygon.getPosition().createAnimation();
    assertEquals(new PointF(4, 6), position.getValue());
  }

  private static ShapeData square(float size) {
    // Builds a closed square from (0,0) through three corners. Each curve's control points equal
    // its vertex, so the edges are straight lines.
    List<CubicCurveData> curves = new ArrayList<>();
    float[][] corners = {{size, 0}, {size, size}, {0, size}};
    for (float[] c : corners) {
      PointF p = new PointF(c[0], c[1]);
      curves.add(new CubicCurveData(p, p, p));
    }
    return new ShapeData(new PointF(0, 0), true, curves);
  }

  @Test
  public void shapeAnimationInterpolatesThenAppliesModifiersLastToFirst() {
    Keyframe<ShapeData> keyframe =
        new Keyframe<>(new LottieComposition(), square(10), square(20), null, 0f, 1f);
    PathKeyframeAnimation animation = new PathKeyframeAnimation(List.of(keyframe));
    RectF bounds = new RectF();
    // Half way, each corner lies between the two squares, so 10 and 20 average to 15.
    animation.getValue(keyframe, 0.5f).computeBounds(bounds, true);
    assertEquals(new RectF(0, 0, 15, 15), bounds);

    List<String> order = new ArrayList<>();
    // first leaves the shape as it is, and last moves it 100 px right.
    animation.setShapeModifiers(List.of(modifier("first", order, 0), modifier("last", order, 100)));
    // At fraction 0 the path starts as the 10 px square before the modifiers run.
    Path path = animation.getValue(keyframe, 0f);
    path.computeBounds(bounds, true);
    // Modifiers run from the end of the list to its start.
    assertEquals(List.of("last", "first"), order);
    // The first modifier got the output of the last one, which moved the square to x = 100.
    assertEquals(new RectF(100, 0, 110, 10), bounds);
  }

  private static ShapeModifierContent modifier(String name, List<String> order, float moveTo) {
    return new ShapeModifierContent() {
      @Override
      public ShapeData modifyShape(ShapeData shape) {
        order.add(name);
        // A zero move returns the input itself, so first passes last's output on unchanged.
        if (moveTo == 0) {
          return shape;
        }
        ShapeData moved = new ShapeData();
        // Interpolating a shape with itself at 0 fills the new ShapeData with that shape's points.
        moved.interpolateBetween(shape, shape, 0f);
        moved.setInitialPoint(shape.getInitialPoint().x + moveTo, shape.getInitialPoint().y);
        // Every vertex and both control points move together, which keeps the edges straight.
        for (CubicCurveData curve : moved.getCurves()) {
          float x = curve.getVertex().x + moveTo;
          float y = curve.getVertex().y;
          curve.setVertex(x, y);
          curve.setControlPoint1(x, y);
          curve.setControlPoint2(x, y);
        }
        return moved;
      }

      @Override
      public void addUpdateListener(BaseKeyframeAnimation.AnimationListener listener) {}

      @Override
      public String getName() {
        return name;
      }

      @Override
      public void setContents(List<Content> before, List<Content> after) {}
    };
  }

  @Test
  public void clampedAlphaPaintClampsAlpha() {
    ClampedAlphaPaint paint = new ClampedAlphaPaint();
    paint.setColor(0x80FF0000);
    // Values above 255 clamp to 255, and values below 0 clamp to 0.
    paint.setAlpha(300);
    assertEquals(255, paint.getAlpha());
    paint.setAlpha(-20);
    assertEquals(0, paint.getAlpha());
  }

  // ---- ExifOrientationStream ----

  private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};

  @Test
  public void exifStreamReportsTheOrientationToGlide() throws IOException {
    // Each valid orientation from 1 to 8, once written into the stream, must be read back
    // unchanged by Glide's header parser.
    for (int orientation = 1; orientation <= 8; orientation++) {
      InputStream stream = new ExifOrientationStream(new ByteArrayInputStream(JPEG), orientation);
      assertEquals(
          orientation,
          new DefaultImageHeaderParser().getOrientation(stream, new LruArrayPool()));
    }
  }

  @Test
  public void exifStreamBulkReadsMatchSingleByteReads() throws IOException {
    ExifOrientationStream single = new ExifOrientationStream(new ByteArrayInputStream(JPEG), 6);
    ByteArrayOutputStream one = new ByteArrayOutputStream();
    // Reads one byte at a time until -1.
    for (int b = single.read(); b != -1; b = single.read()) {
      one.write(b);
    }
    ExifOrientationStream bulk = new ExifOrientationStream(new ByteArrayInputStream(JPEG), 6);
    ByteArrayOutputStream many = new ByteArrayOutputStream();
    byte[] buffer = new byte[64];
    // Reads in 64-byte chunks; both ways of reading must give the same bytes.
    for (int n = bulk.read(buffer, 0, buffer.length); n != -1; n = bulk.read(buffer, 0, buffer.length)) {
      many.write(buffer, 0, n);
    }
    // The stream yields the input plus EXIF_HEADER_SIZE + 1 bytes.
    assertEquals(JPEG.length + ExifOrientationStream.EXIF_HEADER_SIZE + 1, one.size());
    assertArrayEquals(one.toByteArray(), many.toByteArray());
    // The byte at ORIENTATION_END holds the orientation.
    assertEquals(6, one.toByteArray()[ExifOrientationStream.ORIENTATION_END]);
    // Orientation 9 is outside 1 to 8 and is refused.
    assertThrows(
        IllegalArgumentException.class,
        () -> new ExifOrientationStream(new ByteArrayInputStream(JPEG), 9));
  }

  // ---- RectEvaluator, ColorFilterMatrix ----

  @Test
  public void rectEvaluatorAnimatesIntoTheGivenRect() {
    Rect reused = new Rect();
    // The evaluator is given a Rect to fill, and it returns that same Rect as the animated value.
    ValueAnimator animator =
        ValueAnimator.ofObject(new RectEvaluator(reused), new Rect(0, 0, 10, 10), new Rect(5, 10, 20, 30));
    animator.setCurrentFraction(0.5f);
    // Left goes from 0 to 5, so half way is 2.5, kept as 2. Top goes from 0 to 10 and gives 5,
    // right from 10 to 20 gives 15, and bottom from 10 to 30 gives 20.
    assertSame(reused, animator.getAnimatedValue());
    // Each side moves half way, truncated toward zero.
    assertEquals(new Rect(2, 5, 15, 20), reused);
  }

  @Test
  public void colorFilterMatrixReadsBackTheFiltersMatrix() {
    ColorMatrix grey = new ColorMatrix();
    // Saturation 0 builds a greyscale matrix.
    grey.setSaturation(0f);
    // The helper reads the matrix back out of the filter, and it must match the original exactly.
    float[] read = ColorFilterMatrix.INSTANCE.extractColorMatrix(new ColorMatrixColorFilter(grey));
    assertArrayEquals(grey.getArray(), read, 0f);
  }
}

/*
 * Builds the animated Path for a keyframe and progress. It interpolates the start and end shapes,
 * lets any shape modifiers rewrite the result, and converts that into a Path. The ShapeData and
 * the Path are reused instances, so each call overwrites the Path returned by the call before.
 */
package unnamed;

import androidx.annotation.Nullable;
import com.airbnb.lottie.animation.content.ShapeModifierContent;
import com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.Keyframe;

import android.graphics.Path;

import java.util.List;

public class PathKeyframeAnimation extends ShapeKeyframeAnimation {
	public final ShapeData interpolatedShape = new ShapeData();
	public final Path path = new Path();
	public List<ShapeModifierContent> pathModifiers;

	public PathKeyframeAnimation(List<Keyframe<ShapeData>> keyframes) {
		super(keyframes);
	}

	@Override
	public void setShapeModifiers(@Nullable List<ShapeModifierContent> pathModifiers) {
		this.pathModifiers = pathModifiers;
	}

	@Override
	public Path getValue(Keyframe<ShapeData> keyframe, float keyframeProgress) {
		ShapeData startShape = keyframe.startValue;
		// A keyframe without an end shape holds its start shape.
		ShapeData endShape = keyframe.endValue == null ? startShape : keyframe.endValue;

		interpolatedShape.interpolateBetween(startShape, endShape, keyframeProgress);

		ShapeData shape = interpolatedShape;
		if (pathModifiers != null) {
			// Modifiers run from the last in the list to the first, each one taking the previous
			// one's output.
			for (int i = pathModifiers.size() - 1; i >= 0; i--) {
				shape = pathModifiers.get(i).modifyShape(shape);
			}
		}

		MiscUtils.getPathFromData(shape, path);
		return path;
	}
}

package unnamed;

import android.graphics.Path;

import java.util.List;

public class PathKeyframeAnimation extends KeyframeAnimation<ShapeData, Path> {
	/**
	 * Both objects are reused, so each getValue call overwrites and returns the same Path.
	 */
	public final ShapeData interpolatedShape = new ShapeData();
	public final Path path = new Path();
	public List<ShapeModifier> pathModifiers;

	public PathKeyframeAnimation(List<Keyframe<ShapeData>> keyframes) {
		super(keyframes);
	}

	public void setPathModifiers(@Nullable List<ShapeModifier> pathModifiers) {
		this.pathModifiers = pathModifiers;
	}

	@Override
	public Path getValue(Keyframe<ShapeData> keyframe, float keyframeProgress) {
		ShapeData startShape = keyframe.startValue;
		ShapeData endShape = keyframe.endValue;

		interpolatedShape.interpolateBetween(startShape, endShape, keyframeProgress);

		ShapeData shape = interpolatedShape;
		if (pathModifiers != null) {
			// Modifiers run last to first, each one getting the previous result.
			for (int i = pathModifiers.size() - 1; i >= 0; i--) {
				shape = pathModifiers.get(i).modifyShape(shape);
			}
		}

		MathUtils2.getPathFromData(shape, path);
		return path;
	}
}

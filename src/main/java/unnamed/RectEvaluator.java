/*
 * Interpolates Rect values for Android animations, moving each edge linearly from start toward end
 * by the fraction. If a result Rect is supplied, it is overwritten and returned on every call;
 * otherwise each call returns a new Rect.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Rect;

public class RectEvaluator implements TypeEvaluator<Rect> {

	public Rect result;

	public RectEvaluator(Rect result) {
		this.result = result;
	}

	public RectEvaluator() {
	}

	@Override
	public Rect evaluate(float fraction, Rect startValue, Rect endValue) {
		// Example: left going from 0 to 100 at fraction 0.25 gives 0 + 25 = 25. The int cast
		// truncates toward zero, so edges can lag by under a pixel.
		int left = startValue.left
				+ (int) ((endValue.left - startValue.left) * fraction);
		int top = startValue.top
				+ (int) ((endValue.top - startValue.top) * fraction);
		int right = startValue.right
				+ (int) ((endValue.right - startValue.right) * fraction);
		int bottom = startValue.bottom
				+ (int) ((endValue.bottom - startValue.bottom) * fraction);

		// A shared result holds only the latest value, so callers keeping earlier results see them
		// change.
		if (result == null) {
			return new Rect(left, top, right, bottom);
		} else {
			result.set(left, top, right, bottom);
			return result;
		}
	}

	public RectEvaluator(int i) {
	}
}

package unnamed;

import android.content.res.Resources;
import android.graphics.Paint;

/**
 * Makes a paint from another one: a copy of base, with the colour resource colorId.
 */
public final class PaintFactory {
    private PaintFactory() {
    }

    @SuppressWarnings("deprecation")
    public static Paint create(Resources resources, int colorId, Paint base) {
        Paint paint = new Paint(base);
        paint.setColor(resources.getColor(colorId));
        return paint;
    }

    public static Paint createPaint(Resources resources, int colorId, Paint base) {
        return create(resources, colorId, base);
    }
}

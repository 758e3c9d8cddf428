/*
 * Holds a clip path for a view, built from its bounds and shape appearance, and draws through it.
 * create picks one of two subclasses by SDK level. The bounds and shape setters rebuild the path
 * and then call the subclass's updateView, while the checked and expanded setters only call
 * updateView. drawClipped clips the canvas only when the subclass reports canClip and the path has
 * content.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

@LibraryGroupRestriction(LibraryGroupRestriction.Visibility.LIBRARY_GROUP)
public abstract class ShapeClipDelegate {
    public boolean checked = false;
    public boolean expanded = false;

    @NullableMarker
    public ShapeAppearance shapeAppearance;

    public RectF bounds = new RectF();
    /**
     * One Path object reused for the delegate's lifetime; calculatePath writes into it in place.
     */
    public final Path clipPath = new Path();

    // API 33 and later get their own implementation
    @NonNullMarker
    public static ShapeClipDelegate create(@NonNullMarker View view) {
        return Build.VERSION.SDK_INT >= 33 ? new ModernShapeClipDelegate(view) : new LegacyShapeClipDelegate(view);
    }

    public abstract boolean canClip();

    public boolean isChecked() {
        return this.checked;
    }

    public final boolean hasValidBounds() {
        // Edges that are equal still count as valid, so the default all-zero RectF passes this
        // check.
        return this.bounds.left <= this.bounds.right && this.bounds.top <= this.bounds.bottom;
    }

    public void drawClipped(@NonNullMarker Canvas canvas, @NonNullMarker CanvasDrawHelper.DrawCallback superDraw) {
        // With no clipping possible or an empty path, the view draws unclipped.
        if (!canClip() || this.clipPath.isEmpty()) {
            superDraw.draw(canvas);
            return;
        }
        // save and restore keep the clip from carrying over into later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(this.clipPath);
        superDraw.draw(canvas);
        canvas.restore();
    }

    public void setBounds(@NonNullMarker View view, @NonNullMarker RectF rectF) {
        this.bounds = rectF;
        updateClipPath();
        updateView(view);
    }

    public void setShapeAppearance(@NonNullMarker View view, @NonNullMarker ShapeAppearance shapeAppearance) {
        this.shapeAppearance = shapeAppearance;
        updateClipPath();
        updateView(view);
    }

    public void setChecked(@NonNullMarker View view, boolean z) {
        // setChecked calls updateView only when the value changes, while setExpanded calls it on
        // every call.
        if (z != this.checked) {
            this.checked = z;
            updateView(view);
        }
    }

    public void setExpanded(@NonNullMarker View view, boolean z) {
        this.expanded = z;
        updateView(view);
    }

    public abstract void updateView(@NonNullMarker View view);

    public final void updateClipPath() {
        // With inverted bounds or no shape appearance, the path is left unchanged instead of being
        // cleared.
        if (hasValidBounds() && this.shapeAppearance != null) {
            ShapePathProvider.Holder.INSTANCE.calculatePath(this.shapeAppearance, 1.0f, this.bounds, this.clipPath);
        }
    }
}

/*
 * Wraps Paint so alpha is clamped into 0..255 before it is stored. On releases before Android R
 * the alpha is written straight into the top byte of the paint's color. From R onward the clamped
 * value goes to Paint.setAlpha. Text locale changes are ignored, and the extra int constructor
 * arguments are unused.
 */
package unnamed;

import androidx.annotation.NonNull;
import com.airbnb.lottie.utils.MiscUtils;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

public class ClampedAlphaPaint extends Paint {
  public ClampedAlphaPaint() {
  }

  public ClampedAlphaPaint(int flags) {
    super(flags);
  }

  public ClampedAlphaPaint(int flags, PorterDuff.Mode mode) {
    super(flags);
    setXfermode(new PorterDuffXfermode(mode));
  }

  public ClampedAlphaPaint(PorterDuff.Mode mode) {
    setXfermode(new PorterDuffXfermode(mode));
  }

  @Override
  public void setAlpha(int alpha) {
    // Pre-R path: rebuild the ARGB color by hand, keeping RGB and replacing alpha; e.g. color
    // 0x80FF0000 with alpha 300 clamps to 255 and becomes 0xFFFF0000.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
      int color = getColor();
      int colorWithoutAlpha = color & 0x00FFFFFF;
      int correctAlpha = 255 & MiscUtils.clamp(alpha, 0, 255);
      int colorWithAlpha = colorWithoutAlpha | correctAlpha << 24;
      setColor(colorWithAlpha);
    } else {
      // Out-of-range values such as -5 or 300 become 0 or 255 before reaching Paint.
      alpha = MiscUtils.clamp(alpha, 0, 255);
      super.setAlpha(alpha);
    }
  }

  /**
   * Keeps whatever text locales the paint already has.
   */
  @Override
  public void setTextLocales(@NonNull LocaleList locales) {
    // Do nothing
  }

  public ClampedAlphaPaint(int flags, int ignored) {
    super(flags);
  }

  /**
   * Both trailing ints are dropped; only flags reach Paint.
   */
  public ClampedAlphaPaint(int flags, int ignored, int ignoredToo) {
    super(flags);
  }
}

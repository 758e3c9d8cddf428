/*
 * Contract that maps a normalized time to a value and an interpolation, and formats values for a
 * named attribute.
 */
package unnamed;

public interface AnimationValueCurve {
    float getValueAt(float normalizedTime);

    float getInterpolation(float normalizedTime);

    String formatValue(String attributeName, float value);

    float getStartValue();

    boolean isFinished();
}

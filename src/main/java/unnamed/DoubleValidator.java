/*
 * Adapts DoubleChecks.isValidDouble as a ValueValidator: isValid casts the argument to Double and
 * returns that check's result.
 */
package unnamed;

import com.yandex.div.internal.parser.ValueValidator;

public final class DoubleValidator implements ValueValidator {

    public DoubleValidator() {
    }

    @Override
    public final boolean isValid(Object p1) {
        Double value = (Double) p1;
        return DoubleChecks.isValidDouble(value);
    }

    public DoubleValidator(int i) {
    }
}

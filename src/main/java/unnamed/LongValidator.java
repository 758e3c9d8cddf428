/*
 * A ValueValidator whose isValid casts the argument to Long and returns LongChecks.isValidLong for
 * it.
 */
package unnamed;

import com.yandex.div.internal.parser.ValueValidator;

public final class LongValidator implements ValueValidator {

    public LongValidator() {
    }

    @Override
    public final boolean isValid(Object p1) {
        Long value = (Long) p1;
        return LongChecks.isValidLong(value);
    }

    public LongValidator(int i) {
    }
}

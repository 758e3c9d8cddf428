/*
 * ValueValidator for the div parser that casts each value to Long and leaves the actual check to
 * LongValidation.check.
 */
package unnamed;

import com.yandex.div.internal.parser.ValueValidator;

public final class LongValueValidator implements ValueValidator {
    public LongValueValidator() {}

    public LongValueValidator(int i) {}

    @Override
    public final boolean isValid(Object obj) {
        return LongValidation.check((Long) obj);
    }
}

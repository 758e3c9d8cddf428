package unnamed;

import javax.annotation.RegEx;
import javax.annotation.meta.TypeQualifier;
import javax.annotation.meta.TypeQualifierValidator;
import javax.annotation.meta.When;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Specifies that the annotated element should be a string that matches a pattern.
 */
@Documented
@TypeQualifier(applicableTo = String.class)
@Retention(RetentionPolicy.RUNTIME)
public @interface MatchesRegex {

    /**
     * Specifies the required pattern.
     */
    @RegEx
    String value();

    /**
     * Specifies the flags used to compile the pattern.
     * @see Pattern
     */
    int flags() default 0;

    class Validator implements TypeQualifierValidator<MatchesRegex> {
        @Override
        public When forConstantValue(MatchesRegex annotation, Object value) {
            // A non-String value throws ClassCastException, and null throws NullPointerException
            // in matcher.
            String strValue = (String) value;
            // Compiled again on every call.
            Pattern pattern = Pattern.compile(annotation.value(), annotation.flags());
            Matcher matcher = pattern.matcher(strValue);

            // matches() requires the whole string to match, not just a substring.
            if (matcher.matches()) {
                return When.ALWAYS;
            } else {
                return When.NEVER;
            }
        }
    }
}

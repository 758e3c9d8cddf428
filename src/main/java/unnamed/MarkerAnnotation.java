/*
 * Source-only, documented annotation whose empty Target list means it applies to no declaration.
 * It can appear only as the type of a member in another annotation.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Exempt({})
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({})
@Meta
public @interface MarkerAnnotation {
}

/*
 * Annotation for type uses and type parameters, kept at runtime and documented. It is declared as
 * a subtype qualifier of ParentQualifier.
 */
package unnamed;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
@Documented
@SubtypeOfQualifier(ParentQualifier.class)
public @interface TypeUseNullability {
}

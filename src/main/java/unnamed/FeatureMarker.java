package unnamed;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * No retention is declared, so the default class retention applies and reflection cannot see it.
 */
@ApiMarker
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface FeatureMarker {
}

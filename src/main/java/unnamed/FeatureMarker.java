/*
 * Annotation for methods, constructors and types, itself marked UnstableApi; with no Retention
 * given, it is kept in class files but not at runtime.
 */
package unnamed;

import androidx.media3.common.util.UnstableApi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@UnstableApi
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE})
public @interface FeatureMarker {
}

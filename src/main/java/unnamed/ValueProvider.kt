package unnamed

import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.ProvidedValue

/**
 * resolve derives a T from a CompositionLocalMap; provides pairs this with a CompositionLocal of the same T.
 */
public interface ValueProvider<T> {
   public abstract fun resolve(map: CompositionLocalMap): T

   public abstract fun provides(local: CompositionLocal<T>): ProvidedValue<T>
}

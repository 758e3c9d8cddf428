package unnamed

/**
 * resolve derives a T from an R94; provides pairs this with a Dr0 of the same T.
 */
public interface ValueProvider<T> {
   public abstract fun resolve(map: R94): T

   public abstract fun provides(local: Dr0<T>): Ss4<T>
}

/*
 * Iterates over an array from front to back, returning each element once.
 */
package unnamed

import java.util.NoSuchElementException

public class ArrayIterator<T>(public val array: Array<T>) : Iterator<T> {
   private var index: Int = 0

   public override operator fun hasNext(): Boolean {
      return this.index < this.array.size;
   }

   public override operator fun next(): T {
      try {
         return this.array[this.index++];
      } catch (e: ArrayIndexOutOfBoundsException) {
         // The post-increment already ran before the access failed, so this puts index back at
         // size and every later call fails the same way.
         --this.index;
         throw NoSuchElementException(e.message);
      }
   }
}

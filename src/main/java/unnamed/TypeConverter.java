/*
 * Adapts ClassTypeMapping.map to Callback2, casting each invoke argument to TypeSource.
 */
package unnamed;

public final class TypeConverter implements Callback2 {
   public TypeConverter() {
   }

   @Override
   public final Object invoke(Object value) {
      return ClassTypeMapping.map((TypeSource)value);
   }

   public TypeConverter(int i) {
   }
}

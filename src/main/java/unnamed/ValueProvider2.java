/*
 * Interface with a single method that returns a Converter from ValueEntry.Key to ValueEntry.
 */
package unnamed;

@ComponentMarker
@ScopeMarker
@QualifierMarker
public interface ValueProvider2 {
    Converter<ValueEntry.Key, ValueEntry> provideValue();
}

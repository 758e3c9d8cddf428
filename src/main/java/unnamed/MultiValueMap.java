/*
 * Declares a map from each key to a collection of values, with views of the keys as a Multiset and
 * a Set, of all values, of entries, and of the whole as a Map from key to value collection. The
 * mutators put, remove and the putAll methods report change through a boolean, while replaceValues
 * and removeAll hand back a collection. No implementation is given.
 */
package unnamed;

import com.google.common.annotations.GwtCompatible;
import com.google.common.collect.Multiset;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.google.errorprone.annotations.CompatibleWith;
import com.google.errorprone.annotations.DoNotMock;
import javax.annotation.CheckForNull;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

@GwtCompatible
@DoNotMock("Use ImmutableMultimap, HashMultimap, or another implementation")
public interface MultiValueMap<K, V> {
    int size();

    boolean isEmpty();

    boolean containsKey(@CheckForNull @CompatibleWith("K") Object key);

    boolean containsValue(@CheckForNull @CompatibleWith("V") Object value);

    boolean containsEntry(@CheckForNull @CompatibleWith("K") Object key, @CheckForNull @CompatibleWith("V") Object value);

    @CanIgnoreReturnValue
    boolean put(K key, V value);

    @CanIgnoreReturnValue
    boolean remove(@CheckForNull @CompatibleWith("K") Object key, @CheckForNull @CompatibleWith("V") Object value);

    @CanIgnoreReturnValue
    boolean putAllEntries(MultiValueMap<? extends K, ? extends V> multimap);

    @CanIgnoreReturnValue
    boolean putAllValues(K key, Iterable<? extends V> values);

    @CanIgnoreReturnValue
    Collection<V> replaceValues(K key, Iterable<? extends V> values);

    @CanIgnoreReturnValue
    Collection<V> removeAll(@CheckForNull @CompatibleWith("K") Object key);

    void clear();

    Collection<V> get(K key);

    Multiset<K> keys();

    Set<K> keySet();

    Collection<V> values();

    Collection<Map.Entry<K, V>> entries();

    Map<K, Collection<V>> asMap();

    @Override
    boolean equals(@CheckForNull Object object);

    @Override
    int hashCode();
}

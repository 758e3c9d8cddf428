package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

@hc2
@al1("Use ImmutableMultimap, HashMultimap, or another implementation")
@dv1
public interface MultiValueMap<K, V> {
    int size();

    boolean isEmpty();

    boolean containsKey(@U60 @Kj0("K") Object key);

    boolean containsValue(@U60 @Kj0("V") Object value);

    boolean containsEntry(@U60 @Kj0("K") Object key, @U60 @Kj0("V") Object value);

    @r10
    boolean put(@p54 K key, @p54 V value);

    @r10
    boolean remove(@U60 @Kj0("K") Object key, @U60 @Kj0("V") Object value);

    @r10
    boolean putAllEntries(MultiValueMap<? extends K, ? extends V> multimap);

    @r10
    boolean putAllValues(@p54 K key, Iterable<? extends V> values);

    @r10
    Collection<V> replaceValues(@p54 K key, Iterable<? extends V> values);

    @r10
    Collection<V> removeAll(@U60 @Kj0("K") Object key);

    void clear();

    /**
     * get takes a typed K, while containsKey and removeAll accept any Object.
     */
    Collection<V> get(@p54 K key);

    WF3<K> keys();

    Set<K> keySet();

    Collection<V> values();

    Collection<Map.Entry<K, V>> entries();

    /**
     * asMap groups all values of a key into one collection, whereas entries lists each key-value
     * pair separately.
     */
    Map<K, Collection<V>> asMap();

    @Override
    boolean equals(@U60 Object object);

    @Override
    int hashCode();
}

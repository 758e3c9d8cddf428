/*
 * Contract for string values stored under string keys, including lookup of a key by its index.
 */
package unnamed;

public interface StringStorage {
    void put(String key, String value);

    void update(String key, String value);

    String get(String key);

    String remove(String key);

    String keyAt(int index);

    void delete(String key);
}

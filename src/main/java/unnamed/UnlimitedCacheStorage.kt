// The old storage contract of the Ktor cache plugin, deprecated in favour of CacheStorage.
@file:Suppress("DEPRECATION_ERROR")

package unnamed

import io.ktor.client.plugins.cache.HttpCacheEntry
import io.ktor.client.plugins.cache.storage.HttpCacheStorage
import io.ktor.http.Url
import io.ktor.util.collections.ConcurrentMap
import io.ktor.util.collections.ConcurrentSet

internal class UnlimitedCacheStorage : HttpCacheStorage() {

    /**
     * Holds one set of entries per URL, one per vary-key variant; nothing here ever removes a URL.
     */
    val cache = ConcurrentMap<Url, MutableSet<HttpCacheEntry>>()

    override fun find(url: Url, varyKeys: Map<String, String>): HttpCacheEntry? {
        // computeIfAbsent leaves an empty set behind for an unknown URL.
        val list: Set<HttpCacheEntry> = cache.computeIfAbsent(url) { ConcurrentSet() }
        // Sizes must match as well, e.g. {Accept=json} matches {Accept=json} but not {Accept=json,
        // Lang=en}; empty keys match only entries without vary keys.
        return list.firstOrNull { (varyKeys.isEmpty() || varyKeys.all { (key, value) -> it.varyKeys[key] == value }) && varyKeys.size == it.varyKeys.size }
    }

    override fun findByUrl(url: Url): Set<HttpCacheEntry> = cache[url] ?: emptySet()

    override fun store(url: Url, value: HttpCacheEntry) {
        val set = cache.computeIfAbsent(url) { ConcurrentSet() }
        // add fails for an equal entry, so removing and re-adding it replaces the stored instance
        // with the new value.
        if(!set.add(value)) {
            set.remove(value)
            set.add(value)
        }
    }
}

package unnamed

internal class UnlimitedCacheStorage : ai2() {

    val cache = zt0<Ro6, MutableSet<Th2>>()

    override fun e(url: Ro6, varyKeys: Map<String, String>): Th2? {
        val list: Set<Th2> = cache.c(url) { Dt0.a() }
        return list.firstOrNull { (varyKeys.isEmpty() || varyKeys.all { (key, value) -> it.b[key] == value }) && varyKeys.size == it.b.size }
    }

    override fun f(url: Ro6): Set<Th2> = cache.b[url] ?: emptySet()

    override fun g(url: Ro6, value: Th2) {
        val set = cache.c(url) { Dt0.a() }
        // An equal element is not replaced by add, so it is removed first to store the new
        // instance.
        if(!set.add(value)) {
            set.remove(value)
            set.add(value)
        }
    }
}

// Stand-in for DivKit's com.yandex.div.data markers (div-data): the internal-API opt-in and the
// Hashable contract of the models.
package com.yandex.div.data

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
@Retention(AnnotationRetention.BINARY)
annotation class DivModelInternalApi

interface Hashable {
    fun hash(): Int
    fun propertiesHash(): Int = hash()
}

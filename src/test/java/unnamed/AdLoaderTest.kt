/*
 * Checks how AdLoader maps between adapter positions, which include ad slots, and data positions.
 * It covers a repeat interval, explicit ad positions and the premium flag turning ads off. Each
 * loader is given a native ad loader that throws on every call, so only the position arithmetic
 * runs. layout renders each adapter row as "ad" or its data index.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
class AdLoaderTest {
    /**
     * Every call on this proxy throws, so any attempt by the loader to load an ad fails the test.
     */
    private val unused = java.lang.reflect.Proxy.newProxyInstance(
        NativeAdLoader::class.java.classLoader, arrayOf(NativeAdLoader::class.java)
    ) { _, _, _ -> throw UnsupportedOperationException() } as NativeAdLoader

    private fun layout(loader: AdLoader, dataCount: Int): List<String> =
        (0 until loader.getAdapterItemCount(dataCount)).map { if (loader.isAdPosition(it)) "ad" else "${loader.toDataPosition(it)}" }

    @Test
    fun repeatingAdsStandEveryIntervalAndEachDataRowMapsBothWays() {
        val loader = AdLoader(unused, MutableStateFlow(false)).apply { repeatInterval = 3 }
        assertEquals(listOf("ad", "0", "1", "ad", "2", "3", "ad", "4"), layout(loader, 5))
        assertEquals(listOf("ad", "0", "1"), layout(loader, 2))
        assertEquals(emptyList<String>(), layout(loader, 0))
        assertEquals((0 until 5).toList(), (0 until 5).map { loader.toDataPosition(loader.toAdapterPosition(it)) })
    }

    @Test
    fun explicitPositionsHoldTheAdsWithinTheList() {
        // With 4 data rows, positions 1 and 4 fall inside the 6-row list and 40 lies beyond it.
        // The expected layout shows that the explicit positions replace the interval of 3.
        val loader = AdLoader(unused, MutableStateFlow(false), positions = listOf(4, 1, 40)).apply { repeatInterval = 3 }
        assertEquals(listOf("0", "ad", "1", "2", "ad", "3"), layout(loader, 4))
        assertEquals(listOf(0, 2, 3, 5), (0 until 4).map { loader.toAdapterPosition(it) })
    }

    @Test
    fun premiumUserOrNoIntervalGetsOnlyTheDataRows() {
        val premium = MutableStateFlow(true)
        val loader = AdLoader(unused, premium).apply { repeatInterval = 3 }
        // The premium flow is read through the main looper, so the looper is drained before the
        // layout is checked.
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(listOf("0", "1", "2"), layout(loader, 3))
        premium.value = false
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        assertEquals(listOf("ad", "0", "1", "ad", "2"), layout(loader, 3))
        // The test expects an interval of 1 to give no ads at all.
        loader.repeatInterval = 1
        assertEquals(listOf("0", "1", "2"), layout(loader, 3))
    }
}

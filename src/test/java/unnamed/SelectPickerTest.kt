/*
 * Drives the audio and video pick pages inside a Robolectric host activity, with TestMediaStore
 * installed as the media store and files made by ffmpeg. Each test scans files with chosen
 * durations and added dates, attaches a page with page, and then calls loadList and onItemClicked
 * directly. The Host records what the pages report through FragmentListener, while the test class
 * subscribes to SelectAudioEvent on the event bus. AudioManager2's selection is shared across
 * tests, so setUp and tearDown both clear it.
 */
package unnamed

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SelectPickerTest {

    @get:Rule
    val folder = TemporaryFolder()

    /** Stands where the picker screen stands: it hears the pages. */
    class Host : FragmentActivity(), FragmentListener {
        // Every count is kept in order, so a test can check the whole sequence of selection
        // changes and not just the last one.
        val counts = ArrayList<Int>()
        var picked: AudioFile? = null
        override fun onSelectionChanged(count: Int) { counts.add(count) }
        override fun onAudioPicked(audio: AudioFile) { picked = audio }
    }

    /**
     * Filled by onSelectAudioEvent, which only receives events while the registration made in
     * setUp is in force.
     */
    private val events = ArrayList<SelectAudioEvent>()

    @Subscribe
    fun onSelectAudioEvent(event: SelectAudioEvent) { events.add(event) }

    private lateinit var store: TestMediaStore

    @Before
    fun setUp() {
        // The store is installed first and shut down last in tearDown, so its database stays open
        // while pages still query it.
        store = TestMediaStore.install()
        AudioManager2.getInstance().clear()
        EventBusHelper.register(this)
    }

    @After
    fun tearDown() {
        EventBusHelper.unregister(this)
        AudioManager2.getInstance().clear()
        store.shutdown()
    }

    /**
     * Builds and resumes the host, adds the page synchronously with commitNow, then idles the main
     * looper so queued work has run before the test calls loadList.
     */
    private fun page(fragment: BaseSelectFragment): Pair<Host, BaseSelectFragment> {
        val host = Robolectric.buildActivity(Host::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()
        return host to fragment
    }

    @Test
    fun listShowsTheDeviceAudioNewestFirstAndSearchFilters() {
        val old = TestMediaStore.ffmpeg(folder.newFile("Morning Birds.mp3"), 1)
        val new = TestMediaStore.ffmpeg(folder.newFile("evening_rain.wav"), 2)
        // Added dates of 100 and 200 make evening_rain the newer file, so it must come first; the
        // mp4 goes into the video table and must not appear on the audio page.
        TestMediaStore.scan(old, 1000, addedSeconds = 100)
        TestMediaStore.scan(new, 2000, addedSeconds = 200)
        TestMediaStore.scan(TestMediaStore.ffmpeg(folder.newFile("clip.mp4"), 1), 1000, 300, video = true)
        val (_, audioPage) = page(SelectAudioScreenFragment.newInstance(10002))

        val all = audioPage.loadList("")
        assertEquals(listOf(new.path, old.path), all.map { it.path })
        assertEquals("Morning Birds", all[1].title)
        assertEquals("mp3", all[1].extension)
        assertEquals(1000, all[1].duration)
        assertEquals(old.length(), all[1].size)

        // The query is trimmed and matched without regard to case: " birds " finds Morning
        // Birds.mp3 and RAIN.WAV finds evening_rain.wav.
        assertEquals(listOf(old.path), audioPage.loadList(" birds ").map { it.path })
        assertEquals(listOf(new.path), audioPage.loadList("RAIN.WAV").map { it.path })
        assertTrue(audioPage.loadList("piano").isEmpty())

        // The video page lists the media store's video instead.
        val videoPage = SelectVideoScreenFragment.newInstance(10005)
        page(videoPage)
        assertEquals(listOf("clip.mp4"), videoPage.loadList("").map { it.name })
    }

    @Test
    fun aPickInSingleModeGoesToTheHostAndSelectsNothing() {
        val file = TestMediaStore.ffmpeg(folder.newFile("one.mp3"), 1)
        TestMediaStore.scan(file, 1000, 1)
        // On a page made with 10007, a tap goes straight to onAudioPicked, while the selection
        // count stays 0 and onSelectionChanged is never called.
        val (host, fragment) = page(SelectAudioScreenFragment.newInstance(10007))
        val audio = fragment.loadList("").single()

        fragment.onItemClicked(audio)

        assertSame(audio, host.picked)
        assertEquals(0, AudioManager2.getInstance().getSelectedCount())
        assertTrue(host.counts.isEmpty())
    }

    @Test
    fun multiSelectTogglesPicksAndCountsThem() {
        TestMediaStore.scan(TestMediaStore.ffmpeg(folder.newFile("a.mp3"), 1), 1000, 1)
        TestMediaStore.scan(TestMediaStore.ffmpeg(folder.newFile("b.mp3"), 1), 1000, 2)
        val (host, fragment) = page(SelectAudioScreenFragment.newInstance(10003))
        // The list is newest first, so b (added at 2) comes before a (added at 1).
        val (b, a) = fragment.loadList("")

        fragment.onItemClicked(a)
        fragment.onItemClicked(b)
        // A second tap on a file takes it out again, even from a freshly loaded list.
        fragment.onItemClicked(fragment.loadList("a.mp3").single())

        assertNull(host.picked)
        // Adding a, adding b and then removing a gives counts of 1, 2, 1; the bus sees two
        // additions and one removal, leaving only b selected.
        assertEquals(listOf(1, 2, 1), host.counts)
        assertEquals(listOf(true, true, false), events.map { it.isAdded() })
        assertEquals(listOf(b.path), AudioManager2.getInstance().getSelectedList().map { it.path })
    }
}

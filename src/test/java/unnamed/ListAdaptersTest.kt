/*
 * Renders list adapters in a RecyclerView under Robolectric and checks row text, styling and
 * clicks, plus the row view binding. list() attaches an adapter to a vertical RecyclerView and
 * lays it out at a fixed 480 × 800 px, and text() reads a TextView from a laid-out row, so every
 * check runs on views the adapter has bound. After a click that changes a row's state, layOut()
 * runs again so the change is rebound before it is read.
 */
package unnamed

import android.content.Context
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.welterex.audioeditor.R
import android.view.LayoutInflater
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ListAdaptersTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    private fun list(adapter: RecyclerView.Adapter<*>) = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
        // A RecyclerView creates no child rows until it is measured and laid out.
        layOut()
    }

    private fun RecyclerView.layOut() {
        measure(
            MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY),
        )
        layout(0, 0, 480, 800)
    }

    /**
     * Child index equals row index here because the list is unscrolled and starts at its first
     * item.
     */
    private fun RecyclerView.text(row: Int, id: Int) = getChildAt(row).findViewById<TextView>(id)!!

    @Test
    fun itemListShowsTitlesAndReportsTheClickedItem() {
        val items = listOf(ItemModel("Trim"), ItemModel("Merge"), ItemModel("Mix"))
        val clicked = mutableListOf<ItemModel>()
        val listener = object : ItemListAdapter.OnItemClickListener {
            override fun onItemClick(model: ItemModel) {
                clicked += model
            }
        }
        val view = list(ItemListAdapter(items, listener))
        assertEquals(3, view.childCount)
        // The title of the second item is bound into the view with id Hd.
        assertEquals("Merge", view.text(1, R.id.Hd).text.toString())
        // Clicking the third row reports its model, and only that one.
        view.getChildAt(2).performClick()
        assertEquals(listOf(ItemModel("Mix")), clicked)
    }

    @Test
    fun logEntriesShowHeaderAndToggleTheirDetailsOnClick() {
        val time = 1_700_000_000_000L
        // Builds the expected clock text with the same pattern and default locale that the row
        // title is checked against.
        val clock = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(time))
        val adapter = LogEntryAdapter()
        adapter.submitList(
            listOf(
                LogEntry(time, EntryType.INFO, "Home", "Sync", "done"),
                LogEntry(time, EntryType.ERROR, null, "Upload", "failed", tintColor = 0xFFFF0000.toInt()),
            )
        )
        val view = list(adapter)
        assertEquals("[$clock] Sync", view.text(0, R.id.title).text.toString())
        // An entry with a screen prefixes its details with the screen name, and the details start
        // hidden.
        assertEquals("[Screen: Home] done", view.text(0, R.id.details).text.toString())
        assertEquals(View.GONE, view.text(0, R.id.details).visibility)
        val tinted = view.text(1, R.id.title).text as Spanned
        // An entry with a tint carries exactly one foreground color span of that tint in its
        // title.
        assertEquals(0xFFFF0000.toInt(), tinted.getSpans(0, tinted.length, ForegroundColorSpan::class.java).single().foregroundColor)
        // With no screen, the details are just the message.
        assertEquals("failed", view.text(1, R.id.details).text.toString())

        // Each click toggles the details, and the layout pass after it lets the rebound row be
        // read.
        view.getChildAt(0).performClick()
        view.layOut()
        assertEquals(View.VISIBLE, view.text(0, R.id.details).visibility)
        view.getChildAt(0).performClick()
        view.layOut()
        assertEquals(View.GONE, view.text(0, R.id.details).visibility)
        // toString ends with the screen in brackets followed by the title.
        assertTrue(LogEntry(time, EntryType.INFO, "Home", "Sync", "done").toString().endsWith("[Home] Sync"))
    }

    @Test
    fun theRowBindingFindsItsTextAndNamesAMissingOne() {
        val parent = FrameLayout(context)
        // With attach set to true, the inflated root is added to parent as its first child.
        val binding = PremiumLayoutBinding.inflateWithParent(LayoutInflater.from(context), parent, true)
        assertSame(binding.root, parent.getChildAt(0))
        assertSame(binding.root.findViewById<TextView>(R.id.Hd), binding.textView)
        // Binding a view that lacks id Hd throws, and the message names the missing id.
        val error = assertThrows(NullPointerException::class.java) { PremiumLayoutBinding.bind(FrameLayout(context)) }
        assertTrue(error.message!!.endsWith("id/Hd"))
    }
}

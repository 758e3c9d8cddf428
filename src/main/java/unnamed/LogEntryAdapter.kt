/*
 * Shows log entries in a RecyclerView list, with each row showing a time-stamped title and a
 * details line. Clicking a row toggles its entry in a selection set and asks for that row to be
 * rebound. Bind then shows the details only for selected entries. List updates are diffed with
 * EntryDiffCallback.
 */
package unnamed

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class LogEntryAdapter : ListAdapter<LogEntry, LogEntryAdapter.LogEntryViewHolder>(EntryDiffCallback()) {
    /**
     * Holds the expanded entries. Membership uses LogEntry equality and hashing, so equal entries
     * expand and collapse together.
     */
    private val selectedEntries = mutableSetOf<LogEntry>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogEntryViewHolder {
        val view = LogEntryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        ).root

        return LogEntryViewHolder(view)
    }

    override fun onBindViewHolder(holder: LogEntryViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    inner class LogEntryViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        val binding = LogEntryBinding.bind(itemView)

        init {
            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                // A holder reports NO_POSITION when it has no current adapter position, for
                // example while its item is being removed, so such a click is ignored.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val selectedItem = getItem(position)
                if (selectedItem in selectedEntries) {
                    selectedEntries -= selectedItem
                } else {
                    selectedEntries += selectedItem
                }
                // Rebinding the row is what applies the new selection state to the visibility of
                // the details view.
                notifyItemChanged(position)
            }
        }

        fun bind(item: LogEntry) {
            // The timestamp is read as epoch milliseconds and formatted as a 24-hour clock in the
            // default time zone.
            val formattedTime = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(item.timestamp))
            val header = "[$formattedTime] ${item.title}"

            val tintColor = item.tintColor
            if (tintColor != null) {
                val coloredHeader = SpannableStringBuilder(header)
                // The span covers the whole header, so the entire title is drawn in tintColor.
                coloredHeader.setSpan(
                    ForegroundColorSpan(tintColor),
                    0,
                    header.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )

                binding.title.text = coloredHeader
            } else {
                binding.title.text = header
                // Without a tint, the plain string is set and the text is colored white.
                binding.title.setTextColor(Color.WHITE)
            }

            // For example, screenName "Home" with details "tap" gives "[Screen: Home] tap". A null
            // screen name gives just "tap", and empty details leave only "[Screen: Home]".
            val rawParts = listOf(
                item.screenName
                    ?.let { screen -> "[Screen: $screen]" }.orEmpty(),
                item.details,
            )
            val formattedParts = rawParts
                .filter { it.isNotEmpty() }
                .joinToString(" ")

            binding.details.text = formattedParts

            // Set details visibility based on selection state
            binding.details.isVisible = item in selectedEntries
        }
    }

    private class EntryDiffCallback : DiffUtil.ItemCallback<LogEntry>() {
        override fun areItemsTheSame(oldItem: LogEntry, newItem: LogEntry): Boolean {
            return oldItem.run {
                // Two entries count as the same item when these four fields match. Other fields
                // may still differ, and areContentsTheSame then decides whether the row is
                // rebound.
                timestamp == newItem.timestamp &&
                    type == newItem.type &&
                    title == newItem.title &&
                    details == newItem.details
            }
        }

        override fun areContentsTheSame(oldItem: LogEntry, newItem: LogEntry): Boolean = oldItem == newItem
    }
}

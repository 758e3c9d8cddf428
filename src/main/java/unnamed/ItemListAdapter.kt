/*
 * Shows a list of items as rows with one title each and passes the tapped row's item to the click
 * listener. The adapter gives its list and listener to each view holder, which looks up the item
 * by its current adapter position when tapped rather than keeping the bound item.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telriro.premiumhelper.R

class ItemListAdapter(
    private val mList: List<ItemModel>,
    private val clickListener: ItemListAdapter.OnItemClickListener
) : RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.s0, parent, false)
        return ItemViewHolder(itemView, clickListener, mList)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Bind only sets the title, because the click handler set in init needs no rebinding.
        holder.bind(mList[position])
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    interface OnItemClickListener {
        fun onItemClick(model: ItemModel)
    }

    class ItemViewHolder(itemView: View, clickListener: OnItemClickListener, mList: List<ItemModel>) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.Hd)!!

        init {
            itemView.setOnClickListener {
                clickListener.onItemClick(mList[adapterPosition])
            }
        }

        fun bind(item: ItemModel) {
            titleView.text = item.title
        }
    }
}

package unnamed

/** A row of [ItemListAdapter]. */
data class ItemModel(val title: String)

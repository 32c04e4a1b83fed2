/*
 * Holds one named collection of strings and adapts it to a horizontal list. Each item is a padded
 * TextView showing one string. Items get full width inside the featured carousel and their natural
 * width in ordinary rows.
 */
package tv.vhx.browse

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.BaseHolder
import tv.vhx.R

class BrowseCollection(val name: String, val items: List<String>)

class BrowseRowAdapter(val collection: BrowseCollection) : RecyclerView.Adapter<BaseHolder>() {

    /**
     * Stays -1 until bindAdapterToRow assigns the row index.
     */
    var rowPosition = -1

    fun bindAdapterToRow(rowPosition: Int) {
        this.rowPosition = rowPosition
    }

    override fun getItemCount() = collection.items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = BaseHolder(TextView(parent.context).apply {
        val padding = resources.getDimensionPixelSize(R.dimen.browse_item_padding)
        setPadding(padding, padding, padding, padding)
        // The parent id tells the featured carousel apart from ordinary rows, and height always
        // fills the parent.
        layoutParams = RecyclerView.LayoutParams(if (parent.id == R.id.featured_collection_view) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
    })

    /**
     * The cast always holds because onCreateViewHolder only ever creates TextViews.
     */
    override fun onBindViewHolder(holder: BaseHolder, position: Int) {
        (holder.itemView as TextView).text = collection.items[position]
    }
}

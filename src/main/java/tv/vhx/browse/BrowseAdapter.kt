/*
 * Outer adapter for the vertical list of rows, one BrowseRowAdapter per row. Position 0 gets the
 * featured layout and every other position gets the browse row layout. Each holder receives the
 * action listener so it can report row events.
 */
package tv.vhx.browse

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R

class BrowseAdapter(private val rows: List<BrowseRowAdapter>, private val onActionListener: OnActionListener) : RecyclerView.Adapter<BrowseRowHolder>() {

    fun interface OnActionListener { fun onAction(action: Action) }

    sealed class Action {
        data class TitleClickEvent(val rowPosition: Int) : Action()
    }

    private val sharedViewPool = RecyclerView.RecycledViewPool()

    override fun getItemCount() = rows.size

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
     * directly.
     */
    override fun getItemViewType(position: Int) = if (position == 0) R.layout.featured_row else R.layout.browse_row

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            BrowseRowHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false), onActionListener).apply {
                // Only holders reporting not featured get the shared pool, so ordinary rows reuse
                // each other's item views while the featured row keeps its own.
                if (!isFeatured()) setRecycledViewPool(sharedViewPool)
            }

    override fun onBindViewHolder(holder: BrowseRowHolder, position: Int) = holder.bind(rows[position], position, position == 0)
}

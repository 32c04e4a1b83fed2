/*
 * Concrete RecyclerView holder that adds nothing, so adapters can wrap any item view.
 */
package tv.vhx

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

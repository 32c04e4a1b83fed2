/*
 * Screen that reads browse rows from a raw text resource and shows them in a vertical RecyclerView
 * driven by BrowseAdapter. It also acts as that adapter's action listener. When a row title is
 * clicked, it shows a toast with that row's collection name.
 */
package tv.vhx.browse

import android.app.Activity
import android.os.Bundle
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tv.vhx.R
import tv.vhx.inapp.AmazonSubscriptionHandler

class BrowseActivity : Activity(), BrowseAdapter.OnActionListener {

    private lateinit var rows: List<BrowseRowAdapter>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AmazonSubscriptionHandler.start(this)
        // Each line is split on both ": " and ", ", so the first piece is the name and the rest
        // are items. For example, "Docs: A, B" gives name "Docs" and items [A, B].
        rows = resources.openRawResource(R.raw.collections).reader().readLines().map { line ->
            line.split(": ", ", ").let { BrowseRowAdapter(BrowseCollection(it[0], it.drop(1))) }
        }
        setContentView(RecyclerView(this).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = BrowseAdapter(rows, this@BrowseActivity)
        })
    }

    override fun onAction(action: BrowseAdapter.Action) {
        // Only title clicks are handled, and getOrNull turns an out-of-range row position into a
        // null name rather than throwing.
        if (action is BrowseAdapter.Action.TitleClickEvent) Toast.makeText(this, rows.getOrNull(action.rowPosition)?.collection?.name, Toast.LENGTH_SHORT).show()
    }
}

/*
 * Sets up and binds one row of the browse screen, which is either a horizontal item list or a
 * paging featured carousel. The kind is fixed when the holder is built, by which list view id the
 * inflated layout contains. Construction sizes and pads the views once: padding and prefetch for
 * normal rows, height and page snapping for carousels. Each later bind() stores the row position,
 * passes it to the adapter and attaches that adapter. A click on the title wrapper scrolls the
 * list back to its start and reports the stored position to the listener.
 */
package tv.vhx.browse

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit
import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator
import tv.vhx.BaseHolder
import tv.vhx.R
import tv.vhx.util.Device

/**
 * Multiplies the tablet's larger screen dimension before the carousel aspect ratio is applied, so
 * portrait tablets get a shorter carousel.
 */
private const val TABLET_SIZE_FACTOR_FOR_LANDSCAPE = 1f
private const val TABLET_SIZE_FACTOR_FOR_PORTRAIT = .84f

/**
 * Width over height, so the carousel height is the screen dimension times 7/8 on phones and times
 * 3/8 on tablets.
 */
private const val PHONE_CAROUSEL_ASPECT_RATIO = 8 / 7f
private const val TABLET_CAROUSEL_ASPECT_RATIO = 8 / 3f

class BrowseRowHolder(
        itemView: View,
        private var onActionListener: BrowseAdapter.OnActionListener? = null
) : BaseHolder(itemView) {

    // Normal rows use browse_row_list, featured rows use featured_collection_view
    private val rowList: RecyclerView? = itemView.findViewById(R.id.browse_row_list) ?: itemView.findViewById(R.id.featured_collection_view)
    private val pageIndicator: ScrollingPagerIndicator? = itemView.findViewById(R.id.page_indicator)
    private val title: TextView? = itemView.findViewById(R.id.browse_list_cell_title)
    private val titleWrapper: View? = itemView.findViewById(R.id.browse_row_title_wrapper)

    /**
     * Stays -1 until bind() runs, so a title click before binding reports -1.
     */
    private var rowPosition = -1

    /**
     * If neither list id is found, rowList is null and the row is treated as normal, with every
     * rowList call skipped.
     */
    fun isFeatured() = rowList?.id == R.id.featured_collection_view

    init {
        if (isFeatured()) {
            initForFeaturedRow()
        } else {
            initForNormalRow(itemView.context)
        }

        //TODO: is this necessary? and if so, when does it back out?
        titleWrapper?.setOnClickListener(DebouncedClickListener(titleWrapper, TimeUnit.SECONDS.toMillis(1)) {
            // The list scrolls back first, then the listener is told which row's title was
            // clicked.
            rowList?.scrollToPosition(0)
            onActionListener?.onAction(BrowseAdapter.Action.TitleClickEvent(rowPosition))
        })
    }

    private fun initForNormalRow(context: Context) {
        with(context.resources) {
            val padding = getDimensionPixelSize(if (Device.type == Device.Type.TABLET) R.dimen.tablet_browse_padding else R.dimen.phone_browse_padding)
            // Takes off each item's own padding so items line up with the title; e.g. 16 px row
            // padding and 4 px item padding leave 12 px on the list.
            val itemPadding = padding - getDimensionPixelSize(R.dimen.browse_item_padding)
            titleWrapper?.setPadding(padding, titleWrapper.paddingTop, padding, titleWrapper.paddingBottom)
            rowList?.apply {
                setHasFixedSize(true)
                setPadding(itemPadding, rowList.paddingTop, itemPadding, rowList.paddingBottom)

                (layoutManager as LinearLayoutManager).apply {
                    // Sets how many items this nested list prepares ahead of time when the row
                    // scrolls into view.
                    initialPrefetchItemCount = when (Device.type) {
                        Device.Type.TABLET -> INITIAL_PRE_FETCH_TABLET
                        else -> INITIAL_PRE_FETCH_PHONE
                    }
                }
            }
        }
    }

    private fun initForFeaturedRow() {
        rowList?.apply {
            setHasFixedSize(true)
            // Flings settle on one carousel item at a time, giving page-by-page movement.
            PagerSnapHelper().attachToRecyclerView(this)

            // On a tablet with a 2048 px larger side, portrait gives 2048 * 0.84 * 3 / 8 ≈ 645 px
            // and landscape gives 768 px.
            val carouselHeight = when (Device.type) {
                Device.Type.PHONE -> Device.smallerScreenDimension / PHONE_CAROUSEL_ASPECT_RATIO
                else -> Device.largerScreenDimension * tabletSizeFactor(rowList.resources) / TABLET_CAROUSEL_ASPECT_RATIO
            }.toInt()

            // Both heights come from screen size, so the carousel and its title overlay share one
            // fixed box; e.g. a 1080 px phone width gives 1080 * 7 / 8 = 945 px.
            layoutParams.height = carouselHeight
            // The title overlay gets the same fixed height as the carousel.
            titleWrapper?.layoutParams?.height = carouselHeight
        }
    }

    private fun tabletSizeFactor(resources: Resources): Float {
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) TABLET_SIZE_FACTOR_FOR_LANDSCAPE else TABLET_SIZE_FACTOR_FOR_PORTRAIT
    }

    private fun bindFeaturedRow(adapter: BrowseRowAdapter) {
        rowList?.apply {
            this.adapter = adapter
            // The cache holds as many views as there are items, so every carousel page stays bound
            // while swiping.
            setItemViewCacheSize(adapter.itemCount)
            // Attached after the adapter is set so the indicator can count the pages.
            pageIndicator?.attachToRecyclerView(this)
        }
    }

    private fun bindRow(adapter: BrowseRowAdapter) {
        title?.text = adapter.collection.name

        // Unlike the featured path, this swaps adapters without recycling the views already shown.
        rowList?.swapAdapter(adapter, false)
    }

    /**
     * Rows that share one pool can reuse each other's item views.
     */
    fun setRecycledViewPool(sharedViewPool: RecyclerView.RecycledViewPool) {
        rowList?.setRecycledViewPool(sharedViewPool)
    }

    fun bind(adapter: BrowseRowAdapter, rowPosition: Int, useFeaturedLayout: Boolean = false) {
        this.rowPosition = rowPosition
        adapter.bindAdapterToRow(rowPosition)
        // The branch follows this argument, not isFeatured(); the featured branch never sets the
        // title text.
        if (useFeaturedLayout) {
            bindFeaturedRow(adapter)
        } else {
            bindRow(adapter)
        }
    }

    companion object {

        private const val INITIAL_PRE_FETCH_PHONE = 3
        private const val INITIAL_PRE_FETCH_TABLET = 4
    }
}

/*
 * Launches BrowseActivity under Robolectric and checks the rendered rows. The checks cover content
 * from the raw collections, the carousel and row sizing on phone and tablet configurations, and
 * title clicks. Row indexes refer to visible children of the outer list.
 */
package tv.vhx.browse

import android.os.Looper.getMainLooper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.*
import java.time.Duration
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.*
import org.robolectric.shadows.ShadowToast
import tv.vhx.R

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BrowseActivityTest {

    /**
     * The content view's first child is the RecyclerView that onCreate sets as content.
     */
    val list = Robolectric.setupActivity(BrowseActivity::class.java).requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as RecyclerView
    fun <T : View> view(row: Int, id: Int) = list.getChildAt(row).requireViewById<T>(id)
    val carousel get() = view<RecyclerView>(0, R.id.featured_collection_view)
    val rowList get() = view<RecyclerView>(1, R.id.browse_row_list)
    /**
     * Text of the first visible item, which changes once the list is scrolled.
     */
    fun first(list: RecyclerView) = (list.getChildAt(0) as TextView).text

    /**
     * Checks the second row. Its list padding must be exactly 4 less than its title padding, and
     * its initial prefetch count must match.
     */
    fun assertRow(padding: Int, prefetch: Int) {
        assertEquals(padding, view<View>(1, R.id.browse_row_title_wrapper).paddingLeft)
        assertEquals(padding - 4, rowList.paddingLeft)
        assertEquals(prefetch, (rowList.layoutManager as LinearLayoutManager).initialPrefetchItemCount)
    }

    @Test
    fun launch() {
        assertEquals("Premiere", first(carousel))
        assertEquals("Continue watching", view<TextView>(1, R.id.browse_list_cell_title).text)
        assertEquals("Episode 1", first(rowList))
        assertEquals("Documentaries", view<TextView>(2, R.id.browse_list_cell_title).text)
    }

    @Test
    fun phone() {
        assertEquals(280, carousel.height)
        assertTrue(carousel.onFlingListener is PagerSnapHelper)
        assertEquals(38, view<View>(0, R.id.page_indicator).width) // three dots
        assertRow(16, 3)
    }

    /**
     * Qualifiers switch the configuration to a landscape tablet, giving a taller carousel and
     * wider padding.
     */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land")
    fun tabletLandscape() {
        assertEquals(480, carousel.height)
        assertRow(32, 4)
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-port")
    fun tabletPortrait() = assertEquals(403, carousel.height)

    /**
     * After scrolling away from the first item, a title click brings "Episode 1" back and toasts
     * the row name. A second click at once adds no toast, and one after a one-second wait does.
     */
    @Test
    fun titleClick() {
        val title = view<View>(1, R.id.browse_row_title_wrapper)
        val looper = shadowOf(getMainLooper())
        rowList.scrollToPosition(7)
        looper.idle()
        assertNotEquals("Episode 1", first(rowList))
        title.performClick()
        looper.idle()
        assertEquals("Episode 1", first(rowList))
        assertEquals("Continue watching", ShadowToast.getTextOfLatestToast())
        title.performClick()
        assertEquals(1, ShadowToast.shownToastCount())
        looper.idleFor(Duration.ofSeconds(1))
        title.performClick()
        assertEquals(2, ShadowToast.shownToastCount())
    }
}

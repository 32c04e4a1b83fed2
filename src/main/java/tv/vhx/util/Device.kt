package tv.vhx.util

import android.content.res.Resources

/**
 * Reads the system resources, not app resources, so values reflect the physical display. Smallest
 * width of 600dp or more counts as a tablet.
 */
object Device {

    enum class Type { PHONE, TABLET }

    val type get() = if (Resources.getSystem().configuration.smallestScreenWidthDp >= 600) Type.TABLET else Type.PHONE

    /**
     * Pixel sizes ordered by length, so they do not change with orientation.
     */
    val smallerScreenDimension get() = Resources.getSystem().displayMetrics.run { minOf(widthPixels, heightPixels) }

    val largerScreenDimension get() = Resources.getSystem().displayMetrics.run { maxOf(widthPixels, heightPixels) }
}

/*
 * Runs its action on the first click, then ignores clicks until millis have passed on the view's
 * handler.
 */
package tv.vhx.browse

import android.view.View

class DebouncedClickListener(private val view: View, private val millis: Long, private val action: () -> Unit) : View.OnClickListener {

    private var waiting = false

    override fun onClick(v: View?) {
        if (waiting) return
        waiting = true
        view.postDelayed({ waiting = false }, millis)
        action()
    }
}

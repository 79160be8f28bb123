/*
 * Sets the given view clickable when run, so the call can be posted to run later.
 */
package com.cynetia.workshop

import android.view.View

internal class EnableClickRunnable internal constructor(private val clickedView: View) : Runnable {
    override fun run() {
        clickedView.isClickable = true
    }
}

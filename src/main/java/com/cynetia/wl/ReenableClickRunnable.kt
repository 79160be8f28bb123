/*
 * Makes a view clickable again when run, such as after a delay.
 */
package com.cynetia.wl

import android.view.View

internal class ReenableClickRunnable(private val view: View):Runnable{
    override fun run() {
        view.isClickable = true
    }
}

/*
 * On each timer tick, posts a WorkShopStateRunnable to the screen's handler rather than updating
 * state on the timer thread.
 */
package com.cynetia.workshop

import java.util.TimerTask

class WorkShopStateTimerTask internal constructor(internal val screen: WorkShopDetailScreen) : TimerTask() {
    override fun run() {
        screen.handler.post(WorkShopStateRunnable(this))
    }
}

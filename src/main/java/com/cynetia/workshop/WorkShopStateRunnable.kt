/*
 * Calls setWorkShopState on the task's screen when run on the handler's thread.
 */
package com.cynetia.workshop

internal class WorkShopStateRunnable internal constructor(private val task: WorkShopStateTimerTask) : Runnable {
    override fun run() {
        task.screen.setWorkShopState()
    }
}

/*
 * Binds a mutable property reference to one WorkShopDetailScreen's countDownTimer. Get reads that
 * field from the receiver, and set assigns it there.
 */
package com.cynetia.workshop

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class RegisteredCountDownTimerReference internal constructor(screen: WorkShopDetailScreen) : MutablePropertyReference0Impl(screen,
        WorkShopDetailScreen::class.java, "countDownTimer",
        "getCountDownTimer()Lcom/cynetia/workshop/WorkShopDetailScreen\$MyCountDownTimer;", 0) {
    override fun get(): Any? {
        return (receiver as WorkShopDetailScreen).countDownTimer
    }

    /**
     * The value must be a MyCountDownTimer; anything else, null included, fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as WorkShopDetailScreen).countDownTimer =
                value as WorkShopDetailScreen.MyCountDownTimer
    }
}

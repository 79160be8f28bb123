package com.cynetia.workshop

import i.c0.d.o_2

/**
 * Property reference to the screen's countDownTimer. Get and set read and write that field on the
 * receiver.
 */
internal class OnDestroyCountDownTimerReference internal constructor(screen: WorkShopDetailScreen) : o_2(screen,
        WorkShopDetailScreen::class.java, "countDownTimer",
        "getCountDownTimer()Lcom/cynetia/workshop/WorkShopDetailScreen\$MyCountDownTimer;", 0) {
    override fun get(): Any? {
        return (receiver as WorkShopDetailScreen).countDownTimer
    }

    /**
     * The value must be a MyCountDownTimer, or the cast fails.
     */
    override fun set(value: Any?) {
        (receiver as WorkShopDetailScreen).countDownTimer =
                value as WorkShopDetailScreen.MyCountDownTimer
    }
}

/*
 * Receives the permission result for EndWorkShopClickListener and, only when granted, makes the
 * digital certificate request with the saved view; a denial does nothing.
 */
package com.cynetia.workshop

import android.view.View

import com.cynetia.networkoperations.ApiRequest
import com.cynetia.ui.BaseActivity

class EndWorkShopPermissionListener(private val listener: EndWorkShopClickListener,
                                    private val view: View?) : BaseActivity.PermissionListener {
    override fun result(granted: Boolean) {
        if (granted) {
            ApiRequest.digitalCertificate(listener.screen, listener.
                screen.activityLog,
                view)
        }
    }
}

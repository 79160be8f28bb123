/*
 * Starts the digital certificate request when an end-workshop item is clicked, whatever its
 * position. If checkReadWritePermissions returns true, the request runs at once; the
 * EndWorkShopPermissionListener handed to that check makes the same request once permission is
 * granted.
 */
package com.cynetia.workshop

import android.view.View

import com.cynetia.networkoperations.ApiRequest
import com.cynetia.recyclerviewutils.OnRecyclerView

class EndWorkShopClickListener internal constructor(internal val screen: WorkShopDetailScreen) : OnRecyclerView {
    override fun onClick(position: Int, clickedView: View?) {
        if (screen.checkReadWritePermissions(EndWorkShopPermissionListener(
                        this, clickedView))) {
            ApiRequest.digitalCertificate(screen, screen.
                activityLog,
                clickedView)
        }
    }
}

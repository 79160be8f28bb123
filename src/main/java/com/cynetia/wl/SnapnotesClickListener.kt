/*
 * Starts adding a video attachment from the details screen. It refuses if one attachment already
 * exists, and waits for camera permission when needed.
 */
package com.cynetia.wl

import android.view.View
import com.cynetia.R
import com.cynetia.ui.dialog.ShowDialog

internal class SnapnotesClickListener(internal val screen: WLDetailsScreen): View.OnClickListener{
    override fun onClick(view: View) {
        if (screen.mAttachments.size == 1) {
            ShowDialog(screen.baseActivity()).disPlayDialog(R.string.cant_add_more_than_1_attachment, false, false)
            return
        }
        //to restrict multiclick
        view.isClickable = false
        view.postDelayed(ReenableClickRunnable(view), 150)
        if (screen.checkCameraPermissions(SnapnotesPermissionListener(this@SnapnotesClickListener))) {
            screen.addVideo()
        }
    }
}

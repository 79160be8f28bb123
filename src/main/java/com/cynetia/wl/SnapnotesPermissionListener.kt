/*
 * Resumes adding the video after camera permission is granted; a denied request does nothing.
 */
package com.cynetia.wl

import com.cynetia.ui.BaseActivity

internal class SnapnotesPermissionListener(private val listener: SnapnotesClickListener): BaseActivity.PermissionListener{
    override fun result(granted: Boolean) {
        if (granted) {
            listener.screen.addVideo()
        }
    }
}

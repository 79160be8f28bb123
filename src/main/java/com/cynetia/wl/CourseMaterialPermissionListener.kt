/*
 * Completes a deferred course-material download: a granted result downloads the held media with
 * the held view, and denial does nothing.
 */
package com.cynetia.wl

import android.view.View
import com.cynetia.models.LogMedia
import com.cynetia.ui.BaseActivity

internal class CourseMaterialPermissionListener(private val listener: CourseMaterialClickListener, private val view: View, private val logMedia: LogMedia): BaseActivity.PermissionListener{
    override fun result(granted: Boolean) {
        if (granted) {
            listener.screen. download(view, logMedia)
        }
    }
}

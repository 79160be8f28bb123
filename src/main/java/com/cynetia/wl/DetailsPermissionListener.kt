/*
 * Finishes a download deferred by the details screen's permission check: a granted result
 * downloads the held media with the held view, and denial is ignored.
 */
package com.cynetia.wl

import android.view.View
import com.cynetia.models.LogMedia
import com.cynetia.ui.BaseActivity

internal class DetailsPermissionListener(private val listener: DetailsClickListener, private val view: View, private val logMedia: LogMedia): BaseActivity.PermissionListener{
    override fun result(granted: Boolean) {
        if (granted) {
            listener.screen. download(view, logMedia)
        }
    }
}

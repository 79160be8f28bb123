/*
 * Turns a tap on a course-material row into a LogMedia built from that row's URL, then downloads
 * it once permissions allow.
 */
package com.cynetia.wl

import android.view.View
import com.cynetia.models.LogMedia
import com.cynetia.recyclerviewutils.OnRecyclerView

internal class CourseMaterialClickListener(internal val screen: WLDetailsScreen):
    OnRecyclerView{
    override fun onClick(position: Int, view: View) {
        val media= LogMedia()
        // The extension starts at the last '.' of the URL's last segment; without one it is empty.
        media.extension= screen.activityLog.rlCourseMaterial[position].course_url.substringAfterLast('/').let { if (it.contains('.')) it.substring(it.lastIndexOf(".")) else "" }
        // For .../docs/notes.pdf this gives notes.pdf, and the extension above gives .pdf.
        media.file_name=screen.activityLog.rlCourseMaterial[position].course_url.substring(screen.activityLog.rlCourseMaterial[position].course_url.lastIndexOf('/')+1)
        media.media_name=screen.activityLog.rlCourseMaterial[position].course_url

        media.source_type="aws"
        // Without permission, the listener passed here starts the download later if the user
        // grants it.
        if (screen.checkReadWritePermissions(CourseMaterialPermissionListener(this@CourseMaterialClickListener, view, media))) {
            screen. download(view, media)
        }
    }
}

/*
 * Opens course material from a workshop's list, but only for registered users. It derives a file
 * name and extension from the item's URL and passes them to FileUtils.goforDownload.
 * CourseMaterialDownloadListener receives the outcome.
 */
package com.cynetia.workshop

import android.view.View

import com.cynetia.models.LogMedia
import com.cynetia.recyclerviewutils.OnRecyclerView
import com.cynetia.utils.FileUtils
import com.cynetia.utils.SnapLog

internal class CourseMaterialClickListener internal constructor(internal val screen: WorkShopDetailScreen) : OnRecyclerView {
    override fun onClick(position: Int, clickedView: View?) {
        // Taps do nothing unless is_registered is exactly 1; position must index into
        // course_material.
        if (screen.activityLog.mWorkshop.is_registered == 1) {

            SnapLog.print("course_url=====" + screen.activityLog.mWorkshop.course_material[position].course_url)

            val logMedia = LogMedia()
            var path =
                    screen.activityLog.mWorkshop.course_material[position].course_url
            // Keeps the text after the last slash, or the whole URL if there is none:
            // "docs/notes.v2.pdf" gives "notes.v2.pdf" and extension ".pdf", while a name with no
            // dot gets an empty extension.
            path = path.substring(path.lastIndexOf('/') + 1)
            logMedia.extension = if (path.contains('.')) path.substring(path.lastIndexOf(".")) else ""
            logMedia.file_name = path

            logMedia.media_name = screen.activityLog.mWorkshop.course_material[position].course_url
            logMedia.source_type = "aws"
            FileUtils.goforDownload(screen, clickedView, logMedia, CourseMaterialDownloadListener(this))
        }
    }
}

/*
 * Shows a file-downloaded dialog on the click listener's screen when a course-material download
 * succeeds; a failed download shows nothing.
 */
package com.cynetia.workshop

import com.cynetia.R
import com.cynetia.ui.dialog.ShowDialog
import com.cynetia.utils.FileUtils

internal class CourseMaterialDownloadListener internal constructor(private val click: CourseMaterialClickListener) : FileUtils.DownloadListener {
    override fun downloaded(success: Boolean) {
        if (success) {
            ShowDialog(click.screen).disPlayDialog(click.screen.getString(R.string.file_downloaded), true, false)
        }
    }
}

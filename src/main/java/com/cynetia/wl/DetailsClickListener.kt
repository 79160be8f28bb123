/*
 * Handles taps on the details screen's thumbnails according to the type of the log's first media.
 * A video is played. Images are gathered into snap notes and opened in a preview. Any other type
 * is downloaded after a permission check. Each image note picks up its linked audio or video from
 * that media's notesMedia, and the preview starts at the tapped thumbnail's index.
 */
package com.cynetia.wl

import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.core.app.ActivityOptionsCompat
import com.cynetia.R
import com.cynetia.constants.ActivityType
import com.cynetia.constants.MediaType
import com.cynetia.models.SnapNote
import com.cynetia.player.PlayerActivity
import com.cynetia.ui.BaseActivity

internal class DetailsClickListener(internal val screen:WLDetailsScreen):View.OnClickListener{
    override fun onClick(v: View) {
        // Thumbnails 1 to 3 map to positions 0 to 2, and any other clicked view maps to 3.
        val noteNo = when (v) {
            screen.findViewById<ImageView>(R.id.ivThumb1) -> 0
            screen.findViewById<ImageView>(R.id.ivThumb2) -> 1
            screen.findViewById<ImageView>(R.id.ivThumb3) -> 2
            else -> 3
        }
        // The first media alone decides the branch, so logMedia must hold at least one entry.
        val media= screen.activityLog.logMedia[0]
        when (media.media_type) {
            MediaType.VIDEO -> {
                PlayerActivity.playVideo(v.context, media.media_name,media.tag,screen.activityLog.activity_type,screen.activityLog)
            }
            MediaType.IMAGE -> {
                val notes = ArrayList<SnapNote>()
                for (mediaNotes in screen.activityLog.logMedia) {
                    if (mediaNotes.media_type == MediaType.IMAGE) {
                        val note = SnapNote()
                        note.id=mediaNotes.id
                        note.sourceType=mediaNotes.source_type
                        note.path=mediaNotes.media_name
                        note.media_type=mediaNotes.media_type
                        note.extension=mediaNotes.extension
                        note.tags= mediaNotes.tag
                        val notesMedia=mediaNotes.notesMedia
                        // Linked media that isn't audio is treated as video. With several links of
                        // one kind, the last one wins.
                        notesMedia?.forEach {
                            val linkedNote = SnapNote()
                            linkedNote.id=it.id
                            linkedNote.sourceType=it.sourceType
                            linkedNote.path=it.path
                            linkedNote.media_type=it. media_type
                            linkedNote.extension=it.extension
                            if(it.media_type == MediaType.AUDIO)
                                note.linkedAudio=linkedNote
                            else
                                note.linkedVideo=linkedNote
                        }
                        notes.add(note)
                    }
                }
                // Nothing opens if no image media were found.
                if (notes.size == 0) return
                val intent = Intent(v.context, SnapNotePreview::class.java)
                    .putExtra("SNAP_NOTES", notes)
                    .putExtra("position", noteNo)
                // The log itself is passed only when its status is 1.
                if (screen.activityLog.status == 1) {
                    intent.putExtra("activity_log", screen.activityLog)
                }
                intent.putExtra("title", screen.activityLog.title)
                // Logs owned by another user open with the WORLD_LIBRARY type.
                if (screen.activityLog.user_id != screen.userInfo.getUserID()) {
                    intent.putExtra("Type", ActivityType.WORLD_LIBRARY)
                }
                // The result comes back under the Notes_Preview request code, with a
                // shared-element transition from this screen.
                screen.startActivityForResult(
                    intent,
                    BaseActivity.Notes_Preview,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(screen).toBundle()
                )
            }
            else -> {
                if (screen. checkReadWritePermissions(DetailsPermissionListener(this@DetailsClickListener, v, media))) {
                    screen. download(v, media)
                }
            }
        }
    }

}

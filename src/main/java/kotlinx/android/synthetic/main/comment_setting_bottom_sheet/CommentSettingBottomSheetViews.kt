// Replaces the removed kotlinx.android.synthetic views plugin: the views of layout
// comment_setting_bottom_sheet that DetailsScreenPresenter reaches by id name on its bottom-sheet dialog
// (ivAttachment and ivMuteComment carry the ids ApiRequest.changeCommentStatus checks).
package kotlinx.android.synthetic.main.comment_setting_bottom_sheet

import android.app.Dialog
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cynetia.R

val Dialog.ivAttachment: ImageView get() = findViewById<ImageView>(R.id.iv_instructor_comment)!!
val Dialog.ivCommentToggle: ImageView get() = findViewById<ImageView>(R.id.ivCommentToggle)!!
val Dialog.ivMuteComment: ImageView get() = findViewById<ImageView>(R.id.iv_notifaction)!!
val Dialog.llAttachment: LinearLayout get() = findViewById<LinearLayout>(R.id.llAttachment)!!
val Dialog.rlMuteLay: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlMuteLay)!!

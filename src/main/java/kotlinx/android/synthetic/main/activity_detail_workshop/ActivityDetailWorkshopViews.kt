// Replaces the removed kotlinx.android.synthetic views plugin: the views of layout activity_detail_workshop
// that WorkShopDetailScreen reaches by id name.
package kotlinx.android.synthetic.main.activity_detail_workshop

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RatingBar
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.cynetia.R
import com.cynetia.customviews.ExpandableTextView
import com.cynetia.customviews.SnapTextView

/**
 * Gives an Activity one read-only property per view of the workshop detail layout. Each property
 * is a getter that runs findViewById on the activity's current content every time it is read, and
 * nothing is cached. Reading one before the layout is set, or on content that lacks that id,
 * throws NullPointerException from the !!. A view of another class under that id throws
 * ClassCastException. The declared type sets which methods callers get, so a plain View entry
 * offers only View members.
 */
val Activity.aboutInstructor: ExpandableTextView get() = findViewById<ExpandableTextView>(R.id.aboutInstructor)!!
val Activity.bgFrame: FrameLayout get() = findViewById<FrameLayout>(R.id.bgFrame)!!
/**
 * Typed as plain View, like divContent, divider and dividerHoriz below, so callers reach only View
 * members such as visibility.
 */
val Activity.bottomShadow: View get() = findViewById<View>(R.id.bottomShadow)!!
val Activity.calender: SnapTextView get() = findViewById<SnapTextView>(R.id.calender)!!
val Activity.certRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.certRecyclerView)!!
val Activity.contentHeader: LinearLayout get() = findViewById<LinearLayout>(R.id.contentHeader)!!
val Activity.courseMaterial: SnapTextView get() = findViewById<SnapTextView>(R.id.courseMaterial)!!
val Activity.courseMaterialimg: ImageView get() = findViewById<ImageView>(R.id.courseMaterialimg)!!
/**
 * Each RecyclerView getter hands back the same view object while the hierarchy is unchanged, so
 * the adapter and layout manager the screen set on it stay in place across lookups.
 */
val Activity.courseMaterialRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.courseMaterialRecyclerView)!!
val Activity.courseMaterialtxt: SnapTextView get() = findViewById<SnapTextView>(R.id.courseMaterialtxt)!!
val Activity.divContent: View get() = findViewById<View>(R.id.divContent)!!
val Activity.divider: View get() = findViewById<View>(R.id.divider)!!
val Activity.dividerHoriz: View get() = findViewById<View>(R.id.dividerHoriz)!!
val Activity.educator: SnapTextView get() = findViewById<SnapTextView>(R.id.educator)!!
/**
 * Only the third and fourth thumbnails have FrameLayout getters here; the first two are reached
 * only as image views.
 */
val Activity.flThumb3: FrameLayout get() = findViewById<FrameLayout>(R.id.flThumb3)!!
val Activity.flThumb4: FrameLayout get() = findViewById<FrameLayout>(R.id.flThumb4)!!
val Activity.imagesLay: FrameLayout get() = findViewById<FrameLayout>(R.id.imagesLay)!!
val Activity.indicate: ImageView get() = findViewById<ImageView>(R.id.indicate)!!
val Activity.indicate1: ImageView get() = findViewById<ImageView>(R.id.indicate1)!!
val Activity.instructorName: SnapTextView get() = findViewById<SnapTextView>(R.id.instructorName)!!
val Activity.ivClap: ImageView get() = findViewById<ImageView>(R.id.ivClap)!!
val Activity.ivpostedUser: ImageView get() = findViewById<ImageView>(R.id.ivpostedUser)!!
val Activity.ivThumb1: ImageView get() = findViewById<ImageView>(R.id.ivThumb1)!!
val Activity.ivThumb2: ImageView get() = findViewById<ImageView>(R.id.ivThumb2)!!
val Activity.ivThumb3: ImageView get() = findViewById<ImageView>(R.id.ivThumb3)!!
val Activity.ivThumb4: ImageView get() = findViewById<ImageView>(R.id.ivThumb4)!!
/**
 * The name leftIcon is also declared in other layout packages, so a file that imports more than
 * one of them by name gets an ambiguity; import only this layout's.
 */
val Activity.leftIcon: ImageView get() = findViewById<ImageView>(R.id.leftIcon)!!
val Activity.llAmount: LinearLayout get() = findViewById<LinearLayout>(R.id.llAmount)!!
val Activity.llOptions: LinearLayout get() = findViewById<LinearLayout>(R.id.llOptions)!!
val Activity.llThumb: LinearLayout get() = findViewById<LinearLayout>(R.id.llThumb)!!
/**
 * Reading this inside a scroll callback repeats the lookup on every call; keeping the result in a
 * local avoids the repeated search.
 */
val Activity.mScrollView: NestedScrollView get() = findViewById<NestedScrollView>(R.id.mScrollView)!!
val Activity.multipleTeacher: SnapTextView get() = findViewById<SnapTextView>(R.id.multipleTeacher)!!
val Activity.play: ImageView get() = findViewById<ImageView>(R.id.play)!!
val Activity.previewVideo: SnapTextView get() = findViewById<SnapTextView>(R.id.previewVideo)!!
val Activity.price: SnapTextView get() = findViewById<SnapTextView>(R.id.price)!!
val Activity.progress: ProgressBar get() = findViewById<ProgressBar>(R.id.progress)!!
val Activity.rateThis: SnapTextView get() = findViewById<SnapTextView>(R.id.rateThis)!!
/**
 * ratingBar, ratingLabel and register share their names with the rating layout's getters, where
 * ratingLabel and register are typed TextView instead of SnapTextView.
 */
val Activity.ratingBar: RatingBar get() = findViewById<RatingBar>(R.id.ratingBar)!!
val Activity.ratingBelowLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.ratingBelowLayout)!!
val Activity.ratingLabel: SnapTextView get() = findViewById<SnapTextView>(R.id.ratingLabel)!!
val Activity.register: SnapTextView get() = findViewById<SnapTextView>(R.id.register)!!
val Activity.registerLayout: LinearLayout get() = findViewById<LinearLayout>(R.id.registerLayout)!!
val Activity.resourcesTxt: SnapTextView get() = findViewById<SnapTextView>(R.id.resourcesTxt)!!
val Activity.schedule: LinearLayout get() = findViewById<LinearLayout>(R.id.schedule)!!
val Activity.scheduleRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.scheduleRecyclerView)!!
/**
 * startDate and tvStartDate are two separate ids of the same type, so using one for the other
 * compiles without any error.
 */
val Activity.startDate: SnapTextView get() = findViewById<SnapTextView>(R.id.startDate)!!
val Activity.tvAmount: SnapTextView get() = findViewById<SnapTextView>(R.id.tvAmount)!!
val Activity.tvClap: SnapTextView get() = findViewById<SnapTextView>(R.id.tvClap)!!
val Activity.tvDescription: SnapTextView get() = findViewById<SnapTextView>(R.id.tvDescription)!!
val Activity.tvDescriptionContent: SnapTextView get() = findViewById<SnapTextView>(R.id.tvDescriptionContent)!!
val Activity.tvHeader: SnapTextView get() = findViewById<SnapTextView>(R.id.tvHeader)!!
val Activity.tvImgCount: SnapTextView get() = findViewById<SnapTextView>(R.id.tvImgCount)!!
val Activity.tvLiveWorkshop: SnapTextView get() = findViewById<SnapTextView>(R.id.tvLiveWorkshop)!!
val Activity.tvLiveWorkshopDays: SnapTextView get() = findViewById<SnapTextView>(R.id.tvLiveWorkshopDays)!!
val Activity.tvLiveWorkshopTime: SnapTextView get() = findViewById<SnapTextView>(R.id.tvLiveWorkshopTime)!!
val Activity.tvLiveWorkshopUnit: SnapTextView get() = findViewById<SnapTextView>(R.id.tvLiveWorkshopUnit)!!
val Activity.tvStartDate: SnapTextView get() = findViewById<SnapTextView>(R.id.tvStartDate)!!
val Activity.tvTitle: SnapTextView get() = findViewById<SnapTextView>(R.id.tvTitle)!!
val Activity.videoSession: SnapTextView get() = findViewById<SnapTextView>(R.id.videoSession)!!
/**
 * videosRecyclerView and videoView differ from videoSession and videoText mostly by name; the
 * declared type tells the list, the container and the texts apart.
 */
val Activity.videosRecyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.videosRecyclerView)!!
val Activity.videoText: SnapTextView get() = findViewById<SnapTextView>(R.id.videoText)!!
/**
 * Like the rest, this getter only stands for this layout while activity_detail_workshop is the
 * content view; under another layout with the same id it returns that layout's view.
 */
val Activity.videoView: LinearLayout get() = findViewById<LinearLayout>(R.id.videoView)!!

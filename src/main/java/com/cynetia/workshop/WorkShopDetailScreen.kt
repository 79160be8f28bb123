/*
 * Renders the detail page for one workshop or course, held in an ActivityLog passed as the
 * "activity_log" extra, and drives its register, pay, rate and join-live flows. onCreate reads the
 * log, lays out the media thumbnails and calls init, which branches on course_type into
 * coaching-class, recorded or online layouts. For online courses, setWorkShopState stores the
 * first unfinished session in position and sets status to 1 (live), -1 (registered or counting
 * down) or 2 (all over); onResume resets position to -1 and runs it again. Priced courses go
 * through makePayment and the Razorpay callbacks, whose success saves the payment and then
 * re-enters checkforRegisteration with is_paid set. takeDataChangeAction marks the log as changed
 * so that onBackPressed hands it back to the caller.
 */
package com.cynetia.workshop

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.util.Linkify
import android.util.SparseBooleanArray
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.razorpay.Checkout
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener
import com.cynetia.GlideApp
import com.cynetia.R
import com.cynetia.camera.CameraIntentKey
import com.cynetia.constants.ActivityType
import com.cynetia.constants.CourseType
import com.cynetia.constants.ErrorCodes
import com.cynetia.constants.FireBaseSubscriberUnSubscriberProcessing
import com.cynetia.constants.MediaType
import com.cynetia.constants.SourceStream
import com.cynetia.customviews.SnapTextView
import com.cynetia.font.CustomTypeFace
import com.cynetia.galleryutils.SmoothCheckBox
import com.cynetia.models.ActivityLog
import com.cynetia.models.CommentMedia
import com.cynetia.models.CommentModel
import com.cynetia.models.LogMedia
import com.cynetia.models.SnapNote
import com.cynetia.networkoperations.ApiRequest
import com.cynetia.player.PlayerActivity
import com.cynetia.recyclerviewutils.DividerItemDecoration
import com.cynetia.recyclerviewutils.OnRecyclerView
import com.cynetia.ui.BaseActivity
import com.cynetia.ui.adapter.CommentAdapter
import com.cynetia.ui.adapter.SnapActivityAdapter
import com.cynetia.ui.dialog.MobileOrEmailMissingDialog
import com.cynetia.ui.dialog.PaymentConfirmationDialog
import com.cynetia.ui.dialog.ShowDialog
import com.cynetia.ui.profile.EditProfileActivity
import com.cynetia.ui.workshop.adapter.ScheduleAdapter
import com.cynetia.ui.workshop.model.CourseMaterial
import com.cynetia.utils.GlideImageGetter
import com.cynetia.utils.ImageUtils
import com.cynetia.utils.SnapLog
import com.cynetia.utils.TimeUtils
import com.cynetia.utils.UIUtil
import com.cynetia.wl.SnapNotePreview
import com.cynetia.workshop.adapter.CourseMaterialAdapter
import com.cynetia.workshop.adapter.RecordedVideoAdapter
import com.cynetia.workshop.adapter.VideoAdapter
import com.cynetia.zoom.ZoomActivity
import kotlinx.android.synthetic.main.activity_detail_workshop.*
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves as the DetailsScreenView for its presenter and as the Razorpay result listener. Many view
 * callbacks here have empty bodies or return new, unattached objects, because this screen keeps no
 * comment list of its own.
 */
class WorkShopDetailScreen : BaseActivity(), DetailsScreenView,
    View.OnClickListener, PaymentResultWithDataListener {
    /**
     * If this dialog is still showing when the activity is finishing, onPause dismisses it.
     */
    var imageVideoDialog: Dialog? = null
    /**
     * Only one countdown is kept: setSuccessFullyRegisteratedUi cancels the old one before it
     * starts another, and onDestroy cancels whatever is left.
     */
    var countDownTimer: MyCountDownTimer? = null
    /**
     * Assigned from the "activity_log" extra in onCreate before anything reads it. It is replaced
     * by the copy that the notes preview returns.
     */
    lateinit var activityLog: ActivityLog
    /**
     * startTimer creates it; stoptimertask cancels it and clears it, and onPause calls
     * stoptimertask.
     */
    var timer: Timer? = null
    var timerTask: TimerTask? = null
    /**
     * Used by makePayment to generate the payment order id; it receives this activity as its view.
     */
    private val mDetailsPresenter = DetailsScreenPresenter(this)

    val handler = Handler()
    /**
     * 0 until a state is decided, and the register bar registers only at 0. 1 means the live
     * window is open. -1 means registered, counting down, or past the last session's end. 2 means
     * every session is over.
     */
    var status = 0
    /**
     * Set true after any change to activityLog that the calling screen should receive;
     * onBackPressed checks it.
     */
    var takeDataChangeAction = false
    /**
     * Index into mWorkshop.dateTime of the first session that is not yet over, or -1 when none is
     * known. setWorkShopState only ever writes an index it has found, so it must be reset to -1
     * before each fresh scan.
     */
    var position = -1
    override fun updateProgress(progress: Int) {

    }

    /**
     * Coaching classes hide the price and single-instructor views and show multipleTeacher. The
     * description, resources and schedule blocks are then re-anchored below tvHeader,
     * course_content and tvDescriptionContent. Each changed params object is assigned back to its
     * view so that the view lays out again under the new rule.
     */
    private fun setCoachingClassesUi() {
        llAmount.visibility = View.GONE
        ivpostedUser.visibility = View.GONE
        instructorName.visibility = View.GONE
        educator.visibility = View.GONE
        aboutInstructor.visibility = View.GONE
        divContent.visibility = View.GONE
        multipleTeacher.visibility = View.VISIBLE
        startDate.text = getString(R.string.schedule)
        val descriptionParams = tvDescriptionContent.layoutParams as RelativeLayout.LayoutParams
        descriptionParams.addRule(
            RelativeLayout.BELOW,
            R.id.tvHeader
        )
        tvDescriptionContent.layoutParams = descriptionParams

        val resourcesParams = resourcesTxt.layoutParams as RelativeLayout.LayoutParams
        resourcesParams.addRule(
            RelativeLayout.BELOW,
            R.id.course_content
        )
        resourcesTxt.layoutParams = resourcesParams
        val scheduleParams = schedule.layoutParams as RelativeLayout.LayoutParams
        scheduleParams.addRule(
            RelativeLayout.BELOW,
            R.id.tvDescriptionContent
        )
        schedule.layoutParams = scheduleParams

        previewVideo.text = getString(R.string.watch_profile)
    }

    /**
     * Builds the recorded-course video list. A session is skipped when its url is null, empty or
     * the text "null" in any letter case. Labels and urls are added in step, so an adapter
     * position indexes both lists. With no playable url it returns before any of the video views
     * are shown.
     */
    private fun setAdaperCourseVideos() {
        val urls = ArrayList<String>()
        val thumbnail = ArrayList<String>()
        for (item in activityLog.mWorkshop.dateTime) {
            if (!((item.url.isNullOrEmpty()) || (item.url.equals("null", true)))) {
                // Labels here come from the session title; setWorkShopVideos uses the thumbnail
                // field instead.
                thumbnail.add(item.title)
                urls.add(item.url)
            }
        }
        if (urls.size == 0)
            return
        resourcesTxt.visibility = View.VISIBLE
        videosRecyclerView.visibility = View.VISIBLE
        videoText.visibility = View.VISIBLE
        var videoLayoutManager = LinearLayoutManager(this)
        videoLayoutManager.orientation = LinearLayoutManager.VERTICAL
        videosRecyclerView.addItemDecoration(
            DividerItemDecoration(
                this,
                R.drawable.ic_horizontal_line
            )
        )
        videosRecyclerView.layoutManager = videoLayoutManager
        // Taps do nothing unless is_registered is 1. YouTube links open in an external app through
        // ACTION_VIEW; every other url plays in PlayerActivity. Each accepted tap also logs an
        // analytics event.
        videosRecyclerView.adapter = RecordedVideoAdapter(
            thumbnail, OnRecyclerView { position, view ->
                if (activityLog.mWorkshop.is_registered == 1) {
                    mFirebaseAnalytics.logEvent(
                        "OnlineClassesDownloadClicked",
                        getEventParams()
                    )
                    val url = urls[position]
                    if (url.isNotEmpty()) {
                        if (url.contains("youtube", true) || url.contains("youtu.be", true))
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        else
                            PlayerActivity.playVideo(
                                view.context,
                                url,
                                "",
                                activityLog.activity_type,
                                activityLog
                            )
                    }
                }
            })
    }

    /**
     * Uses the same url filter as the video-list builders, so it is true exactly when at least one
     * session has a playable url.
     */
    private fun hasVideo(): Boolean {
        for (item in activityLog.mWorkshop.dateTime) {
            if (!((item.url.isNullOrEmpty()) || (item.url.equals("null", true)))) {
                return true
            }
        }
        return false
    }

    /**
     * Recorded courses have no session state. For a registered user or the instructor it scans
     * dateTime in order and keeps the first session that isSessionEnd reports as not over. For
     * example, with sessions [ended, tomorrow] the loop stops at counter 2, so position is 1. If
     * no session qualifies, it shows the ended UI and sets status 2. The instructor stops once
     * position is set, so only registered students get the live or countdown UI.
     */
    fun setWorkShopState() {
        if (activityLog.mWorkshop.course_type == CourseType.RECORDED)
            return
        setWorkShopVideos() // work shops videos
        if (activityLog.mWorkshop.is_registered == 1 || getUserInfo().getUserID() == activityLog.mWorkshop.instructor_id) {

            var counter = 0
            for (item in activityLog.mWorkshop.dateTime) {
                counter += 1
                val startDate = item.date
                val startTime = item.startTime
                val endTime = item.endTime
                // When a date fails to parse, isSessionEnd returns false, so that session counts
                // as not over and is chosen.
                if (!isSessionEnd(
                        startDate,
                        startTime,
                        endTime,
                        liveLeadMillis
                    )
                ) {
                    SnapLog.print("position" + position)
                    // counter starts at one, hence the minus one.
                    position = counter - 1
                    break
                }
            }
            if (position == -1) {
                setEndWorkShopUi()
                status = 2
                return
            }

            if (getUserInfo().getUserID() == activityLog.mWorkshop.instructor_id)
                return
            getWorkshopStartedOrNot(
                activityLog.mWorkshop.dateTime[position].date,
                activityLog.mWorkshop.dateTime[position].startTime,
                activityLog.mWorkshop.dateTime[position].endTime
            )
        }
    }

    /**
     * Hides the register bar first. Status becomes 1 inside the live window (liveLeadMillis before
     * start until the end); otherwise -1 with a countdown. A ParseException from isLive is caught
     * here and leaves status unchanged.
     */
    private fun getWorkshopStartedOrNot(date: String?, startTime: String?, endTime: String?) {
        registerLayout.visibility = View.GONE
        bottomShadow.visibility = View.GONE
        try {
            if (isLive(date, startTime, endTime, liveLeadMillis)) {
                status = 1
                setWorkShopLiveUi()
            } else {
                status = -1
                setSuccessFullyRegisteratedUi()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Only registered users get the horizontal session-video strip. Urls and thumbnail images are
     * collected in step, so adapter positions index both.
     */
    private fun setWorkShopVideos() {
        if (activityLog.mWorkshop.is_registered == 1) {
            val urls = ArrayList<String>()
            val thumbnail = ArrayList<String>()
            for (item in activityLog.mWorkshop.dateTime) {
                if (!((item.url.isNullOrEmpty()) || (item.url.equals("null", true)))) {
                    thumbnail.add(item.thumb)
                    urls.add(item.url)
                }
            }
            if (urls.size == 0)
                return
            resourcesTxt.visibility = View.VISIBLE
            videosRecyclerView.visibility = View.VISIBLE
            videoText.visibility = View.VISIBLE
            videoView.visibility = View.VISIBLE
            setAdapterForVideos(urls, thumbnail)
        }
    }

    /**
     * Inside the live window the thumbnails no longer open the gallery, and the tvLiveWorkshop
     * button replaces the countdown views. Its click runs liveWorkshopClick.
     */
    private fun setWorkShopLiveUi() {
        ivThumb1.isClickable = false
        ivThumb2.isClickable = false
        ivThumb3.isClickable = false
        ivThumb4.isClickable = false
        tvLiveWorkshop.visibility = View.VISIBLE
        registerLayout.visibility = View.GONE
        bottomShadow.visibility =View.GONE
        tvLiveWorkshopTime.visibility = View.GONE
        tvLiveWorkshopUnit.visibility = View.GONE
        tvLiveWorkshopDays.visibility = View.GONE
    }

    /**
     * Used once every session is over. It sets the content header, makes bgFrame fully
     * transparent, hides the register bar and offers rating. It reads the last dateTime entry, so
     * dateTime must not be empty, and a date that does not match the pattern throws ParseException
     * out of this method.
     */
    private fun setEndWorkShopUi() {
        setVideoAndMaterialHeader()
        bgFrame.alpha = 0.0f
        registerLayout.visibility = View.GONE
        bottomShadow.visibility =View.GONE
        val startSdf =
            SimpleDateFormat(
                "dd MMM yyyy, hh:mm a",
                Locale.ENGLISH
            )
        val sdf = SimpleDateFormat("dd MMM yyyy | hh:mm a", Locale.ENGLISH)
        val curdatetimes = startSdf.parse(
            activityLog.mWorkshop.dateTime[activityLog.mWorkshop.dateTime.size - 1].date + ", " +
                    activityLog.mWorkshop.dateTime[activityLog.mWorkshop.dateTime.size - 1].startTime
        )
        val date = Calendar.getInstance()
        date.timeInMillis = curdatetimes.time
        val diffinsec =
            TimeUtils.getTimeDifference(
                activityLog.mWorkshop.dateTime[activityLog.mWorkshop.dateTime.size - 1].startTime,
                activityLog.mWorkshop.dateTime[activityLog.mWorkshop.dateTime.size - 1].endTime
            )
        val diff = diffinsec.toInt()
        date.add(Calendar.MILLISECOND, diff)
        setRatingForCourse()

        // The certificate row appears only when the user is registered and digitalCertificate is
        // 1. Its click is handled by EndWorkShopClickListener.
        if (activityLog.mWorkshop.is_registered == 1 && activityLog.mWorkshop.digitalCertificate == 1) {
            resourcesTxt.visibility = View.VISIBLE
            certRecyclerView.visibility = View.VISIBLE
            resourcesTxt.setText(R.string.downloads)
            certRecyclerView.layoutManager = LinearLayoutManager(this)
            val list = ArrayList<CourseMaterial>()
            list.add(CourseMaterial(getString(R.string.download_certificate),""))
            val courseMaterialAdapter =
                CourseMaterialAdapter(list, true, EndWorkShopClickListener(this))
            certRecyclerView.adapter = courseMaterialAdapter
        }
    }

    /**
     * Each call makes a new WorkShopStateTimerTask bound to this activity. A TimerTask cannot be
     * scheduled twice, so each new Timer needs a new task.
     */
    fun initializeTimerTask() {
        timerTask = WorkShopStateTimerTask(this)
    }

    /**
     * The first run comes after 5000 ms and then repeats every 5000 ms. It runs on the Timer's own
     * background thread, not on the main thread.
     */
    fun startTimer() {
        //set a new Timer
        timer = Timer()
        //initialize the TimerTask's job
        initializeTimerTask()
        //schedule the timer, first time taks delay interval and repeat interval in ms
        timer?.schedule(timerTask, 5000, 5000) // 5 sec

    }

    /**
     * Timer.cancel drops the tasks still scheduled. Clearing the field lets startTimer build a new
     * Timer, because a cancelled Timer cannot schedule again.
     */
    fun stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer?.cancel()
            timer = null
        }
    }


    /**
     * An inner class, so it can reach the activity's views. It counts down to the opening of the
     * live window. When it finishes it runs setWorkShopState again, and that call then finds the
     * session live.
     */
    inner class MyCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // This is the minute within the hour. For 5,430,000 ms (1 h 30 m 30 s): 5,430,000 /
            // 60,000 = 90, and 90 % 60 = 30.
            val minutes = millisUntilFinished / (1000 * 60) % 60
            SnapLog.print("minutes======$minutes")
            if (register == null)
                return
            // Hours and minutes, with seconds dropped. For the same 5,430,000 ms: hours = 1,
            // minutes = 90 - 60 = 30, which gives "01:30" with the hours label.
            val hms = java.lang.String.format(
                "%02d:%02d", TimeUnit.MILLISECONDS.toHours(
                    millisUntilFinished
                ), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(
                    TimeUnit.MILLISECONDS.toHours(
                        millisUntilFinished
                    )
                )
            )
            var time = ""
            val label = getString(R.string.live_session_start_in)
            val spannableLabel = SpannableString(label)
            spannableLabel.setSpan(RelativeSizeSpan(1f), 0, spannableLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            var timeText: SpannableString
            var unitText = SpannableString("")
            // minutes is the minute of the hour, so a whole number of hours left, such as
            // 1 h 0 m 30 s, also shows the time; only under a minute shows "few seconds".
            if (minutes != 0L || TimeUnit.MILLISECONDS.toHours(millisUntilFinished) > 0L) {
                timeText = SpannableString(hms)
                if (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) > 0L)
                    time = getString(R.string.hours)
                else
                    time = "Minutes"
                unitText = SpannableString(time)
                timeText.setSpan(RelativeSizeSpan(2.5f), 0, timeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                val word = getString(R.string.few_seconds)
                timeText = SpannableString(word)
                timeText.setSpan(RelativeSizeSpan(1f), 0, timeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            // The label stays at normal size, the time is drawn 2.5 times larger and the unit 0.8
            // times; the time and unit are white.
            unitText.setSpan(RelativeSizeSpan(0.8f), 0, unitText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            unitText.setSpan(ForegroundColorSpan(Color.WHITE), 0, unitText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            timeText.setSpan(ForegroundColorSpan(Color.WHITE), 0, timeText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            tvLiveWorkshopTime.visibility = View.VISIBLE
            tvLiveWorkshopUnit.visibility = View.GONE
            // The text is label, blank line, time, then unit. In the under-a-minute case unitText
            // is empty, so the last line is blank.
            tvLiveWorkshopTime.text = TextUtils.concat(spannableLabel, "\n\n", timeText, "\n", unitText)
        }

        /**
         * Fires liveLeadMillis before the session start, which is the moment the live window
         * opens. position is not reset, so the same session is checked again and isLive now holds.
         */
        override fun onFinish() {
            if (register != null)
                setWorkShopState()
        }
    }

    /**
     * The url list and thumbnail list must have the same order. The tap rules match
     * setAdaperCourseVideos: registered users only, YouTube externally, everything else in
     * PlayerActivity.
     */
    private fun setAdapterForVideos(urls: ArrayList<String>, thumbnail: ArrayList<String>) {
        val videoLayoutManager = LinearLayoutManager(this)
        videoLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        videosRecyclerView.layoutManager = videoLayoutManager
        videosRecyclerView.adapter = VideoAdapter(
            thumbnail, OnRecyclerView { position, view ->
                if (activityLog.mWorkshop.is_registered == 1) {
                    val url = urls[position]
                    if (url.isNotEmpty()) {
                        if (url.contains("youtube", true) || url.contains("youtu.be", true))
                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        else
                            PlayerActivity.playVideo(
                                view.context,
                                url,
                                "",
                                activityLog.activity_type,
                                activityLog
                            )
                    }
                }
            })
    }

    /**
     * Both tabs show when there are session videos and course material. If only one kind exists,
     * only its tab shows and the divider is removed. If neither exists, the whole header is
     * hidden.
     */
    private fun setVideoAndMaterialHeader() {
        if (hasVideo() && hasMaterialCourse()) {
            contentHeader.visibility = View.VISIBLE
        } else if (hasVideo()) {
            contentHeader.visibility = View.VISIBLE
            dividerHoriz.visibility = View.GONE
            courseMaterialtxt.visibility = View.GONE
            courseMaterialimg.visibility = View.GONE
        } else if (hasMaterialCourse()) {
            contentHeader.visibility = View.VISIBLE
            dividerHoriz.visibility = View.GONE
            videoSession.visibility = View.GONE
            play.visibility = View.GONE
        } else {
            contentHeader.visibility = View.GONE
        }
    }

    private fun hasMaterialCourse(): Boolean {
        return activityLog.mWorkshop.course_material.size != 0
    }

    /**
     * Applies only to registered users. The schedule is anchored under multipleTeacher for
     * coaching classes and under tvStartDate otherwise. The price and the preview indicator are
     * hidden, and online courses dim bgFrame to 0.8. Course material is loaded here because
     * setCourseMaterial skips online courses until the user is registered.
     */
    private fun changeInUIAccordingToStatus() {
        if (activityLog.mWorkshop.is_registered == 1) {

            val params = schedule.layoutParams as RelativeLayout.LayoutParams
            params.addRule(
                RelativeLayout.BELOW,
                if (activityLog.mWorkshop.course_type == CourseType.COACHING_CLASSES)
                    R.id.multipleTeacher
                else
                    R.id.tvStartDate
            )
            schedule.layoutParams = params

            val divContentParams = divContent.layoutParams as RelativeLayout.LayoutParams
            divContentParams.addRule(RelativeLayout.BELOW, R.id.rateThisLayout)
            divContent.layoutParams = divContentParams

            val ratingBelowParams = ratingBelowLayout.layoutParams as RelativeLayout.LayoutParams
            ratingBelowParams.addRule(RelativeLayout.BELOW, R.id.course_content)
            ratingBelowLayout.layoutParams = ratingBelowParams

            llAmount.visibility =  View.GONE
            indicate1.visibility = View.GONE
            if (activityLog.mWorkshop.course_type == CourseType.ONLINE) {
                bgFrame.alpha = 0.8f
            }
            setCourseMaterial()
        }
    }

    override fun disablePosting(isComment: Boolean) {

    }

    override fun enabledPosting() {

    }

    override fun activityLog(): ActivityLog {
        return activityLog
    }

    /**
     * Writes the same flag that onBackPressed reads.
     */
    override fun takeDataChangeAction(change: Boolean) {
        takeDataChangeAction = change
    }

    override fun baseActivity(): BaseActivity {
        return this@WorkShopDetailScreen
    }

    override fun getCommentMedia(): ArrayList<CommentMedia> {
        return ArrayList(0)
    }

    override fun getCommentLayout(): LinearLayout {
        TODO("not implemented")
    }

    /**
     * For a RecyclerView, it scrolls to item 0 with a negative offset, which lifts that item up by
     * hieght pixels. For a NestedScrollView, it scrolls to that absolute y. toInt truncates, so
     * 120.7 becomes 120.
     */
    override fun scrollTo(scroll: Any, hieght: Float) {
        if (scroll is RecyclerView) {
            scroll.layoutManager?.apply {
                if (this is LinearLayoutManager) {
                    scrollToPositionWithOffset(0, (-hieght).toInt())
                }
            }
        } else if (scroll is NestedScrollView) {
            scroll.scrollTo(0, hieght.toInt())
        }
    }

    override fun scrollToBottom() {

    }

    override fun setDetails() {

    }

    override fun setUserDetails() {
        TODO("not implemented")

    }

    override fun setSnapnotes() {

    }

    override fun commentLoader(): ProgressBar {
        return ProgressBar(mActivity)
    }

    override fun commentRecyclerView(): RecyclerView {
        return RecyclerView(mActivity)
    }

    override fun showPayButton() {
    }

    override fun hidePayButton() {
    }

    override fun setCommentStatus() {

    }

    override fun setCommentCount() {

    }

    override fun setUserCommentBlock(msg: String) {
    }

    override fun commentDataList(): ArrayList<CommentModel> {
        return ArrayList()
    }

    override fun commentAdatper(): CommentAdapter {
        return CommentAdapter(null, this@WorkShopDetailScreen, ArrayList())
    }

    override fun postCommentData() {
    }

    override fun clearAttachment() {
    }

    override fun noComments(isNo: Boolean) {
    }

    /**
     * Redraws the like count and heart from activityLog. It runs at start and again after the
     * notes preview returns a new log.
     */
    override fun clap() {
        SnapActivityAdapter.setClapCount(tvClap, activityLog.total_likes)
        ivClap.setBackgroundResource(if (activityLog.isLike == 1) R.drawable.heart_active_circle else R.drawable.heart_inactive_gray_circle)
    }

    /**
     * The result is set before super.onBackPressed finishes the activity, so the caller receives
     * the updated log. The log is also posted to UIUtil.mActivityLogChanges for observers. When
     * nothing changed, no result is set.
     */
    override fun onBackPressed() {
        if (takeDataChangeAction) {
            UIUtil.mActivityLogChanges.postValue(activityLog)
            val i = Intent()

            i.putExtra("position", intent?.extras?.getInt("position"))
                .putExtra("collapse_item_position", intent.getIntExtra("collapse_item_position", -1))
            setResult(Activity.RESULT_CANCELED, i.putExtra("activity_log", activityLog))
        }
        super.onBackPressed()
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }

    /**
     * Registers directly when the course is not priced (workshop_status other than 1) or is
     * already paid. Otherwise coaching classes first pick a package through request 331, and other
     * types go to makePayment. After a successful payment, savePaymentInfoServer calls back here
     * with is_paid already 1, so that second pass takes the register branch.
     */
    private fun checkforRegisteration(view: View) {
        mFirebaseAnalytics.logEvent(
            "WorkshopConfirmClicked",
            getEventParams()
        )
        if (activityLog.mWorkshop.workshop_status != 1 || activityLog.mWorkshop.is_paid == 1) {
            // The button stays unclickable and shows the registering text until the response
            // arrives; the response listener makes it clickable again.
            view.isClickable = false
            register.text = getString(R.string.registering)
            val request = ApiRequest(this, ApiRequest.ApiResponseListener { success, result ->
                view.isClickable = true
                if (success) {
                    try {
                        val json = JSONObject(result)
                        val errorCode = json.getInt("error_code")
                        // On success it subscribes the user to the activity's topic, marks the
                        // local log registered and rebuilds the UI. Recorded courses hide the buy
                        // bar and undim their lists; other types recompute the session state.
                        if (errorCode == ErrorCodes.SUCCESS) {
                            takeDataChangeAction = true
                            setSubscriberToTopic(activityLog.id)
                            activityLog.mWorkshop.is_registered = 1
                            changeInUIAccordingToStatus()
                            if (activityLog.mWorkshop.course_type == CourseType.RECORDED) {
                                setBuyNowOptions()
                                setAlphaVideoRecyclerView()
                            } else
                                setWorkShopState()
                            mFirebaseAnalytics.logEvent(
                                "WorkshopRegistered",
                                getEventParams()
                            )
                        } else {
                            // A refusal from the server shows the returned message and restores
                            // the register label.
                            ShowDialog(baseActivity()).disPlayDialog(
                                json.getString("message"),
                                false,
                                false
                            )
                            register.text = getString(R.string.register)
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        view.isClickable = true
                        register.text = getString(R.string.register)
                    }
                } else {
                    view.isClickable = true
                    register.text = getString(R.string.register)
                    ShowDialog(baseActivity()).disPlayDialog(
                        R.string.error,
                        false,
                        false
                    )
                }
            })
            request.registerforWorkshop(getUserInfo(), activityLog.id.toString())
        } else {
            if (activityLog.mWorkshop.course_type == CourseType.COACHING_CLASSES) {
                startActivityForResult(
                    Intent(
                        this,
                        ChoosePackageOptions::class.java
                    ), 331
                )
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
            } else
                makePayment(false)
        }
    }

    private fun setSubscriberToTopic(activityId: Int) {
        // Sets this activity as the singleton's context, then subscribes it to the topic for this
        // activity id.
        val subscriberProcessing = FireBaseSubscriberUnSubscriberProcessing.getInstance()
        subscriberProcessing.setContext(this)
        subscriberProcessing.subscribeActivityTopic(activityId)
    }

    /**
     * Returns whether the session's end is still at least 100 ms away. The end is the start plus
     * the start-to-end difference, added as milliseconds. When it returns false, it also hides the
     * register bar and sets status to -1. For example, a session that ended a minute ago gives
     * about -60,000, so the result is false.
     */
    private fun getTimeRemainsOrNot(dateString: String?, timeString: String?, endTime: String?): Boolean {
        val curdatetimes = SimpleDateFormat(
            "dd MMM yyyy, hh:mm a",
            Locale.ENGLISH
        ).parse("$dateString, $timeString")
        val date = Calendar.getInstance()
        date.timeInMillis = curdatetimes.time
        val diffinsec = TimeUtils.getTimeDifference(timeString, endTime)
        val diff = diffinsec.toInt()
        date.add(Calendar.MILLISECOND, diff)
        if (date.timeInMillis - System.currentTimeMillis() < 100) {
            registerLayout.visibility = View.GONE
            status = -1
            return false
        }
        return true
    }

    private fun setRegisteredUi() {
        llAmount.visibility = View.GONE
    }

    private fun checkEmailOrMobile(): Boolean {
        // Only the phone number is checked. Null, empty, or fewer than 9 characters (for example 8
        // digits) opens the update dialog and stops the payment.
        if (getUserInfo().getPhoneNumber().isNullOrEmpty() || (getUserInfo().getPhoneNumber()?.length!! < 9)) {
            val msg =
                getString(R.string.please_add_phone_no_to_your_profile)
            showUpdateInfoDialog(msg)
            return false
        }
        return true
    }

    /**
     * The dialog's button opens EditProfileActivity with request code 331. An OK result that
     * carries data then reaches the 331 branch of onActivityResult, which calls makePayment again.
     */
    private fun showUpdateInfoDialog(msg: String) {
        val alertDialogFragment = MobileOrEmailMissingDialog.newInstance(
            msg,
            getString(R.string.update_info)
        )
        alertDialogFragment.show(supportFragmentManager, MobileOrEmailMissingDialog.javaClass.name)
        alertDialogFragment.setOnButtonClickListener(View.OnClickListener {
            val intent = Intent(this, EditProfileActivity::class.java)
            startActivityForResult(intent, 331)
        })
    }

    /**
     * Switches the header from the over-image style to plain black text without shadow. From
     * Lollipop on, the back icon gets elevation. Older versions imitate it with a shadow circle
     * background, a fixed size, margins and padding.
     */
    override fun updateHeader() {
        tvClap.setTextColor(Color.BLACK)
        tvHeader.setTextColor(Color.BLACK)
        tvClap.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT)
        tvHeader.setShadowLayer(0.0f, 0.0f, 0.0f, Color.TRANSPARENT)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            leftIcon.elevation =
                resources.getDimensionPixelSize(R.dimen.size_5).toFloat()
        } else {
            val params = leftIcon.layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = BaseActivity.size.getSize(23)
            params.topMargin = BaseActivity.size.getSize(5)
            leftIcon.setBackgroundResource(R.drawable.white_shadow_circle)

            val size =
                resources.getDimensionPixelSize(R.dimen.size_42_5)
            leftIcon.layoutParams.width = size
            leftIcon.layoutParams.height = size

            leftIcon.setPadding(
                BaseActivity.size.getSize(10), BaseActivity.size.getSize(20),
                BaseActivity.size.getSize(20), BaseActivity.size.getSize(20)
            )
        }
    }

    /**
     * Returns true after starting the preview video when one is set, meaning not empty and not the
     * text "null"; the caller then skips its own handling. YouTube links open externally and other
     * links play in PlayerActivity.
     */
    private fun checkForPreviewVideo(v: View): Boolean {
        if (!TextUtils.isEmpty(activityLog.mWorkshop.preview_video) && !activityLog.mWorkshop.preview_video.equals(
                "null",
                ignoreCase = true
            )
        ) {
            if (activityLog.mWorkshop.preview_video.contains("youtube", true) || activityLog.mWorkshop.preview_video
                    .contains(
                        "youtu.be", true
                    )
            ) {
                val uri: Uri = Uri.parse(activityLog.mWorkshop.preview_video)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
                return true
            } else {
                PlayerActivity.playVideo(
                    v.context,
                    activityLog.mWorkshop.preview_video,
                    "",
                    activityLog.activity_type,
                    activityLog
                )
                return true
            }
        }
        return false
    }

    /**
     * The items shown in ivThumb1 to ivThumb4, in order. onClick maps the tapped view to an index
     * in this list. setMediaForWorkShop fills it.
     */
    val images = ArrayList<LogMedia>()
    /**
     * Images take the slots. Only when there are no images is the first VIDEO item used, as a
     * single thumbnail. One item fills ivThumb1 at screen width and hides the strip. Two, three,
     * or four or more items form a grid: the first at 500 px and the rest at 300 or 200 px. With
     * nothing usable, the top media view is hidden.
     */
    private fun setMediaForWorkShop() {
        if (activityLog.logMedia.isNullOrEmpty()) {
            hideTopMediaView()
            return
        }
        val vidios = ArrayList<LogMedia>()
        for (item in activityLog.logMedia) {
            // media type 1 is an image
            if (item.media_type == MediaType.IMAGE) {
                images.add(item)
            } else {
                vidios.add(item)
            }
        }
        if (images.size == 0) {
            for (item in vidios) {
                // media type 3 is a video
                if (item.media_type == MediaType.VIDEO) {
                    images.add(item)
                    break
                }
            }
        }
        if (images.size > 0) {
            if (images.size == 1) {
                llThumb.visibility = View.GONE
                loadMedia(
                    ivThumb1,
                    indicate,
                    images[0],
                    resources.displayMetrics.widthPixels
                )
            } else {
                // With several thumbnails, the header is restyled and the image block is placed
                // below the back icon.
                updateHeader()
                (imagesLay.layoutParams as RelativeLayout.LayoutParams).addRule(
                    RelativeLayout.BELOW,
                    leftIcon.id
                )

                if (images.size == 2) {
                    flThumb3.visibility = View.GONE
                    flThumb4.visibility = View.GONE
                    loadMedia(
                        ivThumb1,
                        indicate,
                        images[0],
                        500
                    )
                    loadMedia(
                        ivThumb2,
                        indicate,
                        images[1],
                        300
                    )
                } else if (images.size == 3) {
                    flThumb4.visibility = View.GONE
                    loadMedia(
                        ivThumb1,
                        indicate,
                        images[0],
                        500
                    )
                    loadMedia(
                        ivThumb2,
                        indicate,
                        images[1],
                        200
                    )
                    loadMedia(
                        ivThumb3,
                        indicate,
                        images[2],
                        200
                    )
                } else {
                    loadMedia(
                        ivThumb1,
                        indicate,
                        images[0],
                        500
                    )
                    loadMedia(
                        ivThumb2,
                        indicate,
                        images[1],
                        200
                    )
                    loadMedia(
                        ivThumb3,
                        indicate,
                        images[2],
                        200
                    )
                    loadMedia(
                        ivThumb4,
                        indicate,
                        images[3],
                        200
                    )
                    // Items beyond four are counted in the badge; for example, 7 images show "+3".
                    if (images.size > 4) {
                        tvImgCount.visibility = View.VISIBLE
                        tvImgCount.text =
                            TextUtils.concat("+", (images.size - 4).toString())
                    }
                }
            }
            // All four listeners are set, even on slots that are hidden.
            ivThumb1.setOnClickListener(onClick)
            ivThumb2.setOnClickListener(onClick)
            ivThumb3.setOnClickListener(onClick)
            ivThumb4.setOnClickListener(onClick)
        } else
            hideTopMediaView()
    }

    /**
     * For a video, it shows the play indicator and loads either the thumb, when that is an http
     * link, or a frame of the video itself taken at 500 microseconds. For an image, it loads the
     * full media_name at size by size, except ivThumb1, which takes bgFrame's height. thumbUrl is
     * loaded first as a Glide thumbnail.
     */
    override fun loadMedia(ivThumb: ImageView, indicate: ImageView, logMedia: LogMedia, size: Int) {
        if (logMedia.media_type == MediaType.VIDEO) {
            indicate.visibility = View.VISIBLE
            val request = if (TextUtils.isEmpty(logMedia.thumb)
                    .not() && logMedia.thumb?.startsWith("http")!!
            )
                GlideApp.with(ivThumb.context.applicationContext).load(logMedia.thumb)
                    .centerCrop()
            else
                GlideApp.with(ivThumb.context.applicationContext).load(logMedia.media_name)
                    .centerCrop()
                    .frame(500)
            request
                .dontAnimate().dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(ivThumb)
        } else {
            // The thumb is used when it is an http link; otherwise the media itself is used.
            val thumbUrl = when {
                TextUtils.isEmpty(logMedia.thumb).not() && logMedia.thumb?.startsWith("http")!! -> logMedia.thumb
                else -> logMedia.media_name
            }
            GlideApp.with(applicationContext).load(logMedia.media_name).apply(
                RequestOptions().override(
                    size,
                    if (ivThumb.id == R.id.ivThumb1) bgFrame.height else size
                )
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            ).thumbnail(GlideApp.with(applicationContext).load(thumbUrl)).into(ivThumb)
        }
    }

    /**
     * A preview video takes precedence over any thumbnail tap. Otherwise the tapped view selects
     * images[index], and any view other than the first three counts as slot 3.
     */
    val onClick = View.OnClickListener { v ->
        if (checkForPreviewVideo(v))
            return@OnClickListener
        val position: Int
        position = when (v) {
            ivThumb1 -> {
                0
            }
            ivThumb2 -> {
                1
            }
            ivThumb3 -> {
                2
            }
            else -> {
                3
            }
        }
        val logmedia = images[position]
        if (logmedia.media_type == MediaType.VIDEO) {
            PlayerActivity.playVideo(
                v.context,
                logmedia.media_name,
                logmedia.tag,
                activityLog.activity_type,
                activityLog
            )
        } else {
            // The gallery gets every logMedia entry, not only the images. Each entry's notesMedia
            // is attached as linked audio or video, and a later item of the same kind replaces the
            // earlier one.
            val list = ArrayList<SnapNote>()
            for (itemlogmedia in activityLog.logMedia) {
                val snapnote = SnapNote()
                snapnote.id = itemlogmedia.id
                snapnote.sourceType = itemlogmedia.source_type
                snapnote.path = itemlogmedia.media_name
                snapnote.media_type = itemlogmedia.media_type
                snapnote.extension = itemlogmedia.extension
                snapnote.tags = ""
                itemlogmedia.notesMedia?.forEach {
                    val snapnoteitem = SnapNote()
                    snapnoteitem.id = it.id
                    snapnoteitem.sourceType = it.sourceType
                    snapnoteitem.path = it.path
                    snapnoteitem.media_type = it.media_type
                    snapnoteitem.extension = it.extension
                    // media type 4 is audio
                    if (it.media_type == MediaType.AUDIO)
                        snapnote.linkedAudio = snapnoteitem
                    else
                        snapnote.linkedVideo = snapnoteitem
                }
                list.add(snapnote)
            }
            if (list.size == 0)
                return@OnClickListener

            val intent = Intent(v.context, SnapNotePreview::class.java)
                .putExtra(CameraIntentKey.SNAP_NOTES, list)
                .putExtra("position", activityLog.logMedia.indexOf(logmedia))
            intent.putExtra("activity_log", activityLog)
            intent.putExtra("title", activityLog.title)
            // Type is set only when the viewer is not the log's owner.
            if (activityLog.user_id != getUserInfo().getUserID())
                intent.putExtra("Type", ActivityType.WORKSHOP)
            startActivityForResult(intent, Notes_Preview)
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
        }
    }

    private fun callEducatorProfile(id: Int) {

    }

    /**
     * Results: a Notes_Preview OK reloads the log and redraws the clap state. A chosen package
     * (request 331) goes on to payment; any other OK result with data is read as a rating result
     * from RateWorkShop (request 18).
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == Notes_Preview && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                activityLog = data.getParcelableExtra("activity_log")
                clap()
                commentDataList().clear()
            }
        } else
            if (requestCode != 331 && resultCode == Activity.RESULT_OK && data != null) {
                // A missing rating extra reads as 0.0.
                val rating = data.getFloatExtra("rating", 0.0f).toDouble()
                activityLog.mWorkshop.rating = rating
                activityLog.mWorkshop.message = data.getStringExtra("message")
                activityLog.mWorkshop.like_most = data.getStringExtra("like_most")
                activityLog.mWorkshop.rating = rating

                // The rating bar replaces the rate prompt, and the register bar is hidden as well.
                ratingBar.rating = rating.toFloat()
                ratingBelowLayout.visibility = View.VISIBLE
                ratingLabel.visibility = View.VISIBLE
                ratingBar.visibility = View.VISIBLE
                rateThis.visibility = View.GONE
                registerLayout.visibility = View.GONE
                bottomShadow.visibility =View.GONE
            } else if (requestCode == 331 && resultCode == Activity.RESULT_OK && data != null) {
                price.text = "new Amount"
                makePayment(false)
            }
    }

    /**
     * Needs position >= 0 on entry, since it indexes dateTime[position]. diff = session start -
     * liveLeadMillis - now. Under 86,400,000 ms (24 h), a per-minute countdown runs. Otherwise
     * whole days are shown, truncated: a start 30 h away gives diff about 29 h 55 m, so 1 day.
     */
    private fun setSuccessFullyRegisteratedUi() {
        // The text must match a pattern such as "dd MMM yyyy, hh:mm a" with English month names. A
        // parse failure propagates to getWorkshopStartedOrNot, which catches it.
        val curdatetimes = SimpleDateFormat(
            "dd MMM yyyy, hh:mm a",
            Locale.ENGLISH
        ).parse(
            activityLog.mWorkshop.dateTime[position].date + ", " +
                    activityLog.mWorkshop.dateTime[position].startTime
        )
        // get difference in milliseconds
        val diff = curdatetimes.time - liveLeadMillis - System.currentTimeMillis()
        if (diff < 1000 * 60 * 60 * 24) {
            try {
                // Cancels the previous countdown before a new one is made, so two timers never
                // write to the same views.
                countDownTimer?.cancel()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            tvLiveWorkshopTime.visibility = View.VISIBLE
            // Ticks every 60,000 ms and finishes after diff ms.
            countDownTimer = MyCountDownTimer(diff, 60000)
            countDownTimer?.start()
        } else {
            registerLayout.visibility = View.GONE
            bottomShadow.visibility =View.GONE
            tvLiveWorkshopTime.visibility = View.VISIBLE
            tvLiveWorkshopUnit.visibility = View.VISIBLE
            tvLiveWorkshopDays.visibility = View.VISIBLE
            tvLiveWorkshopTime.text = getString(R.string.live_session_start_in)

            val days = TimeUnit.MILLISECONDS.toDays(diff)
            // A day count of three or more digits (100 days or more) switches to the smaller
            // size_22 text.
            if (days.toString().length > 2) {
                tvLiveWorkshopDays.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.size_22))
            }
            tvLiveWorkshopDays.text = days.toString()
        }
        if (position < 0)
            position = 0
    }

    private fun setEducatorContent() {
        educator.text = activityLog.designation
        aboutInstructor.setText(activityLog.short_bio, SparseBooleanArray(), 0)
    }

    /**
     * Only for unregistered users whose course has a preview video: it shows the play indicator
     * and the preview label and dims bgFrame to 0.6.
     */
    private fun setPriviewVideoStatus() {
        if (activityLog.mWorkshop.is_registered == 0) {
            if (!TextUtils.isEmpty(activityLog.mWorkshop.preview_video) && !activityLog.mWorkshop.preview_video.equals(
                    "null",
                    ignoreCase = true
                )
            ) {
                indicate1.visibility = View.VISIBLE
                previewVideo.visibility = View.VISIBLE
                bgFrame.alpha = 0.6f
            }
        }
    }

    /**
     * Lists every session, in dateTime order, separated by vertical dividers.
     */
    private fun setAdapterForSchedule() {
        val videoLayoutManager = LinearLayoutManager(this)
        scheduleRecyclerView.layoutManager = videoLayoutManager
        scheduleRecyclerView.addItemDecoration(
            androidx.recyclerview.widget.DividerItemDecoration(
                this,
                androidx.recyclerview.widget.DividerItemDecoration.VERTICAL
            )
        )
        scheduleRecyclerView.adapter =
            ScheduleAdapter(
                activityLog.mWorkshop.dateTime
            )
    }

    private fun setAdapterForrating() {

    }

    /**
     * Records the joined workshop in the user's stored JSON array, then joins. An entry with the
     * same log_workshop_id is rewritten in place; otherwise a new one is appended. due_date is the
     * last session's date, a comma, then its end time. The stored text must parse as a JSON array,
     * and any error is rethrown.
     */
    private fun liveWorkshopClick(view: View): Unit {
        try {
            val arrayWorkshops = JSONArray(getUserInfo().getWorkShopJson())
            var isAlreadyJoined = false
            for (item in 0 until arrayWorkshops.length()) {
                if (arrayWorkshops.getJSONObject(item).getInt("id") == activityLog.mWorkshop.log_workshop_id) {
                    isAlreadyJoined = true
                    val obj = arrayWorkshops.getJSONObject(item)
                    obj.put("id", activityLog.mWorkshop.log_workshop_id)
                    obj.put("title", activityLog.title)
                    obj.put("image", activityLog.teacher_avatar)
                    obj.put(
                        "due_date",
                        "${activityLog.mWorkshop.dateTime[activityLog.mWorkshop.dateTime.size-1].date}, ${activityLog.mWorkshop.dateTime[activityLog.mWorkshop.dateTime.size-1].endTime}"
                    )
                    arrayWorkshops.put(item, obj)
                    getUserInfo().setWorkShopJson(arrayWorkshops.toString())
                    break
                }
            }

            if (!isAlreadyJoined) {
                val json = JSONObject()
                json.put("id", activityLog.mWorkshop.log_workshop_id)
                json.put("title", activityLog.title)
                json.put("image", activityLog.teacher_avatar)
                json.put(
                    "due_date",
                    "${activityLog.mWorkshop.dateTime[activityLog.mWorkshop.dateTime.size-1].date}, ${activityLog.mWorkshop.dateTime[activityLog.mWorkshop.dateTime.size-1].endTime}"
                )
                arrayWorkshops.put(json)
                getUserInfo().setWorkShopJson(arrayWorkshops.toString())
            }
            callZoomApi("")
        } catch (ex: Exception) {
            throw ex
        }
    }

    private fun getStudentName(): String {
        return getUserInfo().getUserName()
    }

    /**
     * Uses the field position (the current session), not its String parameter; -1 means there is
     * no current session. A Zoom session opens ZoomActivity with the meeting number, password and
     * ids. This happens at once when checkCameraPermissions returns true, and otherwise from its
     * listener once permission is granted. Any other stream, with an empty parameter, opens a
     * YouTube watch link built from meeting_no.
     */
    private fun callZoomApi(position: String) {
        val sessionPosition = this.position
        if (sessionPosition == -1)
            return
        val session = activityLog.mWorkshop.dateTime[sessionPosition]
        SnapLog.print("dateModel.source_stream" + session.source_stream)
        SnapLog.print("dateModel.meeting_no" + session.meeting_no)
        if (session.source_stream == SourceStream.ZOOM) {
            if (checkCameraPermissions(
                    object : BaseActivity.PermissionListener {
                        override fun result(grant: Boolean) {
                            if (grant) {
                                val intent = Intent(mActivity, ZoomActivity::class.java)
                                intent.putExtra("url", session.meeting_no)
                                intent.putExtra("password", session.password)
                                intent.putExtra("session_id", session.id)
                                intent.putExtra("activity_type", ActivityType.WORKSHOP)
                                intent.putExtra("id", activityLog.mWorkshop.log_workshop_id)
                                intent.putExtra("log_id", activityLog.id)
                                intent.putExtra("parent_student_name", getStudentName())
                                startActivity(intent)
                                overridePendingTransition(R.anim.left_in, R.anim.left_out)
                            }
                        }
                    })
            ) {
                val intent = Intent(this, ZoomActivity::class.java)
                intent.putExtra("url", session.meeting_no)
                intent.putExtra("password", session.password)
                intent.putExtra("session_id", session.id)
                intent.putExtra("activity_type", ActivityType.WORKSHOP)
                intent.putExtra("id", activityLog.mWorkshop.log_workshop_id)
                intent.putExtra("log_id", activityLog.id)
                intent.putExtra("parent_student_name", getStudentName())
                startActivity(intent)
                overridePendingTransition(R.anim.left_in, R.anim.left_out)
            }
        } else if (position == "") {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://www.youtube.com/watch?v=${session.meeting_no}")
                )
            )
        }
    }

    /**
     * Uses request code 18. onActivityResult reads an OK result that carries data back into the
     * log.
     */
    private fun callRateWorkShop() {
        val intent = Intent(this, RateWorkShop::class.java)
        intent.putExtra("id", activityLog.mWorkshop.log_workshop_id)
        intent.putExtra("title", activityLog.title)
        intent.putExtra("rating", activityLog.mWorkshop.rating)
        intent.putExtra("message", activityLog.mWorkshop.message)
        intent.putExtra("like_most", activityLog.mWorkshop.like_most)
        intent.putExtra("image", activityLog.teacher_avatar)
        startActivityForResult(intent, 18)
        overridePendingTransition(R.anim.left_in, R.anim.left_out)
    }

    override fun onClick(v: View) {
    }

    /**
     * Sets up the shared views and listeners, then branches on course_type. For online courses,
     * the instructor returns right after the price is set. Registered users get status -1, so the
     * register bar ignores taps. Unregistered users get the bar only while the last session still
     * has time left.
     */
    override fun init() {
        setCommentStatus()
        clap()

        setCommentCount()
        setDescriptionDetails()
        leftIcon.setOnClickListener {
            onBackPressed()
        }

        ivClap.setOnClickListener {
            // Users cannot like their own log.
            if (activityLog.user_id != getUserInfo().getUserID()) {
                takeDataChangeAction(true)
                ApiRequest.updateLikeBookmark(this, ivClap, activityLog, getUserInfo(), false)
            }
        }

        instructorName.setOnClickListener {
            callEducatorProfile(activityLog.mWorkshop.instructor_id)
        }
        ivpostedUser.setOnClickListener {
            callEducatorProfile(activityLog.mWorkshop.instructor_id)
        }

        registerLayout.setOnClickListener {
            if (status == 0)
                checkforRegisteration(it)
        }
        setCourseMaterial()
        videoSession.setOnClickListener {
            UIUtil.clickAlpha(it)
            // Scrolls until resourcesTxt sits one view-height below the top of the scroll view.
            mScrollView.smoothScrollTo(0, resourcesTxt.y.toInt() - resourcesTxt.height)
        }

        play.setOnClickListener {
            videoSession.performClick()
        }

        courseMaterialtxt.setOnClickListener {
            UIUtil.clickAlpha(it)
            mScrollView.smoothScrollTo(0, resourcesTxt.y.toInt() - resourcesTxt.height)
        }

        courseMaterialimg.setOnClickListener {
            courseMaterialtxt.performClick()
        }

        if (activityLog.mWorkshop.course_type == CourseType.COACHING_CLASSES) {
            setCoachingClassesUi()
        } else {
            if (activityLog.mWorkshop.course_type == CourseType.RECORDED) {
                llAmount.visibility = View.GONE
                setRecordedSession()
            } else {
                if (activityLog.mWorkshop.rating > 0 && activityLog.mWorkshop.instructor_id == getUserInfo().getUserID())
                    setAdapterForrating()
                ImageUtils.setBGCompactTintDrawable(
                    tvStartDate,
                    R.drawable.gray_round_rectangle,
                    ContextCompat.getColor(mActivity, R.color.lightGraycolor)
                )
                setAdapterForSchedule()
                calender.setOnClickListener {
                    // The button stays unclickable until EnableClickRunnable runs 1000 ms later.
                    // Each session is added as its own calendar event.
                    it.isClickable = false
                    it.postDelayed(EnableClickRunnable(it), 1000)
                    for (item in activityLog.mWorkshop.dateTime) {
                        SnapActivityAdapter.addCalenderEvent(
                            this, activityLog,
                            item.date, item.startTime, item.endTime
                        )
                    }
                }
                tvLiveWorkshop.setOnClickListener {
                    mFirebaseAnalytics.logEvent(
                        "OnlineClassesWatchLiveClicked",
                        getEventParams()
                    )
                    liveWorkshopClick(it)
                }
                setStartDateWithPrice()
                if (getUserInfo().getUserID() == activityLog.mWorkshop.instructor_id) {
                    registerLayout.visibility = View.GONE
                    bottomShadow.visibility =View.GONE
                    return
                }

                if (activityLog.mWorkshop.is_registered == 1) {
                    status = -1
                    setRegisteredUi()
                }
                // Checks the last session: registration stays open until it is within 100 ms of
                // its end. Past that point, getTimeRemainsOrNot has already set status to -1.
                if (activityLog.mWorkshop.is_registered == 0 &&
                    getTimeRemainsOrNot(
                        activityLog.mWorkshop.dateTime[activityLog.mWorkshop.dateTime.size - 1].date,
                        activityLog.mWorkshop.dateTime[activityLog.mWorkshop.dateTime.size - 1].startTime,
                        activityLog.mWorkshop.dateTime[activityLog.mWorkshop.dateTime.size - 1].endTime
                    )
                ) {
                    // Priced courses preload Razorpay Checkout for the later payment; free ones
                    // hide the price and its divider.
                    if (activityLog.mWorkshop.workshop_status == 1)
                        Checkout.preload(applicationContext)
                    else {
                        price.visibility = View.GONE
                        divider.visibility = View.GONE
                    }
                    register.setTextColor(ContextCompat.getColor(this, R.color.white))
                } else {
                    llAmount.visibility = View.GONE
                    registerLayout.visibility = View.GONE
                    bottomShadow.visibility =View.GONE
                }
                changeInUIAccordingToStatus()
                setEducatorContent()
                setPriviewVideoStatus()
            }
        }
    }

    /**
     * Lists are dimmed to 0.3 until the user is registered, then drawn at full opacity.
     */
    private fun setAlphaVideoRecyclerView() {
        if (activityLog.mWorkshop.is_registered != 1) {
            videosRecyclerView.alpha = 0.3f
            courseMaterialRecyclerView.alpha = 0.3f
        } else {
            videosRecyclerView.alpha = 1.0f
            courseMaterialRecyclerView.alpha = 1.0f
        }
    }

    /**
     * Recorded courses get the downloads title, the video list, the buy bar or rating, no
     * schedule, a price without a start date, and the content header, in that order.
     */
    private fun setRecordedSession() {
        resourcesTxt.setText(R.string.downloads)
        setAdaperCourseVideos()
        setAlphaVideoRecyclerView()
        setBuyNowOptions()
        hideScheduleLayout()
        setRecordedStartDateWithPrice()
        setVideoAndMaterialHeader()
    }

    private fun hideScheduleLayout() {
        schedule.visibility = View.GONE
        scheduleRecyclerView.visibility = View.GONE
    }

    /**
     * Unregistered users see the buy-now bar, or "unlock" with no price when workshop_status is 0.
     * Registered users get the rating row instead.
     */
    private fun setBuyNowOptions() {
        if (activityLog.mWorkshop.is_registered != 1) {
            registerLayout.visibility = View.VISIBLE
            bottomShadow.visibility =View.VISIBLE
            register.text = getString(R.string.buy_now)
            if (activityLog.mWorkshop.workshop_status == 0) {
                register.text = getString(R.string.unlock)
                price.visibility = View.GONE
                divider.visibility = View.GONE
            }
        } else {
            registerLayout.visibility = View.GONE
            bottomShadow.visibility =View.GONE
            setRatingForCourse()
        }
    }

    /**
     * Shows the rate prompt by default. If the course already has a rating and the viewer is not
     * the log's owner, it shows the rating bar instead and makes it tappable. Both views open
     * RateWorkShop.
     */
    private fun setRatingForCourse() {
        rateThis.setTextColor(ContextCompat.getColor(this, R.color.dark_yellow))
        rateThis.text = getString(R.string.rate_this_workshop)
        rateThis.visibility = View.VISIBLE
        ratingBelowLayout.visibility = View.VISIBLE
        ratingLabel.visibility = View.GONE
        ratingBar.visibility = View.GONE

        if (activityLog.mWorkshop.rating > 0 && getUserInfo().getUserID() != activityLog.user_id) {
            ratingBar.rating = activityLog.mWorkshop.rating.toFloat()
            ratingLabel.visibility = View.VISIBLE
            ratingBar.visibility = View.VISIBLE
            ratingBelowLayout.visibility = View.VISIBLE
            rateThis.visibility = View.GONE
            ratingBelowLayout.setOnClickListener {
                callRateWorkShop()
            }
        }

        rateThis.setOnClickListener {
            callRateWorkShop()
        }
    }


    private fun setRecordedStartDateWithPrice() {
        tvAmount.text =
            UIUtil.currencySymbol(activityLog.mWorkshop.currency) + UIUtil.amountTextFormat(activityLog.mWorkshop.amount)
        price.text = tvAmount.text.toString()
        tvStartDate.visibility = View.GONE
    }

    /**
     * The price shows only when workshop_status is 1; otherwise it reads "Free". The start date is
     * taken from dateTime[0], so dateTime must not be empty.
     */
    private fun setStartDateWithPrice() {
        tvAmount.text =
            if (activityLog.mWorkshop.workshop_status == 1) UIUtil.currencySymbol(activityLog.mWorkshop.currency) + UIUtil.amountTextFormat(
                activityLog.mWorkshop.amount
            ) else "Free"
        price.text = tvAmount.text.toString()
        tvStartDate.text = getString(R.string.start_date) + ": " + activityLog.mWorkshop.dateTime[0].date
    }

    /**
     * Online courses show material only after registration. Other types show it whenever the list
     * is not empty.
     */
    private fun setCourseMaterial() {
        if ((activityLog.mWorkshop.course_type == CourseType.ONLINE)) {
            if (activityLog.mWorkshop.is_registered != 1)
                return
        }
        if (activityLog.mWorkshop.course_material.size != 0) {
            courseMaterial.visibility = View.VISIBLE
            courseMaterialRecyclerView.visibility = View.VISIBLE
            resourcesTxt.visibility = View.VISIBLE
            courseMaterialRecyclerView.layoutManager = LinearLayoutManager(this)
            courseMaterialRecyclerView.addItemDecoration(
                DividerItemDecoration(
                    this,
                    R.drawable.ic_horizontal_line
                )
            )
            val courseMaterialAdapter =
                CourseMaterialAdapter(
                    activityLog.mWorkshop.course_material,
                    false,
                    CourseMaterialClickListener(
                        this
                    )
                )
            courseMaterialRecyclerView.adapter = courseMaterialAdapter
        }

    }

    /**
     * Adds the activity id, its type, and workshop_status (under the key workshop_type) to the
     * base analytics bundle.
     */
    private fun getEventParams(): Bundle {
        val bundle = mUserAnalyticData.getEventParams()
        bundle.putInt("activity_id", activityLog.id)
        bundle.putInt("activity_type", activityLog.activity_type)
        bundle.putInt("workshop_type", activityLog.mWorkshop.workshop_status)
        return bundle
    }

    /**
     * Fills the title, the linkified description and the HTML course content. GlideImageGetter
     * supplies images that are embedded in that content.
     */
    private fun setDescriptionDetails() {
        tvDescription.setLinkTextColor(Color.BLUE)

        instructorName.text = activityLog.sent_by_teacher
        tvHeader.text = ""
        tvTitle.text = activityLog.title
        tvDescription.text = activityLog.description
        Linkify.addLinks(tvDescription, Linkify.ALL)
        tvDescription.post(Runnable {
            tvDescription.setTextIsSelectable(true)
        })

        val spConentfix: Spanned
        tvDescriptionContent.typeface = CustomTypeFace.SourceSansPro_Regular
        val imageGetter = GlideImageGetter(this, tvDescriptionContent)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, list items become bullet paragraphs and newlines become breaks;
            // for example, "<li>One</li>" becomes "<p>• One</p>". Older versions parse the raw
            // content.
            spConentfix = Html.fromHtml(
                activityLog.mWorkshop.activity_content.replace("<li><p>" , "<p>\u2022 ")
                    .replace("</p></li>" , "</p>")
                    .replace("<li>" , "<p>\u2022 ")
                    .replace("</li>" , "</p>")
                    .replace("\n", "<br/>"), Html.FROM_HTML_MODE_LEGACY, imageGetter, null
            )
        } else {
            spConentfix =
                Html.fromHtml(activityLog.mWorkshop.activity_content, imageGetter, null)
        }
        tvDescriptionContent.text = spConentfix
        ImageUtils.loadAvatar(
            ivpostedUser,
            activityLog.teacher_avatar
        )
    }

    /**
     * Recomputes the current session each time the screen returns. With none found, it hides the
     * preview label for registered users and for non-online courses. For a current Zoom session in
     * an online course, the label shows the meeting password instead.
     */
    override fun onResume() {
        super.onResume()
        position = -1
        if (activityLog.mWorkshop.course_type == CourseType.ONLINE) {
            setWorkShopState()
        }
        if (position == -1) {
            if (activityLog.mWorkshop.is_registered == 1 || activityLog.mWorkshop.course_type != CourseType.ONLINE)
                previewVideo.visibility = View.GONE
            return
        }
        val session = activityLog.mWorkshop.dateTime[position]
        SnapLog.print("" + session.source_stream)

        if (activityLog.mWorkshop.course_type == CourseType.ONLINE && session.source_stream == SourceStream.ZOOM) {
            previewVideo.text = "zoom password- ${session.password}"
        } else
            previewVideo.visibility = View.GONE
    }

    override fun onPause() {
        super.onPause()
        // The dialog is dismissed only when the activity is finishing; the timer is stopped on
        // every pause.
        if (isFinishing) {
            if (imageVideoDialog != null && imageVideoDialog!!.isShowing)
                imageVideoDialog?.dismiss()
        }
        stoptimertask()
    }

    override fun onDestroy() {

        // Cancelling stops onTick and onFinish from touching views after the activity is
        // destroyed.
        try {
            countDownTimer?.cancel()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        super.onDestroy()
    }


    /**
     * Stops at the phone check; otherwise it asks the presenter for an order id with this course's
     * amount, id and currency. Razorpay then reports the payment through onPaymentSuccess or
     * onPaymentError.
     */
    fun makePayment(isRenewal: Boolean) {
        if (!checkEmailOrMobile())
            return
        mDetailsPresenter.generateOrderID(
            isRenewal,
            activityLog.mWorkshop.amount.toString(),
            activityLog.id.toString(),
            activityLog.mWorkshop.currency
        )
    }

    /**
     * A bottom sheet with the payment id, the current time, and the amount marked as paid. For
     * online courses the button just says OK and the download hint is hidden. For other types, the
     * button scrolls to the resources before it dismisses. Touches outside do not close it.
     */
    private fun showPaymentSuccessDialog(payment_id: String?, course_type: Int) {
        val bottomSheet = BottomSheetDialog(mActivity)
        bottomSheet.setContentView(R.layout.payment_success_bottom_sheet)
        val payment_date = SimpleDateFormat(
            "dd MMM yyyy, hh:mm a",
            Locale.ENGLISH
        ).format(System.currentTimeMillis())
        bottomSheet.findViewById<SnapTextView>(R.id.payment_id)?.text =
            "$payment_id\n$payment_date"
        bottomSheet.findViewById<SnapTextView>(R.id.amount)?.text =
            UIUtil.currencySymbol(activityLog.mWorkshop.currency) + UIUtil.amountTextFormat(activityLog.mWorkshop.amount) + "\n" + getString(
                R.string.paid_successfully
            )
        bottomSheet.findViewById<SmoothCheckBox>(R.id.info)?.setChecked(
            true,
            true
        )
        if (course_type == CourseType.ONLINE) {
            bottomSheet.findViewById<SnapTextView>(R.id.download)?.text = getString(R.string.ok)
            bottomSheet.findViewById<SnapTextView>(R.id.downloadInfo)?.visibility = View.INVISIBLE
        }
        bottomSheet.findViewById<SnapTextView>(R.id.download)?.setOnClickListener {
            UIUtil.clickAlpha(it!!)
            if (course_type != CourseType.ONLINE) {
                mScrollView.smoothScrollTo(0, resourcesTxt.y.toInt() - resourcesTxt.height)
            }
            bottomSheet.dismiss()
        }
        bottomSheet.setCanceledOnTouchOutside(false)
        bottomSheet.show()
    }

    override fun onPaymentSuccess(s: String?, paymentData: PaymentData) {
        // is_paid is set before the payment is saved, so the registration that follows takes the
        // direct register branch.
        activityLog.mWorkshop.is_paid = 1
        try {
            registerLayout?.visibility = View.GONE
            bottomShadow.visibility =View.GONE
            savePaymentInfoServer(paymentData!!)
            takeDataChangeAction = true
            showPaymentSuccessDialog(
                paymentData.getPaymentId().toString(),
                activityLog.mWorkshop.course_type
            )
            mFirebaseAnalytics.logEvent(
                "WorkshopPaymentSuccess",
                getEventParams()
            )
        } catch (e: Exception) {
            // Any exception in this flow is only logged.
            SnapLog.print("Exception in onPaymentSuccess$e")
        }
    }

    override fun onPaymentError(errorCode: Int, response: String?, paymentData: PaymentData?) {
        // Clears is_paid so that a later register tap goes back to payment, and shows Razorpay's
        // response text in a dialog.
        activityLog.mWorkshop.is_paid = 0
        try {
            val alertDialogFragment = PaymentConfirmationDialog.newInstance(
                "",
                response
            )
            alertDialogFragment.show(
                supportFragmentManager,
                "PaymentConfirmationDialogFragment"
            )
            mFirebaseAnalytics.logEvent(
                "WorkshopPaymentFailed",
                getEventParams()
            )
        } catch (e: java.lang.Exception) {
            SnapLog.print("Exception in onPaymentError$e")
        }
    }

    override fun hideLoader() {
        progress.visibility = View.GONE
    }

    override fun showLoader() {
        progress.visibility = View.VISIBLE
    }

    /**
     * Restyles the header, because no images sit behind it, and hides the media options block.
     */
    override fun hideTopMediaView() {
        updateHeader()
        llOptions.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_workshop)

        // Read before anything else, because the analytics parameters, the media and init all use
        // activityLog.
        activityLog = intent.getParcelableExtra("activity_log")
        ApiRequest.updateViewCount(this, activityLog)
        mFirebaseAnalytics.logEvent(
            "WorkshopDetailScreen",
            getEventParams()
        )
        setMediaForWorkShop()
        init()
    }


    /**
     * Shows the loader and blocks input until the server answers. On SUCCESS it registers through
     * checkforRegisteration. Any other error code shows the server's message, and a failed request
     * shows the generic error.
     */
    private fun savePaymentInfoServer(paymentData: PaymentData) {
        showLoader()
        disableEvents()
        val request = ApiRequest(this, ApiRequest.ApiResponseListener { success, result ->
            hideLoader()
            enableEvents()
            if (success) {
                try {
                    val json = JSONObject(result)
                    val errorCode = json.getInt("error_code")
                    if (errorCode == ErrorCodes.SUCCESS) {
                        checkforRegisteration(registerLayout)
                    } else {
                        ShowDialog(
                            baseActivity()
                        ).disPlayDialog(
                            json.getString("message"),
                            false,
                            false
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ShowDialog(
                    baseActivity()
                ).disPlayDialog(
                    R.string.error,
                    false,
                    false
                )
            }
        })
        request.savePaymentInfoWorkshop(
            getUserInfo(),
            activityLog.id.toString(),
            activityLog.mWorkshop.amount.toString(),
            paymentData.getOrderId(),
            paymentData.getPaymentId(), "Success", 3, 0
        )
    }

    companion object {
        // The live window opens this long before a session starts: five minutes, in milliseconds.
        val liveLeadMillis = 300000

        @Throws(ParseException::class)
        fun isLive(createdDate: String?, createdTime: String?, endTime: String?, timeBefore: Int): Boolean {
            val format = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH)
            val startMillis = format.parse("$createdDate, $createdTime").time
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = startMillis
            calendar.add(Calendar.MILLISECOND, TimeUtils.getTimeDifference(createdTime, endTime).toInt())
            val endMillis = calendar.timeInMillis
            val now = System.currentTimeMillis()
            return startMillis - timeBefore < now && now < endMillis
        }

        /**
         * True only when the start minus timeBefore has passed and the end is already behind now.
         * For the 10:00 to 11:00 AM example it is false at 10:30 and true at 11:01. Any parse
         * error is logged and yields false.
         */
        fun isSessionEnd(date: String?, startTime: String?, endTime: String, timeBefore: Int): Boolean {
            try {
                val format = SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH)
                val startMillis = format.parse("$date, $startTime").time
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = startMillis
                calendar.add(Calendar.MILLISECOND, TimeUtils.getTimeDifference(startTime, endTime).toInt())
                val endMillis = calendar.timeInMillis
                val now = System.currentTimeMillis()
                if (startMillis - timeBefore < now && endMillis < now) {
                    return true
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            return false
        }
    }

}

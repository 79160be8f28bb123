/*
 * Shows the details of one ActivityLog, read from the "activity_log" intent extra. The screen
 * covers the title and a linkified description, the header media, the sender, the like state, any
 * course materials and a comment section. onCreate runs setup in a fixed order: listeners first,
 * then details, user, likes, course materials, and comments last. The class is the
 * DetailsScreenView for DetailsScreenPresenter. The presenter loads, posts, uploads and flags
 * comments, calling back here for views, the live mCommentsList and the pending mAttachments.
 * Comment input works only when activityLog.status is 1. If anything changed the log, going back
 * publishes it and returns it as the result.
 */
package com.cynetia.wl

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.text.util.Linkify
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cynetia.GlideApp
import com.cynetia.R
import com.cynetia.constants.ActivityType
import com.cynetia.constants.MediaType
import com.cynetia.customviews.ExpendCollapsableTextView
import com.cynetia.customviews.SnapTextView
import com.cynetia.font.CustomTypeFace
import com.cynetia.models.ActivityLog
import com.cynetia.models.CommentMedia
import com.cynetia.models.CommentModel
import com.cynetia.models.LogMedia
import com.cynetia.networkoperations.ApiRequest
import com.cynetia.networkoperations.Connectivity
import com.cynetia.player.AudioPlayer
import com.cynetia.player.PlayerActivity
import com.cynetia.player.YoutubePlayer
import com.cynetia.scanlibrary.ScanActivity
import com.cynetia.ui.BaseActivity
import com.cynetia.ui.adapter.CommentAdapter
import com.cynetia.ui.adapter.CommentMediaAttachment
import com.cynetia.ui.adapter.SnapActivityAdapter
import com.cynetia.ui.dialog.MarkAsSpamDialogFragment
import com.cynetia.ui.dialog.ShowDialog
import com.cynetia.ui.dialog.ShowImageVideo
import com.cynetia.utils.FileUtils
import com.cynetia.utils.ImageUtils
import com.cynetia.utils.SnapLog
import com.cynetia.utils.SuspendKeyPad
import com.cynetia.utils.UIUtil
import com.cynetia.workshop.DetailsScreenPresenter
import com.cynetia.workshop.DetailsScreenView
import com.cynetia.workshop.adapter.CourseMaterialAdapter

import java.util.ArrayList

/**
 * mDetailsPresenter is built in a field initializer, before onCreate runs. The view callbacks it
 * calls use findViewById, which finds nothing until setContentView has run in onCreate.
 */
class WLDetailsScreen : BaseActivity() , DetailsScreenView{
    private val mDetailsPresenter = DetailsScreenPresenter(this)
    /**
     * Assigned in onCreate from the intent extra and replaced when a Notes_Preview result arrives.
     * Nearly every view method reads it, so none of them may run before that assignment.
     */
    lateinit var activityLog: ActivityLog
    /**
     * Created only in setSnapnotes, and only when activityLog.status is 1. commentAdatper() and
     * onRepost depend on that branch having run.
     */
    private lateinit var mCommentAdapter: CommentAdapter
    /**
     * The same list instance is handed to CommentAdapter and returned by commentDataList().
     * Presenter edits therefore show up after the adapter is notified.
     */
    private val mCommentsList = ArrayList<CommentModel>()
    private var mCommentMediaAdapter: CommentMediaAttachment? = null
    /**
     * Pending media for the next comment. addMedia fills it, CommentMediaAttachment displays it,
     * and clearAttachment and removeCommentAttachment shrink it. The presenter reads it through
     * getCommentMedia() and postCommentServer.
     */
    val mAttachments = ArrayList<CommentMedia>()

    private var studentPreferenceChanged: Boolean = false
    /**
     * At most one report dialog is kept; markAsFlag dismisses the previous one before showing a
     * new one.
     */
    private var markAsSpamDialogFragment: MarkAsSpamDialogFragment? = null
    /**
     * Holds the last image viewer opened from a thumbnail or attachment, so onPause can dismiss it
     * when the activity is finishing.
     */
    private var imageVideoDialog: Dialog? = null
    /**
     * Set by a like tap or by the presenter through takeDataChangeAction(). When it is true,
     * onBackPressed publishes activityLog and sets it as the result.
     */
    private var takeDataChangeAction :Boolean = false

    /**
     * The whole setup sits in one try block. If reading the extra or any step throws, the stack
     * trace is printed and the later steps are skipped, leaving the screen partly filled.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_details_screen)
        try {
            // A missing or wrongly typed extra makes this cast throw, so no view gets populated.
            activityLog = intent.getParcelableExtra<Parcelable>("activity_log") as ActivityLog
            init()
            setDetails()
            setUserDetails()
            clap()
            setCourseMaterial()
            setSnapnotes()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Used here as the context for connectivity checks, dialogs and the attachment players.
     */
    override fun baseActivity(): BaseActivity = this

    /**
     * For a RecyclerView with a LinearLayoutManager, item 0 is placed y pixels above the top. For
     * example, y = 120 puts the first item 120px above the top edge. A NestedScrollView scrolls to
     * the absolute offset y. Any other type, or another layout manager, is ignored.
     */
    override fun scrollTo(scroll: Any , y: Float) {
        when (scroll) {
            is RecyclerView              -> {
                val layoutmgr = scroll.layoutManager
                if (layoutmgr is LinearLayoutManager) {
                    layoutmgr.scrollToPositionWithOffset(0 , -y.toInt())
                }

            }
            is NestedScrollView -> scroll.scrollTo(0 , y.toInt())
        }
    }

    override fun scrollToBottom() {

    }

    /**
     * Returns the live list, not a copy. onActivityResult clears it and onRepost replaces entries
     * in place.
     */
    override fun commentDataList(): ArrayList<CommentModel> {
        return mCommentsList
    }

    /**
     * Picks the header media layout. media_type 2 and 3 show one thumbnail built from the first
     * logUrl. Every other type shows up to four LogMedia thumbnails, or hides the header media
     * when there is none. topMediaStub vanishes after its first inflate, so this method can run
     * only once per activity.
     */
    override fun setDetails() {
        val logMedia: ArrayList<LogMedia>?
        val tvGrade = findViewById<ExpendCollapsableTextView>(R.id.tvGrade)
        tvGrade.typeface = CustomTypeFace.SourceSansPro_SemiBold
        tvGrade.text = activityLog.title
        val tvDescription = findViewById<SnapTextView>(R.id.tvDescription)
        tvDescription.setLinkTextColor(Color.BLUE)
        // TextUtils.isEmpty is true for null as well, so a null description shows as empty text
        // instead of "null".
        tvDescription.text = if (TextUtils.isEmpty(activityLog.description)) {
            ""
        } else {
            activityLog.description
        }
        // Runs after the text is set, so web, email and phone patterns in the description become
        // links in the blue set above.
        Linkify.addLinks(tvDescription , Linkify.ALL)

        when (activityLog.media_type) {
            2 , 3 -> {
                findViewById<ViewStub>(R.id.topMediaStub).inflate()
                // The thumbnail strip is hidden and the indicator is shown over the single large
                // thumbnail.
                findViewById<LinearLayout>(R.id.llThumb).visibility = View.GONE
                findViewById<ImageView>(R.id.indicate).visibility = View.VISIBLE
                val ivThumb1 = findViewById<ImageView>(R.id.ivThumb1)
                // The note colour shows behind the thumbnail, and alone when the image is cleared
                // below.
                ivThumb1.setBackgroundColor(activityLog.notes_bg_color)

                val logUrl = activityLog.logUrls
                // A null or empty logUrls list clears the image so only the background colour
                // remains.
                if (logUrl != null) {
                    if (logUrl.size > 0) {
                        SnapActivityAdapter.loadYoutubeThumb(ivThumb1 , activityLog.logUrls[0])
                    } else {
                        ivThumb1.setImageDrawable(null)
                    }
                } else {
                    ivThumb1.setImageDrawable(null)
                }

                ivThumb1.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        UIUtil.clickAlpha(view)

                        // Indexing logUrls[0] throws when the list is null or empty; that is
                        // caught and printed, so the tap does nothing. YouTube URLs open in the
                        // in-app player; any other URL goes to an ACTION_VIEW intent, and a
                        // missing handler is also caught here.
                        try {
                            val url = activityLog.logUrls[0].url
                            if (YoutubePlayer.isYoutubeUrl(url)) {
                                YoutubePlayer.playVideo(this@WLDetailsScreen , url)

                            } else {
                                startActivity(Intent(Intent.ACTION_VIEW , Uri.parse(url)))
                            }

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                    }
                })
            }

            else -> {
                // Thumbnails are chosen by count. One item gets a single 500px thumbnail and the
                // strip is hidden. Two items get 500/300, with slots 3 and 4 hidden. Three items
                // get 500/200/200, with slot 4 hidden. Four or more fill all four slots.
                logMedia = activityLog.logMedia
                if (logMedia != null) {
                    if (logMedia.size > 0) {
                        findViewById<ViewStub>(R.id.topMediaStub).inflate()
                        val ivThumb1 = findViewById<ImageView>(R.id.ivThumb1)
                        val ivThumb2 = findViewById<ImageView>(R.id.ivThumb2)
                        val ivThumb3 = findViewById<ImageView>(R.id.ivThumb3)
                        val ivThumb4 = findViewById<ImageView>(R.id.ivThumb4)
                        val indicate = findViewById<ImageView>(R.id.indicate)
                        if (activityLog.logMedia.size == 1) {
                            findViewById<LinearLayout>(R.id.llThumb).visibility = View.GONE
                            loadMedia(ivThumb1 , indicate , activityLog.logMedia[0] , 500)
                        } else {
                            // With several items the header shadow is removed, the header switches
                            // to dark text, and topMediaLay is moved below the back button instead
                            // of under it.
                            findViewById<View>(R.id.headerShadow).visibility = View.GONE
                            updateHeader()
                            val params = findViewById<FrameLayout>(R.id.topMediaLay).layoutParams as RelativeLayout.LayoutParams
                            params.addRule(RelativeLayout.BELOW , findViewById<ImageView>(R.id.leftIcon).id)
                            if (activityLog.logMedia.size == 2) {
                                findViewById<FrameLayout>(R.id.flThumb3).visibility = View.GONE
                                findViewById<FrameLayout>(R.id.flThumb4).visibility = View.GONE
                                loadMedia(ivThumb1 , indicate , activityLog.logMedia[0] , 500)
                                loadMedia(ivThumb2 , indicate , activityLog.logMedia[1] , 300)

                            } else if (activityLog.logMedia.size == 3) {
                                findViewById<FrameLayout>(R.id.flThumb4).visibility = View.GONE
                                loadMedia(ivThumb1 , indicate , activityLog.logMedia[0] , 500)
                                loadMedia(ivThumb2 , indicate , activityLog.logMedia[1] , 200)
                                loadMedia(ivThumb3 , indicate , activityLog.logMedia[2] , 200)

                            } else {
                                loadMedia(ivThumb1 , indicate , activityLog.logMedia[0] , 500)
                                loadMedia(ivThumb2 , indicate , activityLog.logMedia[1] , 200)
                                loadMedia(ivThumb3 , indicate , activityLog.logMedia[2] , 200)
                                loadMedia(ivThumb4 , indicate , activityLog.logMedia[3] , 200)
                                // Only four slots exist, so the rest are counted on the last one.
                                // For example, 7 items show "3+".
                                if (activityLog.logMedia.size > 4) {
                                    val tvImgCount = findViewById<SnapTextView>(R.id.tvImgCount)
                                    tvImgCount.visibility = View.VISIBLE
                                    tvImgCount.text = (activityLog.logMedia.size - 4).toString() + "+"
                                }
                            }
                        }
                        // Opens the media behind the tapped thumbnail
                        val onClick = View.OnClickListener { view ->
                            UIUtil.clickAlpha(view)
                            val position = when (view.id) {
                                R.id.ivThumb2 -> 1
                                R.id.ivThumb3 -> 2
                                R.id.ivThumb4 -> 3
                                else -> 0
                            }
                            if (position < activityLog.logMedia.size) {
                                val media = activityLog.logMedia[position]
                                if (media.media_type == MediaType.VIDEO) {
                                    PlayerActivity.playVideo(this , media.media_name , "" , 1 , null)
                                } else {
                                    val urls = ArrayList<String>()
                                    for (item in activityLog.logMedia) {
                                        urls.add(item.media_name)
                                    }
                                    setImageVideoDialog(ShowImageVideo(mActivity).Display(urls , position))
                                }
                            }
                        }
                        // Taps on all four thumbnails go to DetailsClickListener, built with this
                        // activity.
                        ivThumb1.setOnClickListener(DetailsClickListener(this))
                        ivThumb2.setOnClickListener(DetailsClickListener(this))
                        ivThumb3.setOnClickListener(DetailsClickListener(this))
                        ivThumb4.setOnClickListener(DetailsClickListener(this))
                    } else {
                        // An empty list and a null list are handled the same way: the header media
                        // area is dropped.
                        hideTopMediaView()
                    }
                } else {
                    hideTopMediaView()
                }
            }
        }

    }

    override fun setUserDetails() {
        findViewById<SnapTextView>(R.id.tvUser).text = activityLog.sent_by_teacher
        ImageUtils.loadAvatar(findViewById<ImageView>(R.id.ivUser) , activityLog.teacher_avatar)
    }

    /**
     * The section stays hidden unless there is at least one course material. Called once from
     * onCreate; each call adds another divider decoration.
     */
    private fun setCourseMaterial() {
        val courseMaterials = activityLog.rlCourseMaterial
        if (courseMaterials != null && courseMaterials.size != 0) {
            findViewById<View>(R.id.coursedivider).visibility = View.VISIBLE
            findViewById<SnapTextView>(R.id.tvCourseMaterial).visibility = View.VISIBLE
            val mCourseMaterial = findViewById<RecyclerView>(R.id.mCourseMaterial)
            mCourseMaterial.visibility = View.VISIBLE
            val linearLayoutManager = LinearLayoutManager(this)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            mCourseMaterial.layoutManager = linearLayoutManager
            mCourseMaterial.addItemDecoration(DividerItemDecoration(this , DividerItemDecoration.VERTICAL))
            mCourseMaterial.adapter = CourseMaterialAdapter(activityLog.rlCourseMaterial , false , CourseMaterialClickListener(this))
        }
    }

    /**
     * Blocking focus for descendants of scrollConatiner stops views inside it from taking focus
     * and scrolling into view when the screen opens. Both comment stubs are inflated before any of
     * the lookups that follow, and like the media stub each can be inflated only once.
     */
    override fun setSnapnotes() {
        findViewById<ConstraintLayout>(R.id.scrollConatiner).descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        findViewById<ViewStub>(R.id.commentStub).inflate()
        findViewById<ViewStub>(R.id.commentListStub).inflate()
        findViewById<ImageView>(R.id.ivGallery).setOnClickListener { addVideo() }
        setCommentCount()
        setCommentStatus()
        setMediaAdapter()
        // Trash stays visible only to the log's owner when no "user_id" extra was passed;
        // non-owners lose it in the else branch below.
        if (intent.hasExtra("user_id")) {
            findViewById<AppCompatImageView>(R.id.ivTrash).visibility = View.GONE
        }
        addFirebaseEvent("UserWorldLibraryDetail")
        findViewById<SnapTextView>(R.id.tvHeader).text = activityLog.title
        // The owner gets the comment settings toggle and "comment settings" label in place of the
        // save button. This overrides the bottom label set by setCommentCount above.
        if (userInfo.userID == activityLog.user_id) {
            findViewById<AppCompatImageView>(R.id.ivSave).visibility = View.GONE
            findViewById<View>(R.id.divider6).visibility = View.VISIBLE
            val ivCommentToggle = findViewById<ImageView>(R.id.ivCommentToggle)
            ivCommentToggle.visibility = View.VISIBLE
            findViewById<SnapTextView>(R.id.tvBottombelow).visibility = View.VISIBLE
            findViewById<SnapTextView>(R.id.tvBottomComment).text = getString(R.string.comment_settings)
            ivCommentToggle.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    mDetailsPresenter.showSettingBottomSheet()
                }
            })
        } else {
            findViewById<AppCompatImageView>(R.id.ivTrash).visibility = View.GONE
        }
        // Only status 1 gets a working comment section. Otherwise the comment loader is hidden and
        // clap, comment and save are dimmed to 0.4, with clap made unclickable.
        if (activityLog.status == 1) {
            val tvReadCount = findViewById<SnapTextView>(R.id.tvReadCount)
            tvReadCount.visibility = View.VISIBLE
            SnapActivityAdapter.setViewCount(tvReadCount , activityLog.read_count)
            findViewById<View>(R.id.bottomShadow).visibility = View.GONE
            val footer_shadow = findViewById<LinearLayout>(R.id.footer_shadow)
            footer_shadow.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llCommentList).visibility = View.VISIBLE
            val mLayoutManager = LinearLayoutManager(mActivity)
            val mCommentListView = findViewById<RecyclerView>(R.id.mCommentListView)
            mCommentListView.layoutManager = mLayoutManager

            // The adapter shares mCommentsList. In its flag/repost callback, a tap on the
            // markAsFlag view reports the comment and any other view reposts it.
            mCommentAdapter = CommentAdapter(EmptyRecyclerClickListener , this , mCommentsList)
            mCommentAdapter.setMarkFlagAndRepostClickLiterner { view, pos, _ -> if (view.id == R.id.markAsFlag) markAsFlag(pos) else onRepost(pos) }
            mCommentListView.adapter = mCommentAdapter

            mCommentListView.addItemDecoration(DividerItemDecoration(mActivity , DividerItemDecoration.VERTICAL))

            // The presenter gets the list's layout manager and the outer scroll view, then the
            // comment load starts.
            mDetailsPresenter.setScrollListener(mLayoutManager , findViewById<NestedScrollView>(R.id.mScrollView))
            getUnsentComment()

            // Reads the blocked flag from userInfo, which setUserCommentBlock also sets. A blocked
            // user sees the block message instead of the input footer.
            if (userInfo.isUserCommentBlock) {
                footer_shadow.visibility = View.GONE
                val blockTextView = findViewById<SnapTextView>(R.id.blockTextView)
                blockTextView.visibility = View.VISIBLE
                blockTextView.text = userInfo.blockMessages
            }

            val commentedittext = findViewById<EditText>(R.id.commentedittext)
            commentedittext.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence? , start: Int , count: Int , after: Int) {

                }

                // Any character, including whitespace, enables the post button here. Blank text is
                // filtered out later in the post click.
                override fun onTextChanged(s: CharSequence? , start: Int , before: Int , count: Int) {
                    if (s!!.isNotEmpty()) {
                        setCommentPostClickable(true , 1.0f)
                    } else {
                        setCommentPostClickable(false , 0.3f)
                    }

                }

                override fun afterTextChanged(s: Editable?) {

                }
            })

            val ivPost = findViewById<ImageView>(R.id.ivPost)
            ivPost.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Offline, the click only shows the internet dialog. With attachments, the
                    // presenter's uploadMedia starts at index 0 and the text is not checked here.
                    // Text alone is posted only when its trimmed form is non-empty, and ivPost is
                    // made unclickable first so a second tap cannot post it twice.
                    if (Connectivity.isNetworkAvailable(baseActivity())) {
                        if (mAttachments.size > 0) {
                            mDetailsPresenter.uploadMedia(0)
                        } else {
                            val text = commentedittext.text.toString()

                            // The trim drops every char up to and including space. For example, "
                            // \n" trims to length 0 and nothing is posted.
                            if (text.trim { it <= ' ' }.length > 0) {
                                ivPost.isClickable = false
                                postCommentData()
                            }
                        }
                    } else {
                        ShowDialog(baseActivity()).disPlayDialog(R.string.internet , false , false)
                    }
                }
            })

            findViewById<ImageView>(R.id.ivComment).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.showSoftInput(commentedittext , InputMethodManager.SHOW_IMPLICIT)
                }

            })

            val tvNoComment = findViewById<SnapTextView>(R.id.tvNoComment)
            tvNoComment.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // The retry action fires only while the label reads the retry string set by
                    // noComments(true). Taps on "be the first" or "disabled" text are ignored.
                    val text = tvNoComment.text.toString()
                    if (text == getString(R.string.retry)) {
                        tvNoComment.visibility = View.GONE
                        getUnsentComment()
                    }
                }
            })

        } else {
            findViewById<ProgressBar>(R.id.mCommentLoader).visibility = View.GONE
            val ivClap = findViewById<ImageView>(R.id.ivClap)
            ivClap.isClickable = false
            ivClap.alpha = 0.4f
            findViewById<ImageView>(R.id.ivComment).alpha = 0.4f
            findViewById<AppCompatImageView>(R.id.ivSave).alpha = 0.4f
        }

    }

    override fun commentRecyclerView(): RecyclerView {
        return findViewById(R.id.mCommentListView)
    }

    override fun commentLoader(): ProgressBar {
        return findViewById(R.id.mCommentLoader)
    }

    override fun commentAdatper(): CommentAdapter {
        return mCommentAdapter
    }

    /**
     * A filled heart shows when the viewer liked the log, or when it has likes and the viewer owns
     * it. For example, total_likes 3 with isLike 0 is filled for the owner and gray for anyone
     * else. Zero likes and not liked is always gray.
     */
    override fun clap() {
        SnapActivityAdapter.setClapCount(findViewById<SnapTextView>(R.id.tvClap) , activityLog.total_likes)

        val ivClap = findViewById<ImageView>(R.id.ivClap)
        if (activityLog.isLike == 1) {
            ivClap.setBackgroundResource(R.drawable.heart_active_circle)
        } else {
            if (activityLog.total_likes > 0) {
                if (userInfo.userID == activityLog.user_id) {
                    ivClap.setBackgroundResource(R.drawable.heart_active_circle)
                } else {
                    ivClap.setBackgroundResource(R.drawable.heart_inactive_gray_circle)
                }
            } else
                ivClap.setBackgroundResource(R.drawable.heart_inactive_gray_circle)
        }

    }

    override fun showPayButton() {
        TODO("Not yet implemented")
    }

    override fun hidePayButton() {
        TODO("Not yet implemented")
    }

    /**
     * With no header media, the header gets dark styling and the options row is hidden.
     */
    override fun hideTopMediaView() {
        updateHeader()
        findViewById<LinearLayout>(R.id.llOptions).visibility = View.GONE
    }

    /**
     * A like tap sets takeDataChangeAction before the request, so going back hands the changed log
     * to the caller.
     */
    override fun init() {
        // Swallows clicks while the loader is shown
        findViewById<RelativeLayout>(R.id.rlLoader).setOnClickListener { }
        findViewById<ImageView>(R.id.leftIcon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onBackPressed()
            }
        })
        findViewById<ImageView>(R.id.ivClap).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                setTakeDataChangeAction(true)
                ApiRequest.updateLikeBookmark(this@WLDetailsScreen , findViewById<ImageView>(R.id.ivClap) , activityLog , userInfo , false)
            }
        })
    }

    /**
     * Switches the clap count and title to black with no text shadow. The back icon is raised with
     * elevation from Lollipop on. Older versions get margins, padding, a size and a shadow
     * drawable on the icon instead.
     */
    override fun updateHeader() {
        val tvClap = findViewById<SnapTextView>(R.id.tvClap)
        tvClap.setTextColor(Color.BLACK)
        findViewById<SnapTextView>(R.id.tvHeader).setTextColor(Color.BLACK)
        tvClap.setShadowLayer(0f , 0f , 0f , Color.TRANSPARENT)
        val leftIcon = findViewById<ImageView>(R.id.leftIcon)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            leftIcon.elevation = resources.getDimensionPixelSize(R.dimen.size_5).toFloat()

        } else {
            val leftParams = leftIcon.layoutParams as RelativeLayout.LayoutParams
            leftParams.leftMargin = size.getSize(23)
            leftParams.topMargin = size.getSize(5)
            leftIcon.setBackgroundResource(R.drawable.white_shadow_circle)
            val size42_5 = resources.getDimensionPixelSize(R.dimen.size_42_5)
            leftIcon.layoutParams.width = size42_5
            leftIcon.layoutParams.height = size42_5
            leftIcon.setPadding(size.getSize(10) , size.getSize(20) , size.getSize(20) , size.getSize(20))
        }
    }

    override fun getCommentLayout(): LinearLayout {
        return findViewById(R.id.llCommentList)
    }

    /**
     * A count shows only for status 1 with a nonzero comment_count. Non-owners then see
     * "Comments(" plus the formatted count and ")" on the bottom label. With status other than 1
     * or no comments, the count is cleared and the label reads "Comments".
     */
    override fun setCommentCount() {

        if (activityLog.status == 1 && activityLog.comment_count != 0) {
            val tvComment = findViewById<SnapTextView>(R.id.tvComment)
            tvComment.text = SnapActivityAdapter.getCountFormat(activityLog.comment_count)
            if (userInfo.userID != activityLog.user_id) {
                findViewById<SnapTextView>(R.id.tvBottomComment).text = "Comments(" + tvComment.text.toString() + ")"
            }
        } else {
            findViewById<SnapTextView>(R.id.tvComment).text = ""
            findViewById<SnapTextView>(R.id.tvBottomComment).text = "Comments"
        }

    }

    /**
     * Base analytics params from mUserAnalyticData are extended with this log's id and activity
     * type.
     */
    private fun addFirebaseEvent(eventTitle: String) {
        val bundle = mUserAnalyticData.getEventParams()
        bundle.putInt("activity_id" , activityLog.id)
        bundle.putInt("activity_type" , activityLog.activity_type)
        mFirebaseAnalytics.logEvent(eventTitle , bundle)
    }

    /**
     * Loads comments through the presenter. Used at setup, on retry, and after a notes preview
     * result.
     */
    private fun getUnsentComment() {
        mDetailsPresenter.getCommentData()
    }

    /**
     * The adapter shares mAttachments. A remove tap deletes that item. Any other tap previews by
     * content: a single audio opens AudioPlayer, a single image opens the image dialog, and any
     * other case opens mAttachments[0] in the video player.
     */
    private fun setMediaAdapter() {
        mCommentMediaAdapter = CommentMediaAttachment(mAttachments , object : CommentMediaAttachment.OnItemClickListener {
            override fun onClick(pos: Int, isRemove: Boolean) {
                if (isRemove) {
                    removeCommentAttachment(pos)
                } else {
                    when {
                        mAttachments.size == 1 && mAttachments[0].type == MediaType.AUDIO -> AudioPlayer(baseActivity() , mAttachments[0].path).show()
                        mAttachments.size == 1 && mAttachments[0].type == MediaType.IMAGE -> {
                            val urls = ArrayList<String>()
                            urls.add(mAttachments[0].path)
                            val swipeImage = ShowImageVideo(mActivity).Display(urls , 0)
                            setImageVideoDialog(swipeImage)
                        }
                        else                                                -> PlayerActivity.playVideo(baseActivity() , mAttachments[0].path , "" , 1 , null)
                    }
                }
            }
        } , false)
        val mLayoutManager = LinearLayoutManager(baseActivity())
        mLayoutManager.orientation = RecyclerView.HORIZONTAL
        val mAttachedmentView = findViewById<RecyclerView>(R.id.mAttachedmentView)
        mAttachedmentView.layoutManager = mLayoutManager
        mAttachedmentView.adapter = mCommentMediaAdapter
    }

    /**
     * The bottom sheet is updated first. The gallery button starts hidden and is shown again only
     * when comment_status is 2. Any nonzero status enables the text field. Status 0 disables
     * input, and with no comments it also hides the list, footer and count, plus the bottom label
     * for non-owners.
     */
    override fun setCommentStatus() {
        mDetailsPresenter.updateBottomSheetView()
        val ivGallery = findViewById<ImageView>(R.id.ivGallery)
        ivGallery.visibility = View.GONE
        findViewById<View>(R.id.bottomShadow).visibility = View.GONE

        val commentedittext = findViewById<EditText>(R.id.commentedittext)
        val tvNoComment = findViewById<SnapTextView>(R.id.tvNoComment)
        val footer_shadow = findViewById<LinearLayout>(R.id.footer_shadow)
        if (activityLog.comment_status != 0) {
            commentedittext.setHint(R.string.write_a_comment)
            commentedittext.typeface = CustomTypeFace.SourceSansPro_Regular
            commentedittext.setHintTextColor(ContextCompat.getColor(mActivity , R.color.lightGraycolor))
            commentedittext.isEnabled = true
            tvNoComment.setText(R.string.be_the_first_to_comment)
            // The "be the first" prompt appears only when there are no comments yet.
            if (activityLog.comment_count < 1) tvNoComment.visibility = View.VISIBLE
            footer_shadow.visibility = View.VISIBLE

            // Attachments are allowed
            if (activityLog.comment_status == 2) {
                ivGallery.visibility = View.VISIBLE
                ivGallery.isClickable = true
                ivGallery.alpha = 1f
            }
        } else {
            ivGallery.isClickable = false
            ivGallery.alpha = 0.3f
            commentedittext.typeface = CustomTypeFace.SourceSansPro_Bold
            commentedittext.setHintTextColor(ContextCompat.getColor(mActivity , R.color.darkgray))
            commentedittext.isEnabled = false
            commentedittext.setHint(R.string.comments_are_disabled)

            if (activityLog.comment_count < 1) {
                footer_shadow.visibility = View.GONE
                findViewById<RecyclerView>(R.id.mCommentListView).visibility = View.GONE
                tvNoComment.setText(R.string.comments_are_disabled)
                tvNoComment.visibility = View.GONE
                findViewById<SnapTextView>(R.id.tvComment).visibility = View.GONE
                if (activityLog.user_id != userInfo.userID) {
                    findViewById<SnapTextView>(R.id.tvBottomComment).visibility = View.GONE
                }
            }
        }

    }

    /**
     * Resets the composer after a post: the list, the text and the posting label are cleared, and
     * the gallery is re-enabled. The adapter holds the same list, so it must be notified after
     * clear().
     */
    override fun clearAttachment() {
        mAttachments.clear()
        findViewById<EditText>(R.id.commentedittext).setText("")
        findViewById<SnapTextView>(R.id.tvPosting).visibility = View.GONE
        val ivGallery = findViewById<ImageView>(R.id.ivGallery)
        ivGallery.alpha = 1f
        ivGallery.isClickable = true
        findViewById<FrameLayout>(R.id.flAttachedment).visibility = View.GONE
        mCommentMediaAdapter!!.notifyDataSetChanged()
        TransitionManager.beginDelayedTransition(findViewById<LinearLayout>(R.id.footer_shadow))
    }

    /**
     * Opens ScanActivity with request code 108 and a duration extra of 60000L; the chosen media
     * comes back through onActivityResult to addMedia.
     */
    internal fun addVideo() {
        val i = Intent(baseActivity() , ScanActivity::class.java)
        i.putExtra("duration" , 60000L)
        i.putExtra("classroom" , true)
        i.putExtra("comment" , true)
        startActivityForResult(i , 108)
        overridePendingTransition(R.anim.left_in , R.anim.left_out)
    }

    /**
     * A Notes_Preview result replaces activityLog and refreshes only the clap state and the
     * comment list. The list is cleared first so reloaded comments don't stack on old ones.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BaseActivity.Notes_Preview && data != null && resultCode == RESULT_OK) {
            this.activityLog = data.getParcelableExtra<Parcelable>("activity_log") as ActivityLog
            clap()
            commentDataList().clear()
            getUnsentComment()
        }
        else if (requestCode == 108 && resultCode == RESULT_OK && data != null) {
            addMedia(data)
        }

    }

    /**
     * intent.type picks the kind. "audio" reads a "path" extra. "image/jpeg" reads a Uri from
     * "scannedResult" and adds it to the gallery. Anything else treats intent.data as a video. The
     * path doubles as the thumb, and a failing image branch is caught and adds nothing.
     */
    private fun addMedia(intent: Intent) {
        val commentMedia: CommentMedia
        if (intent.type == "audio") {
            commentMedia = CommentMedia()
            commentMedia.path = intent.extras!!.getString("path")
            commentMedia.type = MediaType.AUDIO
            commentMedia.thumb = intent.extras!!.getString("path")
            mAttachments.add(commentMedia)
        } else if (intent.type == "image/jpeg") {
            val path = intent.extras!!.getParcelable<Uri>("scannedResult")
            try {
                commentMedia = CommentMedia()
                commentMedia.path = path!!.path
                commentMedia.type = MediaType.IMAGE
                commentMedia.thumb = path.path
                ImageUtils.addPicInGallery(mActivity , path)
                mAttachments.add(commentMedia)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            val uri = intent.data
            commentMedia = CommentMedia()
            commentMedia.path = uri!!.path
            commentMedia.type = MediaType.VIDEO
            commentMedia.thumb = uri.path
            mAttachments.add(commentMedia)
        }
        // Any added attachment enables posting even with empty text, and the attachment strip is
        // shown or refreshed.
        setCommentPostClickable(true , 1.0f)
        notifyMediaAdapter()
    }

    /**
     * When something changed, the log is posted to UIUtil.mActivityLogChanges and set as a
     * RESULT_CANCELED result, with "position" and "collapse_item_position" (defaulting to -1).
     * setResult runs before super.onBackPressed finishes the activity, so the caller receives it.
     */
    override fun onBackPressed() {
        if(takeDataChangeAction){
            UIUtil.mActivityLogChanges.postValue(activityLog)
            val extras = intent.extras
            val resultIntent = Intent().putExtra("position", extras?.getInt("position"))
                    .putExtra("collapse_item_position", intent.getIntExtra("collapse_item_position", -1))
            setResult(RESULT_CANCELED, resultIntent.putExtra("activity_log", activityLog))
        }
            super.onBackPressed()
            overridePendingTransition(R.anim.right_in , R.anim.right_out)

    }

    /**
     * An empty list does nothing. The strip is revealed, with a transition, only when it is not
     * already visible; otherwise only the adapter is refreshed.
     */
    private fun notifyMediaAdapter() {
        if (mAttachments.size > 0) {
            val flAttachedment = findViewById<FrameLayout>(R.id.flAttachedment)
            if (flAttachedment.visibility != View.VISIBLE) {
                flAttachedment.visibility = View.VISIBLE
                TransitionManager.beginDelayedTransition(findViewById<LinearLayout>(R.id.footer_shadow))
            }
            mCommentMediaAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Sets the comment's Status to 2, redraws the list, and resends the comment's description.
     * Whatever is currently in mAttachments is sent along with it.
     */
    fun onRepost(pos: Int) {
        if (!Connectivity.isNetworkAvailable(mActivity)) {
            ShowDialog(mActivity).disPlayDialog(R.string.internet , false , false)
        } else {
            val commentModel = commentDataList()[pos]
            commentModel.Status = 2
            commentDataList()[pos] = commentModel
            mCommentAdapter.notifyDataSetChanged()
            mDetailsPresenter.postCommentServer(mAttachments , commentModel.description)
        }
    }

    /**
     * The list is made visible again if it had been hidden for the empty state. The keyboard is
     * hidden, then the trimmed text and attachments go to the presenter.
     */
    override fun postCommentData() {
        val mCommentListView = findViewById<RecyclerView>(R.id.mCommentListView)
        if (mCommentListView.visibility == View.GONE) {
            mCommentListView.visibility = View.VISIBLE
            findViewById<SnapTextView>(R.id.tvNoComment).visibility = View.GONE
        }
        SuspendKeyPad.suspendKeyPad(mActivity)
        mDetailsPresenter.postCommentServer(mAttachments , findViewById<EditText>(R.id.commentedittext).text.toString().trim())
    }

    override fun takeDataChangeAction(isChange: Boolean) {
        takeDataChangeAction = isChange
    }

    /**
     * isRetry shows the retry text that the tvNoComment click handler in setSnapnotes recognises.
     * Otherwise disabled comments swap the label for the ivNoComment icon, and enabled ones ask
     * for a first comment.
     */
    override fun noComments(isRetry: Boolean) {
        findViewById<RecyclerView>(R.id.mCommentListView).visibility = View.GONE
        val tvNoComment = findViewById<SnapTextView>(R.id.tvNoComment)
        tvNoComment.visibility = View.VISIBLE
        if (isRetry) {
            tvNoComment.setText(R.string.retry)
        } else {
            if (activityLog.comment_status == 0) {
                tvNoComment.visibility = View.GONE
                findViewById<ImageView>(R.id.ivNoComment).visibility = View.VISIBLE
                tvNoComment.setText(R.string.comments_are_disabled)
            } else {
                tvNoComment.visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivNoComment).visibility = View.GONE
                tvNoComment.setText(R.string.be_the_first_to_comment)
            }

        }
    }

    /**
     * Once the last attachment is removed, posting stays enabled only if the text has non-blank
     * content. For example, "  " disables it and "hi" keeps it. The gallery button is restored and
     * the strip is hidden.
     */
    private fun removeCommentAttachment(pos: Int) {
        mAttachments.removeAt(pos)
        mCommentMediaAdapter!!.notifyDataSetChanged()
        if (mAttachments.size < 1) {
            val commentedittext = findViewById<EditText>(R.id.commentedittext)
            if (commentedittext.length() != 0) {
                if (commentedittext.text.toString().trim { it <= ' ' }.length == 0) {
                    setCommentPostClickable(false , 0.3f)
                }
            } else {
                setCommentPostClickable(false , 0.3f)
            }
            val ivGallery = findViewById<ImageView>(R.id.ivGallery)
            ivGallery.isClickable = true
            ivGallery.alpha = 1f
            findViewById<FrameLayout>(R.id.flAttachedment).visibility = View.GONE
            TransitionManager.beginDelayedTransition(findViewById<LinearLayout>(R.id.footer_shadow))
        }
    }

    override fun getCommentMedia(): ArrayList<CommentMedia> {
        return mAttachments
    }

    /**
     * Shows a confirmation only when the download succeeds; a failed download produces no message
     * here.
     */
    internal fun download(view: View, media: LogMedia) {
        FileUtils.goforDownload(this , view , media , object : FileUtils.DownloadListener {
            override fun downloaded(isDownloaded: Boolean) {
                if (isDownloaded) {
                    ShowDialog(this@WLDetailsScreen).disPlayDialog(this@WLDetailsScreen.getString(R.string.file_downloaded) , true , false)
                }
            }
        })
    }

    /**
     * Videos show the play indicator. An http thumb is loaded directly. Otherwise a frame at 500
     * microseconds is taken from media_name, except for WORLD_LIBRARY logs, where nothing is
     * loaded. Images load media_name at dimen x dimen (e.g. 500x500), with the thumb, or
     * media_name itself, as the quick thumbnail request.
     */
    override fun loadMedia(ivThumb: ImageView, indicate: ImageView, logMedia: LogMedia, dimen: Int) {
        if (logMedia.media_type == MediaType.VIDEO) {
            indicate.visibility = View.VISIBLE
            if (!TextUtils.isEmpty(logMedia.thumb) && logMedia.thumb.startsWith("http")) {
                GlideApp.with(ivThumb.context.applicationContext).load(logMedia.thumb).centerCrop().dontAnimate().dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL).into(ivThumb)

            } else {
                if (activityLog.activity_type != ActivityType.WORLD_LIBRARY) {
                    GlideApp.with(ivThumb.context.applicationContext).load(logMedia.media_name).centerCrop().frame(500).dontAnimate().dontTransform().diskCacheStrategy(DiskCacheStrategy.ALL).into(ivThumb)
                }
            }
        } else {
            val thumb: String
            if (!TextUtils.isEmpty(logMedia.thumb) && logMedia.thumb.startsWith("http")) {
                thumb = logMedia.thumb
            } else {
                thumb = logMedia.media_name
            }
            GlideApp.with(applicationContext).load(logMedia.media_name).apply(RequestOptions().override(dimen , dimen).centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL)).thumbnail(GlideApp.with(applicationContext).load(thumb)).into(ivThumb)
        }

    }

    /**
     * Alpha tracks state throughout the screen: 1.0 means clickable and 0.3 means disabled.
     */
    private fun setCommentPostClickable(isClickable: Boolean, alpha: Float) {
        val ivPost = findViewById<ImageView>(R.id.ivPost)
        ivPost.alpha = alpha
        ivPost.isClickable = isClickable
    }

    /**
     * Locks the composer during an upload: the post button, the attachment strip, the adapter and
     * text editing. The progress label is shown only when isUploadedClicked is true;
     * enabledPosting undoes all of it.
     */
    override fun disablePosting(isUploadedClicked: Boolean) {
        setCommentPostClickable(false , 0.3f)
        val flAttachedment = findViewById<FrameLayout>(R.id.flAttachedment)
        flAttachedment.isClickable = false
        flAttachedment.alpha = 0.3f
        mCommentMediaAdapter?.setEnabled(false)
        if (isUploadedClicked) {
            findViewById<SnapTextView>(R.id.tvPosting).visibility = View.VISIBLE
        }
        findViewById<EditText>(R.id.commentedittext).isFocusableInTouchMode = false
    }

    override fun enabledPosting() {
        setCommentPostClickable(true , 1f)
        val flAttachedment = findViewById<FrameLayout>(R.id.flAttachedment)
        flAttachedment.isClickable = true
        flAttachedment.alpha = 1f
        mCommentMediaAdapter?.setEnabled(true)
        findViewById<SnapTextView>(R.id.tvPosting).visibility = View.GONE
        findViewById<EditText>(R.id.commentedittext).isFocusableInTouchMode = true
    }

    /**
     * Alpha is reset here as well, in case the loader is shown again while hideLoader's fade is
     * still running.
     */
    override fun showLoader() {
        val rlLoader = findViewById<RelativeLayout>(R.id.rlLoader)
        rlLoader.alpha = 1f
        rlLoader.visibility = View.VISIBLE
    }

    /**
     * Fades to 0.1 over 300 ms, then hides the loader and restores alpha 1 so the next showLoader
     * starts opaque.
     */
    override fun hideLoader() {
        findViewById<RelativeLayout>(R.id.rlLoader).animate().alpha(0.1f).setDuration(300).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                val rlLoader = findViewById<RelativeLayout>(R.id.rlLoader)
                rlLoader.alpha = 1f
                rlLoader.visibility = View.GONE
            }
        }).start()
    }

    /**
     * Reporting is offered only when comment_status is neither 0 nor -1. Any open report dialog is
     * dismissed before a new one is shown. Its callback hands the presenter the dialog, the
     * position, the comment, the tapped view and the chosen days string.
     */
    fun markAsFlag(pos: Int) {
        if (activityLog.comment_status != 0 && activityLog.comment_status != -1) {
            val commentModel = commentDataList()[pos]
            markAsSpamDialogFragment?.dismissAllowingStateLoss()
            markAsSpamDialogFragment = MarkAsSpamDialogFragment.newInstance("", false)
            markAsSpamDialogFragment!!.show(supportFragmentManager, "fragment_mark_as_spam")
            markAsSpamDialogFragment!!.setOnClickListener(object : MarkAsSpamDialogFragment.ReportClickListener {
                override fun onStart(view: View, days: String) {
                    if (markAsSpamDialogFragment != null) {
                        mDetailsPresenter.markAsFlag(markAsSpamDialogFragment!!, pos, commentModel, view as SnapTextView, days)
                    }
                }
            })
        }
    }

    /**
     * For example, progress 45 shows "Posting.....45%".
     */
    override fun updateProgress(progress: Int) {
        findViewById<SnapTextView>(R.id.tvPosting).text = "Posting....." + progress + "%"
    }

    fun getBoldString(value: String): SpannableString {
        val boldString = SpannableString(value)
        // The bold span covers the whole string, from index 0 to its length.
        boldString.setSpan(StyleSpan(Typeface.BOLD) , 0 , value.length , 0)
        return boldString
    }

    fun getImageVideoDialog(): Dialog? {
        return imageVideoDialog
    }

    fun setImageVideoDialog(imageVideoDialog: Dialog?) {
        this.imageVideoDialog = imageVideoDialog
    }

    fun getMDetailsPresenter(): DetailsScreenPresenter {
        return mDetailsPresenter
    }

    fun getMarkAsSpamDialogFragment(): MarkAsSpamDialogFragment? {
        return markAsSpamDialogFragment
    }

    fun setMarkAsSpamDialogFragment(markAsSpamDialogFragment: MarkAsSpamDialogFragment?) {
        this.markAsSpamDialogFragment = markAsSpamDialogFragment
    }

    /**
     * The image dialog is dismissed only when the activity is finishing, so its window is not left
     * attached. An ordinary pause leaves it open.
     */
    override fun onPause() {
        super.onPause()
        if (isFinishing) {
            if (imageVideoDialog != null && imageVideoDialog!!.isShowing) imageVideoDialog?.dismiss()
        }

    }

    fun getStudentPreferenceChanged(): Boolean {
        return studentPreferenceChanged
    }

    fun setStudentPreferenceChanged(studentPreferenceChanged: Boolean) {
        this.studentPreferenceChanged = studentPreferenceChanged
    }

    override fun activityLog(): ActivityLog = activityLog

    fun getTakeDataChangeAction() :Boolean{
        return takeDataChangeAction
    }

    fun setTakeDataChangeAction(takeDataChangeAction: Boolean) {
        this.takeDataChangeAction = takeDataChangeAction
    }

    /**
     * Writes the block into the shared userInfo, so the check in setSnapnotes sees it later too.
     * The input footer is hidden and the message shown. The text itself is set in a post()
     * runnable on blockTextView.
     */
    override fun setUserCommentBlock(message: String) {
        userInfo.isUserCommentBlock = true
        userInfo.blockMessages = message
        findViewById<LinearLayout>(R.id.footer_shadow).visibility = View.GONE
        val blockTextView = findViewById<SnapTextView>(R.id.blockTextView)
        blockTextView.visibility = View.VISIBLE
        SnapLog.print("block=========="+message)
        blockTextView.post {
            findViewById<SnapTextView>(R.id.blockTextView).text=message
        }
    }
}

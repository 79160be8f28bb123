/*
 * Drives the comment thread and the paid checkout on a workshop details screen, talking to the
 * server through ApiRequest and pushing results back through DetailsScreenView, which owns the
 * comment list, adapter and activity log. Comments are loaded page by page: getCommentData appends
 * each page, and either scroll listener calls it again when the user reaches the end. The
 * isRefresh and totalPage fields, set by getCommentData, gate those calls so only one page request
 * runs at a time. Posting runs in order: uploadMedia sends attachments one at a time, then the
 * view posts the comment, and postCommentServer puts the saved comment at the top of the list.
 * Payment first asks the server for an order id in generateOrderID and then opens Razorpay
 * Checkout in startCheckOut.
 */
package com.cynetia.workshop

import android.content.DialogInterface
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.razorpay.Checkout
import com.cynetia.R
import com.cynetia.constants.ErrorCodes
import com.cynetia.customviews.SnapTextView
import com.cynetia.models.CommentMedia
import com.cynetia.models.CommentModel
import com.cynetia.networkoperations.ApiRequest
import com.cynetia.networkoperations.Connectivity
import com.cynetia.recyclerviewutils.EndlessRecyclerViewScrollListener
import com.cynetia.ui.dialog.MarkAsSpamDialogFragment
import com.cynetia.ui.dialog.ShowDialog
import com.cynetia.utils.ImageUtils
import com.cynetia.utils.SnapLog

import kotlinx.android.synthetic.main.comment_setting_bottom_sheet.*

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale

import org.json.JSONObject

/**
 * Holds no comment data of its own; every read and write of the list, adapter and activity log
 * goes through the view, so the view must return the same live objects on each call.
 */
class DetailsScreenPresenter(private val mDetailsScreenView: DetailsScreenView) {
    /**
     * Kept after showSettingBottomSheet so updateBottomSheetView can refresh the same sheet while
     * it is showing.
     */
    var sheetDialog: BottomSheetDialog? = null
    /**
     * Page count from the last successful comment response; both scroll listeners load more pages
     * only while it is above 1.
     */
    private var totalPage: Int = 0
    /**
     * True from the start of a comment request until its response arrives, so scroll events in
     * between do not start a second overlapping page load.
     */
    private var isRefresh = false
    private var mScrollView: NestedScrollView? = null

    /**
     * Requests an order id for the amount and hands it to startCheckOut; input is blocked and a
     * loader shown until the response, and both are undone before the result is checked.
     */
    fun generateOrderID(isInternational: Boolean, amount: String, log_id: String, currency: String) {
        var amountFinal = 0
        // Scales the whole-number amount by 100 for checkout, e.g. "25" becomes 2500; the server
        // request further down still gets the unscaled string.
        amountFinal = Integer.parseInt(amount) * 100
        // Re-enabled at the start of onResponse on every path, so events are not left disabled
        // after a failure.
        mDetailsScreenView.baseActivity().disableEvents()
        mDetailsScreenView.showLoader()
        ApiRequest(mDetailsScreenView.baseActivity(), object : ApiRequest.ApiResponseListener {
            override fun onResponse(success: Boolean, response: String) {
                mDetailsScreenView.baseActivity().enableEvents()
                mDetailsScreenView.hideLoader()
                if (success) {
                    try {
                        val jres = JSONObject(response)
                        SnapLog.print(jres.toString())
                        // Only the SUCCESS code leads to checkout; any other code shows the
                        // server's message instead.
                        if (jres.getInt("error_code") == ErrorCodes.SUCCESS) {
                            val rootObj = jres.getJSONObject("result")
                            // Passes the scaled amount, not the raw string, together with the
                            // server's order id.
                            startCheckOut(isInternational, rootObj.getString("order_id"), amountFinal.toString())
                        } else {
                            // Network failures, parse errors and missing keys end in a generic
                            // error dialog, while a known error code shows the message the server
                            // sent.
                            ShowDialog(mDetailsScreenView.baseActivity()).disPlayDialog(jres.getString("message"), false, false)
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                        ShowDialog(mDetailsScreenView.baseActivity()).disPlayDialog(R.string.error, false, false)
                    }
                } else {
                    ShowDialog(mDetailsScreenView.baseActivity()).disPlayDialog(R.string.error, false, false)
                }
            }
        }).generateOrderIDRazorPay(mDetailsScreenView.baseActivity().getUserInfo(), amount, log_id, currency)
    }

    /**
     * Loads the next page of comments and appends it to the view's list; the offset sent is the
     * current list size, so calling it again continues from where the last page ended.
     */
    fun getCommentData() {
        if (Connectivity.isNetworkAvailable(mDetailsScreenView.baseActivity())) {
            // Set before the request and cleared in the response, whatever the result, which
            // blocks both scroll listeners from starting a parallel request.
            isRefresh = true
            // Sync date of the last loaded comment, used to request the next page
            val syncDate: () -> String = {
                if (mDetailsScreenView.commentDataList().size > 0)
                    mDetailsScreenView.commentDataList()[mDetailsScreenView.commentDataList().size - 1].sync_date
                else
                    "0000-00-00 00:00:00"
            }

            // Shows the inline loader only while the request is in flight; it is hidden again at
            // the start of the response handler.
            mDetailsScreenView.commentLoader().visibility = View.VISIBLE
            ApiRequest(mDetailsScreenView.baseActivity(), object : ApiRequest.ApiResponseListener {
                override fun onResponse(success: Boolean, response: String) {
                    if (mDetailsScreenView == null)
                        return

                    mDetailsScreenView.commentLoader().visibility = View.GONE
                    // Cleared before parsing, so a parse exception still lets later scrolls
                    // request again.
                    isRefresh = false
                    try {
                        val jres = JSONObject(response)
                        if (jres.getInt("error_code") == ErrorCodes.SUCCESS) {
                            val resultObj = jres.getJSONObject("result")
                            val dataList = resultObj.getJSONArray("Comments")
                            // Defaults to 0 when the key is absent, which stops further paging
                            // from the scroll listeners.
                            totalPage = resultObj.optInt("no_of_pages")
                            // Size before appending, used to notify only the new rows, e.g. 10
                            // items before and 25 after gives notifyItemRangeInserted(10, 15).
                            val curItemCount = mDetailsScreenView.commentDataList().size
                            for (i in 0 until dataList.length()) {
                                val model = CommentModel()
                                val commentJson = dataList.getJSONObject(i)
                                model.server_id = commentJson.optString("id")
                                model.created = commentJson.getString("created")
                                model.description = commentJson.getString("description")
                                model.user_name = commentJson.getString("name")
                                model.ago_time = commentJson.getString("created")
                                model.profile_pic = commentJson.getString("imagename")
                                model.Status = commentJson.getInt("status")
                                model.status_msg = commentJson.optString("status_msg")
                                model.sync_date = commentJson.optString("sync_date")
                                model.user_id = commentJson.optInt("user_id")
                                // Every comment must carry a medias array; a missing one throws,
                                // abandons the rest of the page, and takes the catch path below.
                                val jsonArray = commentJson.getJSONArray("medias")
                                model.medias = ArrayList<CommentMedia>()
                                for (mediaIndex in 0 until jsonArray.length()) {
                                    val mediaJson = jsonArray.getJSONObject(mediaIndex)
                                    val commentMedia = CommentMedia()
                                    commentMedia.name = mediaJson.getString("media_name")
                                    commentMedia.thumb = mediaJson.getString("thumb")
                                    commentMedia.path = mediaJson.getString("media")
                                    commentMedia.type = mediaJson.getInt("media_type")
                                    model.medias.add(commentMedia)
                                }
                                mDetailsScreenView.commentDataList().add(model)
                            }
                            // An empty list after a successful response means the thread has no
                            // comments, so noComments(false) is shown rather than the error state.
                            if (mDetailsScreenView.commentDataList().size > 0) {
                                if (mDetailsScreenView.commentRecyclerView().visibility != View.VISIBLE)
                                    mDetailsScreenView.commentRecyclerView().visibility = View.VISIBLE
                                // A first page rebinds the whole adapter; later pages insert only
                                // the appended range so rows already on screen are kept.
                                if (curItemCount > 0)
                                    mDetailsScreenView.commentAdatper().notifyItemRangeInserted(curItemCount, mDetailsScreenView.commentDataList().size - curItemCount)
                                else
                                    mDetailsScreenView.commentAdatper().notifyDataSetChanged()
                            } else
                                mDetailsScreenView.noComments(false)
                        } else if (mDetailsScreenView.commentDataList().size < 1 && mDetailsScreenView.activityLog().comment_count != 0)
                            // An error state is shown only when nothing has loaded yet and the log
                            // says comments exist; a failed later page leaves the loaded comments
                            // as they are.
                            mDetailsScreenView.noComments(true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        if (mDetailsScreenView.commentDataList().size < 1 && mDetailsScreenView.activityLog().comment_count != 0)
                            mDetailsScreenView.noComments(true)
                    }
                }
            }).getCommentData(mDetailsScreenView.commentDataList().size, mDetailsScreenView.baseActivity().getUserInfo(), mDetailsScreenView.baseActivity(), mDetailsScreenView.activityLog().id, false, syncDate())
        } else {
            ShowDialog(mDetailsScreenView.baseActivity()).disPlayDialog(R.string.internet, false, false)
            if (mDetailsScreenView.commentDataList().size < 1 && mDetailsScreenView.activityLog().comment_count != 0)
                mDetailsScreenView.noComments(true)
        }

    }

    /**
     * Flags a comment on the server, showing a submitting state on the proceed button until the
     * response; errors are shown inside the dialog, which is left open so the user can retry.
     */
    fun markAsFlag(editNameDialogFragment: MarkAsSpamDialogFragment, position: Int, commentModel: CommentModel, proceed: SnapTextView, days: String) {
        if (Connectivity.isNetworkAvailable(mDetailsScreenView.baseActivity())) {
            // The button stays unclickable until a response arrives, so the flag cannot be
            // submitted twice.
            proceed.isClickable = false
            proceed.text = mDetailsScreenView.baseActivity().getString(R.string.submitting)
            ImageUtils.setBGCompactTintDrawable(proceed, R.drawable.button_green_rounded, ContextCompat.getColor(mDetailsScreenView.baseActivity(), R.color.gray_9e9e9e))

            ApiRequest(mDetailsScreenView.baseActivity(), object : ApiRequest.ApiResponseListener {
                override fun onResponse(success: Boolean, response: String) {
                    if (mDetailsScreenView == null)
                        return

                    proceed.isClickable = true
                    try {
                        val jres = JSONObject(response)
                        if (jres.getInt("error_code") == ErrorCodes.SUCCESS) {
                            // The dialog closes only on success; other codes and exceptions keep
                            // it open and show the message through setError.
                            editNameDialogFragment.dismiss()
                            // The list change waits until the user dismisses the success message,
                            // so position must still point to commentModel at that moment.
                            ShowDialog(mDetailsScreenView.baseActivity()).disPlayDialog(jres.getString("message"), true, false).setOnDismissListener(object : DialogInterface.OnDismissListener{
                                override fun onDismiss(di: DialogInterface?) {
                                    mDetailsScreenView.takeDataChangeAction(true)
                                    // Removes by object and notifies by index, which keeps the
                                    // adapter correct only while both refer to the same row.
                                    mDetailsScreenView.commentDataList().remove(commentModel)
                                    mDetailsScreenView.commentAdatper().notifyItemRemoved(position)
                                    // Keeps the stored count in step with the removal before
                                    // setCommentCount redraws it; noComments(false) follows if
                                    // this was the last comment.
                                    mDetailsScreenView.activityLog().comment_count = mDetailsScreenView.activityLog().comment_count-1
                                    mDetailsScreenView.setCommentCount()
                                    if (mDetailsScreenView.commentDataList().size < 1)
                                        mDetailsScreenView.noComments(false)
                                }
                            })
                        } else
                            editNameDialogFragment.setError(jres.getString("message"), true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        editNameDialogFragment.setError(mDetailsScreenView.baseActivity().getString(R.string.internet), true)
                    }
                }
            }).markAsFlagComment(commentModel.server_id, "${mDetailsScreenView.activityLog().id}", days, mDetailsScreenView.baseActivity().getUserInfo(), mDetailsScreenView.baseActivity())
        } else
            ShowDialog(mDetailsScreenView.baseActivity()).disPlayDialog(R.string.internet, false, false)
    }

    /**
     * Sends a new comment with its already uploaded attachments and, on success, inserts it at the
     * top of the list and bumps the comment count.
     */
    fun postCommentServer(mAttachments: ArrayList<CommentMedia>, description: String) {
        mDetailsScreenView.disablePosting(false)
        // Stamps the post with the device's current time in the same yyyy-MM-dd HH:mm:ss pattern
        // used for sync dates.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE)
        val currentDateandTime = sdf.format(System.currentTimeMillis())
        ApiRequest(mDetailsScreenView.baseActivity(), object : ApiRequest.ApiResponseListener {
            override fun onResponse(success: Boolean, response: String) {
                if (mDetailsScreenView == null)
                    return

                mDetailsScreenView.enabledPosting()
                if (success) {
                    try {
                        val json = JSONObject(response)
                        // The new comment is shown only once the server confirms it and returns
                        // its id in result[0].
                        if (json.getInt("error_code") == ErrorCodes.SUCCESS) {
                            // Incremented only on error_code 200, once the server id has been read.
                            val model = CommentModel()
                            model.isFailed = false
                            model.description = description
                            model.status_msg = json.getString("message")
                            model.profile_pic = mDetailsScreenView.baseActivity().getUserInfo().getProfilePicThumb()
                            model.medias = mAttachments
                            model.user_name = mDetailsScreenView.baseActivity().getUserInfo().getUserName()
                            model.Status = 0
                            val resArr = json.getJSONArray("result")
                            model.server_id = resArr.getString(0)
                            mDetailsScreenView.activityLog().comment_count = mDetailsScreenView.activityLog().comment_count+1
                            // Index 0 puts the new comment first, ahead of the paged comments,
                            // which are appended at the end.
                            mDetailsScreenView.commentDataList().add(0, model)
                            mDetailsScreenView.setCommentCount()
                            mDetailsScreenView.clearAttachment()
                            mDetailsScreenView.commentAdatper().notifyDataSetChanged()
                            mDetailsScreenView.takeDataChangeAction(true)
                        } else if (json.getInt("error_code") == 132) {
                            mDetailsScreenView.setUserCommentBlock(json.getString("message"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ShowDialog(mDetailsScreenView.baseActivity()).disPlayDialog(R.string.error, false, false)
                    }

                } else
                    ShowDialog(mDetailsScreenView.baseActivity()).disPlayDialog(R.string.error, false, false)
                // Runs on every path, including failures, so the list is redrawn whether or not a
                // comment was added.
                mDetailsScreenView.commentAdatper().notifyDataSetChanged()
            }
        }).uploadCommentData(mDetailsScreenView.baseActivity().getUserInfo().getUserID() == mDetailsScreenView.activityLog().user_id, mAttachments, mDetailsScreenView.activityLog().notification_status, description, mDetailsScreenView.baseActivity().getUserInfo(), mDetailsScreenView.baseActivity(), mDetailsScreenView.activityLog().id, currentDateandTime)
    }

    /**
     * Used when the comment list sits inside a NestedScrollView; the end of the list is detected
     * from the scroll position rather than from the RecyclerView.
     */
    fun setScrollListener(mLayoutManager: LinearLayoutManager, mScrollView: NestedScrollView) {
        this.mScrollView = mScrollView
        // Load the next page once the list is scrolled down to its end
        mScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (v.getChildAt(v.getChildCount() - 1) != null) {
                // Fires only when scrolling down and the bottom of the last child is reached, e.g.
                // content 2000 tall in an 800 view triggers at scrollY 1200 or more.
                if (scrollY >= v.getChildAt(v.getChildCount() - 1).getMeasuredHeight() - v.getMeasuredHeight() && scrollY > oldScrollY) {
                    val visibleItemCount = mLayoutManager.getChildCount()
                    val totalItemCount = mLayoutManager.getItemCount()
                    val pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition()
                    // Requests a page only when no request is running, the server reported more
                    // than one page, and the last adapter item is on screen.
                    if (!isRefresh && totalPage > 1 && visibleItemCount + pastVisibleItems >= totalItemCount)
                        getCommentData()
                }
            }
        })
    }

    /**
     * Used when the RecyclerView scrolls on its own; EndlessRecyclerViewScrollListener decides
     * when onLoadMore fires.
     */
    fun setScrollListener(mLayoutManager: LinearLayoutManager, mRecyclerView: RecyclerView) {
        mRecyclerView.addOnScrollListener(object : EndlessRecyclerViewScrollListener(mLayoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                // Its page argument is ignored; getCommentData uses the list size as the offset.
                if (!isRefresh && totalPage > 1)
                    getCommentData()
            }
        })
    }

    /**
     * Builds a new sheet on each call and sets its toggles from comment_status: 0 hides the
     * attachment and mute rows, 1 shows them with attachments off, and any other value shows both
     * toggles on.
     */
    fun showSettingBottomSheet() {
        sheetDialog = BottomSheetDialog(mDetailsScreenView.baseActivity())
        sheetDialog!!.setContentView(R.layout.comment_setting_bottom_sheet)
        // The same three-way branch is repeated in updateBottomSheetView, so the two must change
        // together.
        if (mDetailsScreenView.activityLog().comment_status == 0) {
            sheetDialog?.llAttachment?.visibility = View.GONE
            sheetDialog?.rlMuteLay?.visibility = View.GONE
            sheetDialog?.ivCommentToggle?.setImageResource(R.drawable.button_inactive)
        } else if (mDetailsScreenView.activityLog().comment_status == 1) {//comments
            sheetDialog?.llAttachment?.visibility = View.VISIBLE
            sheetDialog?.rlMuteLay?.visibility = View.VISIBLE
            sheetDialog?.ivAttachment?.setImageResource(R.drawable.button_inactive)
            sheetDialog?.ivCommentToggle?.setImageResource(R.drawable.button_active)
        } else {//comments and attachments
            sheetDialog?.rlMuteLay?.visibility = View.VISIBLE
            sheetDialog?.llAttachment?.visibility = View.VISIBLE
            sheetDialog?.ivAttachment?.setImageResource(R.drawable.button_active)
            sheetDialog?.ivCommentToggle?.setImageResource(R.drawable.button_active)
        }

        sheetDialog?.ivAttachment?.setOnClickListener { ApiRequest.changeCommentStatus(mDetailsScreenView.baseActivity(), sheetDialog?.ivAttachment, sheetDialog?.ivCommentToggle, mDetailsScreenView.activityLog()) }
        // A notification_status of 1 shows the mute toggle inactive; any other value shows it
        // active.
        sheetDialog?.ivMuteComment?.setImageResource(if (mDetailsScreenView.activityLog().notification_status == 1) R.drawable.button_inactive else R.drawable.button_active)
        // The mute and comment toggles pass the same view twice, while the attachment toggle also
        // passes the comment toggle, so changeCommentStatus can update both.
        sheetDialog?.ivMuteComment?.setOnClickListener { ApiRequest.changeCommentStatus(mDetailsScreenView.baseActivity(), sheetDialog?.ivMuteComment, sheetDialog?.ivMuteComment, mDetailsScreenView.activityLog()) }
        sheetDialog?.ivCommentToggle?.setOnClickListener { ApiRequest.changeCommentStatus(mDetailsScreenView.baseActivity(), sheetDialog?.ivCommentToggle, sheetDialog?.ivCommentToggle, mDetailsScreenView.activityLog()) }
        sheetDialog?.setCanceledOnTouchOutside(true)
        sheetDialog?.show()
    }
    
    /**
     * Builds the Razorpay Checkout options from the activity log and user info and opens the
     * payment screen; amountFinal must already be in the smallest currency unit.
     */
    fun startCheckOut(isInternational: Boolean, orderID: String, amountFinal:String) {
        val checkout = Checkout()

        try {
            val options = JSONObject()
            options.put("name", mDetailsScreenView.activityLog().title)
            options.put("description", "WorkShop")
            options.put("image", "")
            options.put("currency", "${mDetailsScreenView.activityLog().mWorkshop.currency}")

            // Receives the value generateOrderID scaled by 100, sent as a string.
            options.put("amount", amountFinal)
            options.put("order_id", orderID)
            options.put("customer_notify", "1")

            val preFill = JSONObject()
            val notifyObj = JSONObject()
            // When the user has no email, an address is built from the phone number with a fixed
            // domain suffix; the same value is used for the notify email.
            preFill.put("email", if (mDetailsScreenView.baseActivity().getUserInfo().getEmail().isNotEmpty()) mDetailsScreenView.baseActivity().getUserInfo().getEmail().trim() else mDetailsScreenView.baseActivity().getUserInfo().getPhoneNumber() + "@gmail.com")
            notifyObj.put("notify_email", if (mDetailsScreenView.baseActivity().getUserInfo().getEmail().isNotEmpty()) mDetailsScreenView.baseActivity().getUserInfo().getEmail().trim() else mDetailsScreenView.baseActivity().getUserInfo().getPhoneNumber() + "@gmail.com")
            preFill.put("contact", mDetailsScreenView.baseActivity().getUserInfo().getPhoneNumber().trim())
            notifyObj.put("notify_phone", mDetailsScreenView.baseActivity().getUserInfo().getPhoneNumber())

            // International payments are limited to the wallet method, set both in the options and
            // in the notify info.
            if (isInternational) {
                options.put("method", "wallet")
                options.put("wallet", "paypal")
                notifyObj.put("method", "wallet")
                notifyObj.put("wallet", "paypal")
            }

            // Added last so both nested objects already hold every field, including the wallet
            // entries.
            options.put("prefill", preFill)
            options.put("notify_info", notifyObj)
            
                // Any exception from building the options or opening checkout is caught below and
                // shown as a short toast with its message.
                checkout.open(mDetailsScreenView.baseActivity(), options)


        } catch (e: Exception) {
            Toast.makeText(mDetailsScreenView.baseActivity(), "Error in payment: " + e.message, Toast.LENGTH_SHORT).show()
            e.printStackTrace()
        }

    }
    /**
     * Refreshes the open sheet after comment_status changes, using the same rules as
     * showSettingBottomSheet.
     */
    fun updateBottomSheetView() {
        // This unbraced if guards the whole if/else chain below, so nothing changes when no sheet
        // exists or it is hidden.
        if (sheetDialog != null && sheetDialog!!.isShowing)
        if (mDetailsScreenView.activityLog().comment_status == 0) {
            sheetDialog?.llAttachment?.visibility = View.GONE
            sheetDialog?.rlMuteLay?.visibility = View.GONE
            sheetDialog?.ivCommentToggle?.setImageResource(R.drawable.button_inactive)
        } else if (mDetailsScreenView.activityLog().comment_status == 1) {//comments
            sheetDialog?.llAttachment?.visibility = View.VISIBLE
            sheetDialog?.rlMuteLay?.visibility = View.VISIBLE
            sheetDialog?.ivAttachment?.setImageResource(R.drawable.button_inactive)
            sheetDialog?.ivCommentToggle?.setImageResource(R.drawable.button_active)
        } else {//comments and attachments
            sheetDialog?.rlMuteLay?.visibility = View.VISIBLE
            sheetDialog?.llAttachment?.visibility = View.VISIBLE
            sheetDialog?.ivAttachment?.setImageResource(R.drawable.button_active)
            sheetDialog?.ivCommentToggle?.setImageResource(R.drawable.button_active)
        }
    }


    /**
     * Uploads the view's attachments one after another, starting at index, and asks the view to
     * post the comment once the last one finishes; index must be a valid position in
     * getCommentMedia().
     */
    fun uploadMedia(index: Int) {
        mDetailsScreenView.disablePosting(true)
        val medias = mDetailsScreenView.getCommentMedia()
        // The media object is updated in place with the uploaded thumb and path, so the posted
        // comment uses the server locations.
        val uploadMedia = medias[index]
        ApiRequest.uploadThumb(mDetailsScreenView.baseActivity(), uploadMedia, object : ApiRequest.AWSListener {
            override fun onResponse(status: Int, res: String, path: String) {
                // Status 0 reports progress, 1 reports completion, and any other value is treated
                // as failure.
                if (status == 0) {//Uploading in progress
                    val progress = Integer.parseInt(res)
                    // A zero progress report for a file after the first is ignored.
                    if (index > 0 && progress == 0)
                        return
                    // Guards the division. Progress is integer-scaled over all files, e.g. 3
                    // files, index 1 at 50 gives (100 + 50) / 3 = 50.
                    if (medias.size > 0)
                        mDetailsScreenView.updateProgress((index * 100 + progress) / medias.size)
                } else if (status == 1) {//Completed
                    uploadMedia.thumb = res
                    uploadMedia.path = path
                    // With one attachment, index 0 is already the last, so the comment is posted
                    // straight after it.
                    if (index == medias.size - 1) {
                        mDetailsScreenView.postCommentData()
                    } else
                        uploadMedia(index + 1)
                } else {
                    // A failure stops the chain, re-enables posting and leaves the comment
                    // unposted; the remaining files are not uploaded.
                    mDetailsScreenView.enabledPosting()
                    ShowDialog(mDetailsScreenView.baseActivity()).disPlayDialog(R.string.upoading_failed, false, false)
                }
            }
        })
    }
}

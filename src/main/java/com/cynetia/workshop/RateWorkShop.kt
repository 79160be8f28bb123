/*
 * Lets the user rate a workshop with stars, two toggleable "liked most" options and a message,
 * then submits them through ApiRequest.ratingforWorkshop. onCreate calls setGUI, which wires the
 * toggles and calls setListener to prefill stars, label, message and toggles from the launching
 * intent. The two booleans are shared by the toggle handlers, the prefill and both places that
 * build likeMost.
 */
package com.cynetia.workshop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cynetia.R
import com.cynetia.constants.ErrorCodes
import com.cynetia.networkoperations.ApiRequest
import com.cynetia.ui.BaseActivity
import com.cynetia.ui.dialog.ShowDialog
import com.cynetia.utils.ImageUtils

import kotlinx.android.synthetic.main.activity_rating_workshop.*

import org.json.JSONObject

class RateWorkShop : BaseActivity() {

    /**
     * True while the educator option is picked; flipped by its click handler, set by the prefill
     * and read wherever likeMost is built, with workBoolean playing the same role for the workshop
     * option.
     */
    var educatorBoolean = false
    var workBoolean = false

    private fun baseActivity(): RateWorkShop = this

    /**
     * Every back navigation slides out, including the one taken after a successful rating when
     * there is no "rating" extra.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }

    private fun saveRating(clickedView: View?) {
        // Ratings under half a star count as no rating, so only a dialog is shown and nothing is
        // sent.
        if (findViewById<RatingBar>(R.id.ratingBar).rating < 0.5f) {
            ShowDialog(baseActivity()).disPlayDialog(R.string.please_rate_workshop, false, false)
            return
        }
        // Disabling the button blocks duplicate submits; each failure path re-enables it and
        // restores the submit label, and the success path does so when its dialog closes.
        clickedView?.isClickable = false
        var likeMost = ""
        // likeMost joins the picked option texts with the workshop text first: with both picked it
        // becomes "<workshop text>,<educator text>", and with none picked it stays empty.
        if (workBoolean) {
            likeMost = workshopContent.text.toString()
        }

        if (educatorBoolean) {
            likeMost = if (likeMost.isEmpty()) educatorContent.text.toString() else likeMost + "," + educatorContent.text.toString()
        }

        register.text = getString(R.string.submitting)
        val request = ApiRequest(baseActivity(), object : ApiRequest.ApiResponseListener {
            override fun onResponse(success: Boolean, response: String) {
                // With no view the whole response is ignored, success included, and the button
                // keeps its submitting label.
                if (clickedView == null) return
                if (success) {
                    try {
                        val json = JSONObject(response)
                        // Only ErrorCodes.SUCCESS counts as saved; any other code shows the
                        // server's message and lets the user try again.
                        if (json.getInt("error_code") == ErrorCodes.SUCCESS) {
                            setSuccessFullyRatedUi(json, clickedView)
                        } else {
                            ShowDialog(baseActivity()).disPlayDialog(json.getString("message"), false, false)
                            clickedView.isClickable = true
                            register.text = getString(R.string.btn_submit)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ShowDialog(baseActivity()).disPlayDialog(R.string.error, false, false)
                        clickedView.isClickable = true
                        register.text = getString(R.string.btn_submit)
                    }

                } else {
                    clickedView.isClickable = true
                    register.text = getString(R.string.btn_submit)
                    ShowDialog(baseActivity()).disPlayDialog(R.string.error, false, false)
                }
            }
        })
        // A missing "id" extra is sent as "0"; the stars go as the float's text, such as "3.5".
        request.ratingforWorkshop(likeMost, userInfo, intent.getIntExtra("id", 0).toString(),
                ratingBar.rating.toString(), msg.text.toString())
    }

    private fun setSuccessFullyRatedUi(json: JSONObject, clickedView: View) {
        // Events stay disabled while the success dialog is open and are re-enabled when it is
        // dismissed.
        disableEvents()
        ShowDialog(baseActivity()).disPlayDialog(json.getString("message"), true, false)
                .setOnDismissListener {
                    enableEvents()
                    clickedView.isClickable = true
                    register.text = getString(R.string.btn_submit)
                    // When launched with a "rating" extra, the new stars, likeMost (rebuilt as in
                    // saveRating) and message are returned with RESULT_OK before finishing.
                    if (intent.hasExtra("rating")) {
                        var likeMost = ""
                        if (workBoolean) {
                            likeMost = workshopContent.text.toString()
                        }

                        if (educatorBoolean) {
                            likeMost = if (likeMost.isEmpty()) educatorContent.text.toString() else likeMost + "," + educatorContent.text.toString()
                        }
                        setResult(Activity.RESULT_OK, Intent().putExtra("rating", ratingBar.rating).putExtra("like_most", likeMost).putExtra("message", msg.text.toString()))
                        finish()
                    } else {
                        onBackPressed()
                    }
                }
    }

    private fun setGUI() {
        headertext.text = getString(R.string.rate_this_workshop)
        tvtitle.text = intent.getStringExtra("title")
        leftIcon.setOnClickListener { onBackPressed() }
        // Each option toggles its flag and swaps between white text on a green background when
        // picked and dark gray text on a dotted outline when not.
        workshopContent.setOnClickListener {

            if (workBoolean) {
                workBoolean = false
                workshopContent.setTextColor(ContextCompat.getColor(this@RateWorkShop, R.color.gray_333))
                workshopContent.background = ContextCompat.getDrawable(this, R.drawable.doted_rectangle_with_rounded)
            } else {
                workBoolean = true
                workshopContent.setTextColor(ContextCompat.getColor(this@RateWorkShop, R.color.white))
                workshopContent.background = ContextCompat.getDrawable(this, R.drawable.button_green_button_rounded)
            }
        }
        educatorContent.setOnClickListener {
            if (educatorBoolean) {
                educatorBoolean = false
                educatorContent.setTextColor(ContextCompat.getColor(this@RateWorkShop, R.color.gray_333))
                educatorContent.background = ContextCompat.getDrawable(this, R.drawable.doted_rectangle_with_rounded)
            } else {
                educatorBoolean = true
                educatorContent.setTextColor(ContextCompat.getColor(this@RateWorkShop, R.color.white))
                educatorContent.background = ContextCompat.getDrawable(this, R.drawable.button_green_button_rounded)
            }
        }

        register.setOnClickListener { view -> saveRating(view) }

        // The "image" extra, when present, takes priority over the user's profile picture.
        ImageUtils.loadAvatar(imageView, if (intent.hasExtra("image")) intent.getStringExtra("image") else userInfo.profilePic)
        setListener()
    }

    private fun setListener() {
        // Stars start at 5.0 when no rating is passed, and any value below 0.1, such as 0.0, is
        // also shown as 5.0.
        var rating = intent.getDoubleExtra("rating", 5.0)
        if (rating < 0.1) {
            rating = 5.0
        }
        ratingBar.rating = rating.toFloat()
        // Up to 2 is poor, up to 4 is good and anything above is excellent, so 3.5 gives good and
        // 4.5 gives excellent.
        when {
            rating <= 2 -> ratingLabel.setText(R.string.poor)
            rating <= 4 -> ratingLabel.setText(R.string.good)
            else -> ratingLabel.setText(R.string.excellent)
        }

        if (intent.hasExtra("rating")) {
            if (intent.hasExtra("message")) {
                msg.setText(intent.getStringExtra("message"))
            }
            // Comma separated list of the options picked in an earlier rating
            val likeMost = intent.getStringExtra("like_most")
            if (likeMost.isNotEmpty()) {
                val pickedView: TextView
                val split = likeMost.split(",")
                // A single entry equal to the workshop text, ignoring case, picks only the
                // workshop option; two or more entries pick both, and any other single entry picks
                // only the educator option.
                if (split.size == 1 && split[0].equals(workshopContent.text.toString(), ignoreCase = true)) {
                    workBoolean = true
                    workshopContent.setTextColor(ContextCompat.getColor(this, R.color.white))
                    pickedView = workshopContent
                } else {
                    if (split.size != 1) {
                        workBoolean = true
                        workshopContent.setTextColor(ContextCompat.getColor(this, R.color.white))
                        workshopContent.background = ContextCompat.getDrawable(this, R.drawable.button_green_button_rounded)
                    }
                    educatorBoolean = true
                    educatorContent.setTextColor(ContextCompat.getColor(this, R.color.white))
                    pickedView = educatorContent
                }
                // pickedView holds whichever view was picked above, so it gets the picked
                // background.
                pickedView.background = ContextCompat.getDrawable(this, R.drawable.button_green_button_rounded)
            }
        }

        // Keeps the label in step with the stars as the user changes them, using the same
        // thresholds.
        ratingBar.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, _, _ ->
            when {
                ratingBar.rating <= 2 -> ratingLabel.setText(R.string.poor)
                ratingBar.rating <= 4 -> ratingLabel.setText(R.string.good)
                else -> ratingLabel.setText(R.string.excellent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rating_workshop)

        // Logs the WorkshopRating analytics event with the user's event parameters each time the
        // screen is created.
        mFirebaseAnalytics.logEvent("WorkshopRating", mUserAnalyticData.eventParams)

        setGUI()
    }
}

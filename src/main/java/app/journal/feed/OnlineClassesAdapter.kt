/*
 * Shows workshop activity logs as cards in a RecyclerView, followed by one extra row that opens
 * the workshop library. setItems replaces the list and the selected position, then rebinds
 * everything. getItemViewType marks the row at index items.size as type 2, so onCreateViewHolder
 * and onBindViewHolder use the see-all layout there and the card layout everywhere else. Each card
 * bind first hides the watch button, status and start date. It then runs the companion's
 * bindOnlineStatus when the signed-in user is not the instructor, or only fills the price when
 * they are. bindOnlineStatus finds the first unfinished session and shows a watch button, a
 * countdown or a live-session badge.
 */
package app.journal.feed

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.cynetia.R
import com.cynetia.constants.CourseType
import com.cynetia.customviews.RoundedImageView
import com.cynetia.customviews.SnapTextView
import com.cynetia.font.CustomTypeFace
import com.cynetia.models.ActivityLog
import com.cynetia.models.LogMedia
import com.cynetia.preferences.UserInfo
import com.cynetia.ui.BaseActivity
import com.cynetia.ui.adapter.SnapActivityAdapter
import com.cynetia.ui.workshop.model.DateModel
import com.cynetia.utils.ImageUtils
import com.cynetia.utils.SnapLog
import com.cynetia.utils.UIUtil
import com.cynetia.workshop.WorkShopDetailScreen
import com.cynetia.workshop.WorkShopLibrary
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit

class OnlineClassesAdapter(
    mContext: Context,
    onRecyclerView: SnapActivityAdapter.OnItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives every card click along with the selected position and the row position.
     */
    private val listener: SnapActivityAdapter.OnItemClickListener = onRecyclerView
    private val context: Context = mContext
    /**
     * Assigned in the init block at the bottom of the class; onBindViewHolder reads its userID to
     * tell whether the viewer is the instructor.
     */
    private val userInfo: UserInfo
    private var items: ArrayList<ActivityLog> =
        ArrayList()
    /**
     * Starts at -1 until setItems supplies a value. The adapter never reads it itself; it only
     * passes it on to the listener on each card click.
     */
    private var selectedPosition = -1
    /**
     * The list is copied into the adapter's own ArrayList, so later changes to dataList do not
     * show up until setItems is called again.
     */
    fun setItems(dataList: List<ActivityLog>, selectedPosition: Int) {
        this.selectedPosition = selectedPosition
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    // One extra "see all" row is appended after the items when the list is not empty
    override fun getItemCount(): Int {
        return if (items.size > 0) items.size + 1 else items.size
    }

    override fun getItemViewType(position: Int): Int {
        // With 3 items, positions 0 to 2 get type 1 and position 3 gets type 2. With no items, no
        // position returns 2, because getItemCount is then 0.
        return if (items.size > 0 && items.size == position) 2 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The see-all row has no data of its own; binding only attaches the click that opens the
        // library screen.
        if (holder.itemViewType == 2) {
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        UIUtil.clickAlpha(view)
                        context.startActivity(Intent(context, WorkShopLibrary::class.java))
                        (context as BaseActivity).overridePendingTransition(
                            R.anim.left_in,
                            R.anim.left_out
                        )
                        // The smart cast from the line above lets mFirebaseAnalytics and
                        // mUserAnalyticData be read without another cast.
                        context.mFirebaseAnalytics.logEvent(
                            "OnlineClassesSeeAll",
                            context.mUserAnalyticData.eventParams
                        )
                    } catch (ignored: Exception) {
                    }
                }
            })
        } else {
            // position is below items.size here, because only the last row (index items.size) has
            // type 2.
            val activityLog: ActivityLog = items.get(position)
            // Resets the three views first because rows are recycled and bindOnlineStatus only
            // ever makes them visible, so visibility left over from an earlier row would otherwise
            // carry over.
            OnlineClassesAdapter.hideActions(
                holder.itemView.findViewById<MaterialButton>(R.id.watchSession),
                holder.itemView.findViewById<SnapTextView>(R.id.tvStatus),
                holder.itemView.findViewById<SnapTextView>(R.id.tvStartDate)
            )
            // For the instructor, the status views stay hidden and only the price is shown.
            if (userInfo.userID != activityLog.mWorkshop.instructor_id) {
                OnlineClassesAdapter.bindOnlineStatus(
                    activityLog,
                    holder.itemView.findViewById<MaterialButton>(R.id.watchSession),
                    holder.itemView.findViewById<SnapTextView>(R.id.tvStatus),
                    holder.itemView.findViewById<SnapTextView>(R.id.tvStartDate),
                    holder.itemView.findViewById<SnapTextView>(R.id.tvAmount)
                )
            } else {
                // A workshop_status of 1 means a paid workshop with currency and amount; every
                // other value shows "Free". This is the same rule bindOnlineStatus applies.
                if (activityLog.mWorkshop.workshop_status == 1) {
                    (holder.itemView.findViewById(R.id.tvAmount) as SnapTextView).text = UIUtil.currencySymbol(
                        activityLog.mWorkshop.currency
                    ) + UIUtil.amountTextFormat(
                        activityLog.mWorkshop.amount
                    )
                } else {
                    (holder.itemView.findViewById(R.id.tvAmount) as SnapTextView).text = "Free"
                }
            }

            (holder.itemView.findViewById(R.id.hCV) as CardView).setCardBackgroundColor(
                activityLog.notes_bg_color
            )
            (holder.itemView.findViewById(R.id.tvName) as SnapTextView).text =
                activityLog.mWorkshop.instructor_name
            // Line breaks in the title become spaces, so the card shows it on a single line.
            holder.itemView.findViewById<SnapTextView>(R.id.tvTitle).text =
                if (TextUtils.isEmpty(activityLog.title)) "" else activityLog.title.replace(
                    "\n",
                    " "
                ).replace("\r", " ")
            // The thumbnail gets the note's background colour; the image set below, if any, is
            // drawn over it.
            holder.itemView.findViewById<RoundedImageView>(R.id.ivNotesThumb)
                .setBackgroundColor(activityLog.notes_bg_color)
            val logMedia: ArrayList<LogMedia>? = activityLog.logMedia
            // Only the first media item is shown. When there is none, the image is cleared so a
            // recycled row does not keep the previous row's picture.
            if (logMedia != null && logMedia.size > 0) {
                SnapActivityAdapter.setWorkshopMedia(
                    holder.itemView.findViewById<RoundedImageView>(R.id.ivNotesThumb),
                    holder.itemView.findViewById<ImageView>(R.id.indicate),
                    logMedia.get(0)
                )
            } else {
                holder.itemView.findViewById<RoundedImageView>(R.id.ivNotesThumb).setImageDrawable(
                    null
                )
            }
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    // position is captured at bind time, so it stays valid only until the next
                    // rebind.
                    listener.onItemClicked(activityLog, selectedPosition, position)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 2) {
            val seeAllView: View = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.see_all_item_row, parent, false)
            return SeeAllViewHolder(seeAllView)
        }
        val view: View = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.online_classes_item_row, parent, false)
        return ItemViewHolder(view)
    }

    inner class ItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        init {
            // Styling is applied once when the view holder is created, not on every bind. It uses
            // the adapter's context for the colour lookup.
            val watchSession: Button = this.itemView.findViewById<MaterialButton>(R.id.watchSession)
            watchSession.setTypeface(CustomTypeFace.SourceSansPro_Bold)
            ImageUtils.setBGCompactTintDrawable(
                itemView.findViewById<SnapTextView>(R.id.tvStartDate),
                R.drawable.gray_round_rectangle,
                ContextCompat.getColor(context, R.color.lightGraycolor)
            )
        }
    }

    /**
     * Adds nothing to the base holder; only its layout and view type set it apart.
     */
    inner class SeeAllViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView)

    /**
     * These functions get every view as a parameter and read no adapter state, so they can be
     * called with any set of matching views.
     */
    companion object binder {
        fun bindOnlineStatus(
            activityLog: ActivityLog,
            watchSession: MaterialButton,
            tvStatus: SnapTextView,
            tvStartDate: SnapTextView,
            tvAmount: SnapTextView
        ) {
            // Cleared before the amount is worked out below.
            tvAmount.text = ""
            SnapLog.print("workshop_status=======" + activityLog.title + activityLog.mWorkshop.workshop_status)
            tvAmount.text =
                if (activityLog.mWorkshop.workshop_status == 1) UIUtil.currencySymbol(
                    activityLog.mWorkshop.currency
                ) + UIUtil.amountTextFormat(
                    activityLog.mWorkshop.amount
                ) else "Free"
            // Only online courses change visibility here. For any other course type, only the
            // amount is set and the reset from hideActions stays in place.
            if (activityLog.mWorkshop.course_type == CourseType.ONLINE) {
                // Index of the first session that has not ended yet, or -1 if all have ended
                var sessionIndex = -1
                // True only when dateTime is not empty. The loop stops at the first session that
                // isSessionEnd reports as not finished, using the same live lead time as the
                // checks below.
                if (activityLog.mWorkshop.dateTime.size - 1 >= 0) {
                    for (i in 0..activityLog.mWorkshop.dateTime.size - 1) {
                        val model: DateModel =
                            activityLog.mWorkshop.dateTime.get(i)
                        if (!WorkShopDetailScreen.Companion.isSessionEnd(
                                model.date,
                                model.startTime,
                                model.endTime,
                                WorkShopDetailScreen.liveLeadMillis
                            )
                        ) {
                            sessionIndex = i
                            break
                        }
                    }
                }

                // If every session has ended, nothing is shown beyond the price.
                if (sessionIndex != -1) {
                    tvStartDate.visibility = View.VISIBLE
                    // The start date always comes from the first listed session (index 0), even
                    // when a later session is the upcoming one.
                    tvStartDate.text =
                        "Start Date: " + activityLog.mWorkshop.dateTime.get(0).date
                    // Registered viewers get the watch button or a countdown. Anyone else gets the
                    // live-session badge.
                    if (activityLog.mWorkshop.is_registered == 1) {
                        if (WorkShopDetailScreen.Companion.isLive(
                                activityLog.mWorkshop.dateTime.get(sessionIndex).date,
                                activityLog.mWorkshop.dateTime.get(sessionIndex).startTime,
                                activityLog.mWorkshop.dateTime.get(sessionIndex).endTime,
                                WorkShopDetailScreen.liveLeadMillis
                            )
                        ) {
                            watchSession.visibility = View.VISIBLE
                        } else {
                            // The date must match "dd MMM yyyy" and startTime must match "hh:mm
                            // a", with English month names and AM/PM, because the two are joined
                            // with ", " and parsed together.
                            val dateFormat = SimpleDateFormat(
                                "dd MMM yyyy, hh:mm a",
                                Locale.ENGLISH
                            )
                            val sessionStart = dateFormat.parse(
                                (activityLog.mWorkshop.dateTime.get(sessionIndex)
                                    .date + ", " + activityLog.mWorkshop.dateTime.get(
                                    sessionIndex
                                ).startTime)
                            )
                            // The countdown in milliseconds is sessionStart minus
                            // getLiveLeadMillis() minus the current time.
                            val timeDiff: Long =
                                (sessionStart.time - WorkShopDetailScreen.liveLeadMillis - System.currentTimeMillis())

                            val timeString: CharSequence
                            // Under one day, the countdown shows hours and minutes. For example,
                            // 9,000,000 ms gives 2 hours and 150 − 120 = 30 minutes, shown as
                            // "Starts in 02:30 hours".
                            if (timeDiff < TimeUnit.DAYS.toMillis(1)) {
                                val hours: Long = TimeUnit.MILLISECONDS.toHours(timeDiff)
                                val minutes: Long =
                                    (TimeUnit.MILLISECONDS.toMinutes(timeDiff) - TimeUnit.HOURS.toMinutes(
                                        hours
                                    ))
                                // No positive hour or minute part, which includes any negative
                                // timeDiff, falls through to the seconds text.
                                if (hours > 0 || minutes > 0) {
                                    timeString = TextUtils.concat(
                                        "Starts in ",
                                        String.format("%02d:%02d", hours, minutes),
                                        " hours"
                                    )
                                } else {
                                    timeString = "Starts in few seconds"
                                }
                            } else {
                                // Whole days, rounded down. For example, 302,400,000 ms divided by
                                // 86,400,000 shows "Starts in 3 days".
                                timeString = TextUtils.concat(
                                    "Starts in ",
                                    (timeDiff / TimeUnit.DAYS.toMillis(1)).toString(),
                                    " days"
                                )
                            }
                            tvStatus.text = timeString
                            tvStatus.setTextColor(Color.WHITE)
                            tvStatus.visibility = View.VISIBLE
                            // White text on a black tint marks a countdown, which sets it apart
                            // from the live-session badge below.
                            ImageUtils.setBGCompactTintDrawable(
                                tvStatus,
                                R.drawable.left_round_rectangle,
                                Color.BLACK
                            )
                        }
                    } else {
                        // This badge is shown whenever an unfinished session exists and the viewer
                        // is not registered, whatever the time until it starts.
                        tvStatus.setTextColor(Color.BLACK)
                        tvStatus.setText(R.string.live_session)
                        ImageUtils.setBGCompactTintDrawable(
                            tvStatus,
                            R.drawable.left_round_rectangle,
                            ContextCompat.getColor(tvStatus.context, R.color.color_f5ba35)
                        )
                        tvStatus.visibility = View.VISIBLE
                    }
                }
            }
        }

        /**
         * Must run before bindOnlineStatus on each bind, because that function only ever makes
         * these views visible.
         */
        fun hideActions(
            watchSession: MaterialButton,
            tvStatus: SnapTextView,
            tvStartDate: SnapTextView
        ) {
            watchSession.visibility = View.GONE
            tvStatus.visibility = View.GONE
            tvStartDate.visibility = View.GONE
        }
    }

    /**
     * Runs when the adapter is constructed, so userInfo is set before any bind.
     */
    init {
        userInfo =
            UserInfo.getInstance(context)
    }
}

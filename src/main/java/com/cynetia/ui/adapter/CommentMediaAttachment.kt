/*
 * Binds a list of CommentMedia items to thumbnail rows in a RecyclerView and reports taps back
 * through OnItemClickListener. Each bind picks the thumbnail by media type: Glide loads images and
 * videos, file types get an icon from FileUtils, and any other type shows a headphone icon. Taps
 * on the row or on its delete icon send the holder's current position and a delete flag to the
 * listener, but only while isEnabled is true. With isCommentAdapter set, rows are made smaller and
 * the delete icon is hidden.
 */
package com.cynetia.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.cynetia.GlideApp
import com.cynetia.R
import com.cynetia.constants.MediaType
import com.cynetia.models.CommentMedia
import com.cynetia.utils.FileUtils

/**
 * The list is read by position on every bind and count query, so callers that change mAttachments
 * must notify the adapter for positions to stay in step.
 */
class CommentMediaAttachment(private val mAttachments: ArrayList<CommentMedia>, private val onItemClickListener: OnItemClickListener, protected val isCommentAdapter: Boolean = false) : RecyclerView.Adapter<CommentMediaAttachment.AttachmentHolder>() {

    /**
     * Holders are built only in onCreateViewHolder, so the comment-mode sizing below runs once per
     * holder and carries over to every later bind of that holder.
     */
    class AttachmentHolder(itemView: View, isCommentAdapter: Boolean) : RecyclerView.ViewHolder(itemView)
    {
        init
        {
            // In comment mode the row becomes a square of the size_35 dimension and the thumbnail
            // loses its margins, so the image fills the smaller cell.
            if(isCommentAdapter)
            {
                val size = itemView.getResources().getDimensionPixelSize(R.dimen.size_35);
                itemView.getLayoutParams().height = size;
                itemView.getLayoutParams().width = size;
                var view:ImageView = itemView.findViewById<ImageView>(R.id.ivThumb);
                (view.layoutParams as FrameLayout.LayoutParams).setMargins(0,0,0,0);
            }
        }

    }

    /**
     * Checked inside both click listeners at tap time, so toggling it takes effect at once without
     * rebinding; while false, taps do nothing.
     */
    @JvmField var isEnabled = true
    fun setEnabled(enabled: Boolean) { isEnabled = enabled }
    override fun getItemCount(): Int {
        return mAttachments.size
    }

    override fun onBindViewHolder(holder: AttachmentHolder, position: Int) {
        val attachment = mAttachments.get(position)
        val itemView = holder.itemView
        // Holders are recycled, so the play icon is hidden first and only the VIDEO branch shows
        // it again.
        itemView.findViewById<ImageView>(R.id.ivPlayIcon).visibility = View.GONE;
        when (attachment.type) {
            MediaType.IMAGE -> {
                itemView.findViewById<ImageView>(R.id.ivThumb).setBackgroundColor(ContextCompat.getColor(itemView.context,R.color.normallightgray));
                var imagePath: String? = null;
                // The thumbnail is used only when it is non-null and longer than four characters;
                // otherwise the full path is loaded, for example a null or empty thumb falls back
                // to path.
                if(attachment.thumb!=null && attachment.thumb.length >4) {
                    imagePath = attachment.thumb;
                }
                else
                {
                    imagePath = attachment.path;
                }

                // The application context is used, so the load is not tied to the activity's
                // lifecycle.
                GlideApp.with(itemView.context.applicationContext)
                        .load(imagePath)
                        .centerCrop()
                        .override(itemView.findViewById<ImageView>(R.id.ivThumb).width, itemView.findViewById<ImageView>(R.id.ivThumb).height)
                        .into(itemView.findViewById<ImageView>(R.id.ivThumb));
            }
            MediaType.VIDEO -> {
                itemView.findViewById<ImageView>(R.id.ivPlayIcon).visibility = View.VISIBLE;
                itemView.findViewById<ImageView>(R.id.ivThumb).setBackgroundColor(ContextCompat.getColor(itemView.context,R.color.normallightgray));
                var imagePath: String? = null;
                if(attachment.thumb!=null && attachment.thumb.length >4) {
                    imagePath = attachment.thumb;
                }
                else
                {
                    imagePath = attachment.path;
                }

                GlideApp.with(itemView.context.applicationContext)
                        .load(imagePath)
                        .centerCrop()
                        .override(itemView.findViewById<ImageView>(R.id.ivThumb).width, itemView.findViewById<ImageView>(R.id.ivThumb).height)
                        .into(itemView.findViewById<ImageView>(R.id.ivThumb));
            }
            // Files show a static icon chosen by FileUtils from the extension of the path.
            MediaType.FILE -> {
                var imageView = itemView.findViewById<ImageView>(R.id.ivThumb)
                // Clearing any pending Glide request stops an earlier image load on this recycled
                // holder from replacing the icon set below.
                GlideApp.with(itemView.context.applicationContext).clear(imageView)
                imageView.scaleType = ImageView.ScaleType.FIT_XY
                val suffix = FileUtils.getExtension(attachment.path);
                FileUtils.setFileIcon(suffix,itemView.findViewById(R.id.ivThumb));
            }
            //audio and any other type
            else -> {
                var imageView = itemView.findViewById<ImageView>(R.id.ivThumb)
                GlideApp.with(itemView.context.applicationContext).clear(imageView)
                imageView.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.coordinatorheader))
                imageView.scaleType = ImageView.ScaleType.CENTER
                imageView.setImageResource(R.drawable.ic_headphone);
            }
        }

        // Every holder from this adapter shares the same flag, so the delete icon stays hidden for
        // all rows in comment mode.
        if(isCommentAdapter)
        {
            var view = itemView.findViewById<ImageView>(R.id.ivDelete)
            view.visibility = View.GONE;
        }


        itemView.findViewById<ImageView>(R.id.ivDelete).setOnClickListener {

            if(isEnabled)
            {
                // Turning clickability off for 150 ms drops quick repeat taps, so the listener is
                // not called twice for one tap.
                it.isClickable = false;
                it.postDelayed(Runnable {
                    run { it.isClickable = true }

                }, 150);

                // The position passed is the holder's current adapter position at tap time.
                val pos = holder.adapterPosition
                // NO_POSITION is returned when the holder has been removed or its position is
                // pending, so such taps are ignored.
                if (pos != RecyclerView.NO_POSITION) onItemClickListener.onClick(pos, true);
            }

        };

        itemView.setOnClickListener {

            if(isEnabled)
            {
                it.isClickable = false;
                it.postDelayed(Runnable {
                    run { it.isClickable = true }

                }, 150);

                val pos = holder.adapterPosition
                // Row taps report isDelete false, which lets the listener tell them apart from
                // delete taps on the same index.
                if (pos != RecyclerView.NO_POSITION) onItemClickListener.onClick(pos, false);
            }
        };
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachmentHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.mcomment_media_item_row, parent, false);
        return AttachmentHolder(itemView, isCommentAdapter);
    }


    interface OnItemClickListener {
        /**
         * index is the adapter position; isDelete is true for the delete icon and false for the
         * row itself.
         */
        fun onClick(index: Int, isDelete: Boolean);
    };
}

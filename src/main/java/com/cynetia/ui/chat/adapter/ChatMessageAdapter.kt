package com.cynetia.ui.chat.adapter

import android.content.Context
import android.text.format.DateFormat
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.connectycube.chat.ConnectycubeChatService
import com.connectycube.chat.listeners.MessageStatusListener
import com.connectycube.chat.model.ConnectycubeAttachment
import com.connectycube.chat.model.ConnectycubeChatDialog
import com.connectycube.chat.model.ConnectycubeChatMessage
import com.connectycube.users.model.ConnectycubeUser
import com.cynetia.R
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import java.util.Calendar
import java.util.Date

/**
 * The messages of one conversation (ChatFragment), newest first for a reversed list: the user's own
 * messages on one side with their sent / delivered / read mark, the others' messages on the other
 * side with the sender's name. Attachments show as a picture and report taps. Binding another user's
 * unread message reports it read. Each day gets a sticky header (StickyRecyclerHeadersDecoration).
 */
class ChatMessageAdapter(
    private val context: Context,
    private var messages: List<ConnectycubeChatMessage>,
    private val chatDialog: ConnectycubeChatDialog,
    private val attachmentClickListener: (ConnectycubeAttachment, View) -> Unit,
    private val markAsReadListener: (ConnectycubeChatMessage) -> Unit
) : RecyclerView.Adapter<ChatMessageAdapter.MessageViewHolder>(),
    StickyRecyclerHeadersAdapter<ChatMessageAdapter.HeaderViewHolder> {

    companion object {
        private const val TYPE_OUTGOING = 1
        private const val TYPE_INCOMING = 2
    }

    private var occupants: Map<Int, ConnectycubeUser?> = emptyMap()

    /** Read and delivered marks of the other occupants update the user's own messages. */
    private val statusListener = object : MessageStatusListener {
        override fun processMessageDelivered(messageId: String?, dialogId: String?, userId: Int?) {
            mark(messageId, userId, false)
        }

        override fun processMessageRead(messageId: String?, dialogId: String?, userId: Int?) {
            mark(messageId, userId, true)
        }
    }

    private val currentUserId: Int
        get() = ConnectycubeChatService.getInstance().user?.id ?: 0

    fun updateData(list: List<ConnectycubeChatMessage>) {
        messages = list
        notifyDataSetChanged()
    }

    fun setOccupants(occupants: Map<Int, ConnectycubeUser?>) {
        this.occupants = occupants
        notifyDataSetChanged()
    }

    /** True when the message at position and the one below it (position - 1) were sent on different days. */
    fun isHeaderView(position: Int): Boolean =
        position in 1 until itemCount && getHeaderId(position) != getHeaderId(position - 1)

    override fun getItemCount(): Int = messages.size

    override fun getItemViewType(position: Int): Int =
        if (messages[position].senderId == currentUserId) TYPE_OUTGOING else TYPE_INCOMING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val layout = if (viewType == TYPE_OUTGOING) R.layout.chat_message_adapter_outgoing
        else R.layout.chat_message_adapter_incoming
        return MessageViewHolder(LayoutInflater.from(context).inflate(layout, parent, false))
    }

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        val message = messages[position]
        val attachment = message.attachments?.firstOrNull()
        holder.body.text = message.body
        holder.time.text = DateFormat.getTimeFormat(context).format(Date(message.dateSent * 1000))
        if (attachment == null) {
            holder.attachment.visibility = View.GONE
            holder.attachment.setOnClickListener(null)
        } else {
            holder.attachment.visibility = View.VISIBLE
            if (attachment.type == "image") {
                Glide.with(context).load(attachment.url).placeholder(R.color.chat_attachment_placeholder)
                    .into(holder.attachment)
            } else {
                Glide.with(context).clear(holder.attachment)
                holder.attachment.setImageResource(R.color.chat_attachment_placeholder)
            }
            holder.attachment.setOnClickListener { attachmentClickListener(attachment, it) }
        }
        if (getItemViewType(position) == TYPE_OUTGOING) {
            val others = chatDialog.occupants.filter { it != currentUserId }
            holder.sender?.visibility = View.GONE
            holder.status?.setText(
                when {
                    others.isNotEmpty() && message.readIds.containsAll(others) -> R.string.chat_message_read
                    others.isNotEmpty() && message.deliveredIds.containsAll(others) -> R.string.chat_message_delivered
                    else -> R.string.chat_message_sent
                }
            )
        } else {
            holder.sender?.text = occupants[message.senderId]?.fullName ?: message.getProperty("name")
            if (!message.readIds.contains(currentUserId)) markAsReadListener(message)
        }
    }

    override fun getHeaderId(position: Int): Long {
        val day = Calendar.getInstance()
        day.timeInMillis = messages[position].dateSent * 1000
        return day.get(Calendar.YEAR) * 1000L + day.get(Calendar.DAY_OF_YEAR)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderViewHolder =
        HeaderViewHolder(LayoutInflater.from(context).inflate(R.layout.chat_message_adapter_header, parent, false))

    override fun onBindHeaderViewHolder(holder: HeaderViewHolder, position: Int) {
        val millis = messages[position].dateSent * 1000
        holder.date.text = if (DateUtils.isToday(millis)) context.getString(R.string.chat_today)
        else DateFormat.getMediumDateFormat(context).format(Date(millis))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        chatDialog.addMessageStatusListener(statusListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        chatDialog.removeMessageStatusListener(statusListener)
    }

    private fun mark(messageId: String?, userId: Int?, read: Boolean) {
        val index = messages.indexOfFirst { it.id == messageId }
        if (index < 0 || userId == null) return
        val message = messages[index]
        if (read && !message.readIds.contains(userId)) message.readIds.add(userId)
        if (!message.deliveredIds.contains(userId)) message.deliveredIds.add(userId)
        notifyItemChanged(index)
    }

    class MessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val sender: TextView? = view.findViewById(R.id.chat_message_sender)
        val body: TextView = view.findViewById(R.id.chat_message_body)
        val attachment: ImageView = view.findViewById(R.id.chat_message_attachment)
        val time: TextView = view.findViewById(R.id.chat_message_time)
        val status: TextView? = view.findViewById(R.id.chat_message_status)
    }

    class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val date: TextView = view.findViewById(R.id.chat_message_header_date)
    }
}

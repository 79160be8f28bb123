package com.cynetia.ui.chat.adapter

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.connectycube.chat.model.ConnectycubeChatDialog
import com.cynetia.R

/**
 * The chat list (ChatDialogFragment): one row a dialog with its picture, name, last message, time and
 * unread count. A tap selects the dialog; a long press offers to delete it
 * (ChatDialogAdapterKt.MENU_ITEM_DELETE).
 */
class ChatDialogAdapter(private val context: Context) :
    RecyclerView.Adapter<ChatDialogAdapter.DialogViewHolder>() {

    interface ChatDialogAdapterCallback {
        fun onChatDialogSelected(chatDialog: ConnectycubeChatDialog)
        fun onChatDialogDelete(chatDialog: ConnectycubeChatDialog)
        fun onChatDialogsListUpdated(currentList: List<ConnectycubeChatDialog>)
    }

    private val dialogs = ArrayList<ConnectycubeChatDialog>()
    private var callback: ChatDialogAdapterCallback? = null

    fun setCallback(callback: ChatDialogAdapterCallback) {
        this.callback = callback
    }

    /** Shows the list (none when null) at once. */
    fun submitList(list: List<ConnectycubeChatDialog>?) {
        dialogs.clear()
        if (list != null) dialogs.addAll(list)
        notifyDataSetChanged()
        callback?.onChatDialogsListUpdated(dialogs)
    }

    override fun getItemCount(): Int = dialogs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DialogViewHolder =
        DialogViewHolder(LayoutInflater.from(context).inflate(R.layout.chat_dialog_adapter_item, parent, false))

    override fun onBindViewHolder(holder: DialogViewHolder, position: Int) {
        val dialog = dialogs[position]
        holder.name.text = dialog.name
        holder.lastMessage.text = dialog.lastMessage
        holder.time.text = if (dialog.lastMessageDateSent > 0)
            DateUtils.getRelativeTimeSpanString(dialog.lastMessageDateSent * 1000) else ""
        val unread = dialog.unreadMessageCount ?: 0
        holder.unreadCount.text = unread.toString()
        holder.unreadCount.visibility = if (unread > 0) View.VISIBLE else View.GONE
        Glide.with(context).load(dialog.photo)
            .apply(RequestOptions.circleCropTransform().placeholder(R.color.chat_avatar_placeholder))
            .into(holder.avatar)
        holder.itemView.setOnClickListener { callback?.onChatDialogSelected(dialog) }
        holder.itemView.setOnCreateContextMenuListener { menu, _, _ ->
            menu.add(0, ChatDialogAdapterKt.MENU_ITEM_DELETE, 0, R.string.chat_dialog_delete)
                .setOnMenuItemClickListener {
                    callback?.onChatDialogDelete(dialog)
                    true
                }
        }
    }

    class DialogViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val avatar: ImageView = view.findViewById(R.id.chat_dialog_avatar)
        val name: TextView = view.findViewById(R.id.chat_dialog_name)
        val lastMessage: TextView = view.findViewById(R.id.chat_dialog_last_message)
        val time: TextView = view.findViewById(R.id.chat_dialog_time)
        val unreadCount: TextView = view.findViewById(R.id.chat_dialog_unread_count)
    }
}

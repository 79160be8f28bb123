/*
 * Runs a chat screen: it waits for the chat service to be logged in, then observes a view model
 * that delivers the dialog, and after that binds the message list, history paging, typing notices
 * and the composer. Control starts in onActivityCreated, which calls subscribe either at once or
 * from a login callback. subscribe's observer then calls addObserverChat, which registers every
 * other observer. Messages live in messageList with the newest at index 0, shown by a reversed
 * RecyclerView so that index 0 sits at the bottom. The composer holds either typed text or a
 * single attachment; an attachment is uploaded first and sent as a message once the upload returns
 * its key.
 */
package com.cynetia.ui.chat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.connectycube.chat.ConnectycubeChatService
import com.connectycube.chat.listeners.ChatDialogTypingListener
import com.connectycube.chat.model.ConnectycubeAttachment
import com.connectycube.chat.model.ConnectycubeChatDialog
import com.connectycube.chat.model.ConnectycubeChatMessage
import com.connectycube.core.EntityCallback
import com.connectycube.core.exception.ResponseException
import com.connectycube.users.model.ConnectycubeUser
import com.cynetia.R
import com.cynetia.constants.MediaType
import com.cynetia.customviews.SnapTextView
import com.cynetia.databinding.ChatFragmentConnectqBinding
import com.cynetia.font.CustomTypeFace
import com.cynetia.font.Sizes
import com.cynetia.galleryutils.FilePickerActivity
import com.cynetia.galleryutils.GalleryActivity
import com.cynetia.models.CommentMedia
import com.cynetia.networkoperations.ApiRequest
import com.cynetia.networkoperations.Connectivity
import com.cynetia.player.AudioPlayer
import com.cynetia.player.PlayerActivity
import com.cynetia.preferences.UserInfo
import com.cynetia.recyclerviewutils.EndlessRecyclerViewScrollListener
import com.cynetia.scanlibrary.ScanActivity
import com.cynetia.ui.BaseActivity
import com.cynetia.ui.adapter.CommentMediaAttachment
import com.cynetia.ui.chat.adapter.ChatMessageAdapter
import com.cynetia.ui.chat.connectycube.ConnectyCubeService
import com.cynetia.ui.chat.model.ParticipantModel
import com.cynetia.ui.chat.request.ChatHistoryRequest
import com.cynetia.ui.chat.request.ChatJoinRequest
import com.cynetia.ui.chat.request.SendMessageModel
import com.cynetia.ui.dialog.ShowDialog
import com.cynetia.ui.dialog.ShowImageVideo
import com.cynetia.utils.CustomTypefaceSpan
import com.cynetia.utils.ImageUtils
import com.cynetia.utils.MediaFileInfo
import com.cynetia.utils.SnapLog
import com.cynetia.utils.SuspendKeyPad

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration

/**
 * Holds the state of the chat screen and implements View.OnClickListener, so onClick sorts the
 * send, attachment, gallery and back buttons by view id.
 */
class ChatFragment : Fragment(), View.OnClickListener {
    private lateinit var binding: ChatFragmentConnectqBinding
    /**
     * Participants passed in through setUserId. addObserverChat and isFromParticipantList read
     * this with !!, so it must be set before the dialog is delivered.
     */
    private var list: ArrayList<ParticipantModel>? = null
    /**
     * Set by the initiate-chat observer in subscribe. The typing, send, paging and read-receipt
     * methods assert it is non-null, so they can only run after subscribe has stored it.
     */
    private var chatDialog: ConnectycubeChatDialog? = null
    /**
     * Created anew in bindChatDialog and shared with the adapter. Index 0 holds the newest
     * message, and older history is appended at the end.
     */
    private lateinit var messageList: ArrayList<ConnectycubeChatMessage>
    /**
     * Gates history paging: loadOldHistory only sends a request while this is false. It starts
     * true, and getChatHistory clears it and then sets it again for short batches.
     */
    private var isLoadMore = true
    /**
     * Method references handed to ChatMessageAdapter, so taps on attachments and read events from
     * the adapter come back into this fragment.
     */
    private val attachmentClickListener: (ConnectycubeAttachment, View) -> Unit = this::onMessageAttachmentClicked
    private val markAsReadListener: (ConnectycubeChatMessage) -> Unit = this::onMarkAsReadPerform
    private lateinit var mCommentMediaAdapter: CommentMediaAttachment
    /**
     * Attachments waiting to be sent. The onClick limit checks, the preview handler and
     * uploadMedia(0) all treat it as holding at most one item.
     */
    private val mAttachments = ArrayList<CommentMedia>()
    /**
     * Empty until setUserId or saveDialogID fills it. Incoming messages are shown only when their
     * dialog id matches this value, compared ignoring case.
     */
    private var dialogID = ""
    private var activity: Activity? = null
    var callServiceInterface: ConnectyCubeService.CallServiceInterface? = null
    private lateinit var chatAdapter: ChatMessageAdapter
    /**
     * Lazy because activity is only assigned in onAttach, so the first access must come after
     * attachment.
     */
    private val layoutManager by lazy { LinearLayoutManager(activity!!) }

    /**
     * Built on first access with a factory that takes the chat service singleton and the
     * application, so it too needs the fragment to be attached.
     */
    val viewmodel by lazy {
        ViewModelProvider(
            this,
            ChatViewModel.ChatViewModelFactory(
                ConnectycubeChatService.getInstance(),
                activity!!.application
            )
        ).get(
            ChatViewModel::class.java
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast requires the host to be an Activity, and the next line requires it to be a
        // ChatActivity; any other host throws ClassCastException.
        activity = context as Activity
        callServiceInterface = (activity as ChatActivity).callServiceInterface
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.chat_fragment_connectq, container, false
        )
        // Ties LiveData bindings in the layout to the view lifecycle, so they stop when the view
        // is destroyed even if the fragment lives on.
        binding.lifecycleOwner = this.viewLifecycleOwner
        // Keeps this fragment instance, with its fields, when the activity is recreated.
        retainInstance = true
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.sendButton.setOnClickListener(this)
        binding.icAttachment.setOnClickListener(this)
        binding.emptyView.visibility = View.GONE
        setMediaAdapter()
        // Send starts disabled. The text watcher or addMedia enables it once there is something to
        // send.
        binding.sendButton.isClickable = false
        activity?.run {
            // Names longer than 20 characters are cut to their first 17 plus "...", so a
            // 25-character name is shown as 20 characters. A missing "name" extra throws because
            // of the !! assertion.
            if (intent.getStringExtra("name")!!.length > 20)
                binding.headertext.text = intent.getStringExtra("name")!!.substring(0, 17) + "..."
            else
                binding.headertext.text = intent.getStringExtra("name")
        }

        binding.leftIcon.setOnClickListener(this)
        // Passes the current dialogID, which is still empty unless setUserId ran before the view
        // was created.
        viewmodel.subscribeChatDialog(dialogID)
        disableEnablePostingOptions()
        binding.ivGallery.setOnClickListener(this)
        setEmpty()
    }

    private fun disableEnablePostingOptions() {
        binding.footerShadow.visibility = View.VISIBLE
    }

    /**
     * Resets the composer after a send: it empties the attachment list, restores the attachment,
     * gallery and input controls to full opacity and clickability, re-enables posting, clears the
     * text and hides the attachment strip.
     */
    private fun clearAttachment() {
        mAttachments.clear()
        binding.icAttachment.alpha = 1.0f
        binding.icAttachment.isClickable = true
        binding.ivGallery.alpha = 1.0f
        binding.ivGallery.isClickable = true
        binding.editMessage.alpha = 1.0f
        mAttachments.clear()
        enabledPosting()
        binding.editMessage.setText("")
        binding.flAttachedment.visibility = View.GONE
        mCommentMediaAdapter.notifyDataSetChanged()
    }

    /**
     * Re-enables the message input and the posting controls.
     */
    private fun enabledPosting() {
        binding.editMessage.alpha = 1.0f
        binding.editMessage.isEnabled = true
        setCommentPostClickable(true, 1.0f)
        binding.flAttachedment.isClickable = true
        binding.flAttachedment.alpha = 1.0f
        mCommentMediaAdapter.setEnabled(true)
        binding.tvPosting.visibility = View.GONE
        binding.editMessage.isFocusableInTouchMode = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Teardown removes what holds on to this view: the keypad, the login start listener, the
        // typing listener and the text watcher.
        SuspendKeyPad.suspendKeyPad(getActivity())
        callServiceInterface?.setStartListener(null)
        unregisterChatManagers()
        binding.editMessage.removeTextChangedListener(textWatcher)
        // Observer teardown runs only while the chat service is logged in.
        if (ConnectycubeChatService.getInstance().isLoggedIn) {
            unsubscribeModels()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // When the service is not logged in, subscribe waits for onStarted. A failed start only
        // shows a toast and leaves the screen with no dialog bound.
        if (!ConnectycubeChatService.getInstance().isLoggedIn) {
            callServiceInterface?.login()
            callServiceInterface?.setStartListener(object :
                ConnectyCubeService.StartFailedListener {
                override fun onStartFailed() {
                    Toast.makeText(context, R.string.error, Toast.LENGTH_SHORT).show()
                }

                override fun onStarted() {
                    subscribe()
                }
            })
        } else {
            subscribe()
        }
    }

    /**
     * Only OK results from the camera, file and gallery requests go on; any other request code or
     * a cancelled result returns early.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        var result: String? = null
        when {
            requestCode == BaseActivity.ACTION_REQUEST_CAMERA && resultCode == Activity.RESULT_OK -> {
            }
            // The file and gallery paths overwrite the intent type with "docs" and "other" so that
            // addMedia picks its branch. The camera path keeps whatever type the returned intent
            // already carries.
            requestCode == BaseActivity.ACTION_REQUEST_FILE && resultCode == Activity.RESULT_OK -> {
                result = "docs"
            }
            requestCode == BaseActivity.ACTION_REQUEST_GALLERY && resultCode == Activity.RESULT_OK -> {
                result = "other"
            }
            else -> return
        }

        if (result != null) {
            data!!.type = result
        }
        // data is asserted non-null here, so an OK result that comes without an intent throws.
        addMedia(data!!)
    }

    /**
     * Shows the attachment strip when the list is not empty, then clears the text input, disables
     * it and dims it to 0.3. This keeps text from being typed while an attachment is pending.
     */
    fun notifyMediaAdapter() {
        if (mAttachments.size > 0) {
            if (binding.flAttachedment.visibility != View.VISIBLE)
                binding.flAttachedment.visibility = View.VISIBLE
            mCommentMediaAdapter.notifyDataSetChanged()
        }
        binding.editMessage.setText("")
        binding.editMessage.isEnabled = false
        binding.editMessage.alpha = 0.3f
    }

    /**
     * Turns a picker result into one CommentMedia, with the branch chosen by intent.type. "audio"
     * reads a path extra; "docs" and "other" take only the first MediaFileInfo of their list
     * extras; "image/jpeg" reads a scanned Uri; any other type is treated as a video Uri in
     * intent.data. Path and thumb get the same local path until the upload replaces them.
     */
    private fun addMedia(intent: Intent) {
        if (intent.type == "audio") {
            val mediaResponse = CommentMedia()
            val path = intent.extras?.getString("path")
            mediaResponse.path = path
            mediaResponse.thumb = path
            mediaResponse.type = MediaType.AUDIO
            mAttachments.add(mediaResponse)
        } else if (intent.type == "docs") {
            // A missing list extra throws at the !! assertion, and an empty list throws at index
            // 0. The same holds for the "other" branch.
            val mediaFiles: ArrayList<MediaFileInfo> =
                intent.getParcelableArrayListExtra<MediaFileInfo>(
                    "SELECTED_PHOTOS"
                )!!
            val mediaResponse = CommentMedia()
            mediaResponse.path = mediaFiles[0].path
            mediaResponse.thumb = mediaFiles[0].path
            mediaResponse.type = mediaFiles[0].media_type
            mAttachments.add(mediaResponse)
        } else if (intent.type == "other") {
            val mediaFiles: ArrayList<MediaFileInfo> =
                intent.getParcelableArrayListExtra<MediaFileInfo>(
                    "data"
                )!!
            val mediaResponse = CommentMedia()
            mediaResponse.path = mediaFiles[0].path
            mediaResponse.thumb = mediaFiles[0].path
            mediaResponse.type = mediaFiles[0].media_type
            mAttachments.add(mediaResponse)
        } else if (intent.type == "image/jpeg") {
            val bundle = intent.extras
            val filePath = bundle!!.getParcelable<Uri>("scannedResult")
            try {
                val mediaResponse = CommentMedia()
                mediaResponse.path = filePath?.path
                mediaResponse.type = MediaType.IMAGE
                mediaResponse.thumb = filePath?.path
                // The scanned image is also added to the device gallery. If anything in this block
                // throws, the media is not added and the send button and input are left as they
                // were.
                ImageUtils.addPicInGallery(getActivity(), filePath)
                mAttachments.add(mediaResponse)
            } catch (e: Exception) {
                e.printStackTrace()
                return
            }
        } else {
            // In the fallback branch, a missing intent.data throws here.
            val mediaUri = intent.data!!
            val mediaResponse = CommentMedia()
            mediaResponse.path = mediaUri.path
            mediaResponse.type = MediaType.VIDEO
            mediaResponse.thumb = mediaUri.path
            mAttachments.add(mediaResponse)
        }
        // Enables send, then notifyMediaAdapter disables text entry so that the attachment is the
        // only content.
        setCommentPostClickable(true, 1.0f)
        notifyMediaAdapter()
    }


    /**
     * A null id is stored as an empty string, which subscribe treats as meaning no dialog id is
     * known yet.
     */
    internal fun saveDialogID(chats: String?) {
        dialogID = chats ?: ""
    }

    /**
     * Must run after chatDialog is set. It binds the list, gives the adapter its occupants, starts
     * the view model's history and incoming-message streams, and registers the observers that feed
     * messageList.
     */
    fun addObserverChat() {
        bindChatDialog(chatDialog!!)
        // Occupants are keyed by cc_id, so when two participants share an id only the later one is
        // kept.
        val occupants = HashMap<Int, ConnectycubeUser?>()
        for (i in 0 until list!!.size) {
            val model = list!![i]
            val user = ConnectycubeUser()
            user.fullName = model.name
            user.avatar = model.imageName
            user.id = model.cc_id
            occupants[user.id] = user
        }
        updateChatAdapter(occupants)

        // The first history request carries only the dialog id; later pages add a dateSent cursor
        // in loadOldHistory.
        ChatHistoryRequest().apply {
            chatId = chatDialog!!.dialogId
            viewmodel.init(this)
        }

        getChatHistory()
        viewmodel.incomingMessages()
        getSendMessageData(chatDialog!!)
        getIncomingMessageData()
    }

    private fun getIncomingMessageData() {
        // Messages from other dialogs are ignored. A null emission is ignored too, because equals
        // on a non-null dialogID returns false for null. Matching messages go to index 0, the
        // bottom of the reversed list, and the view scrolls there.
        viewmodel.observeIncomingMessage().observe(viewLifecycleOwner,
            Observer {
                SnapLog.print(it?.dialogId)
                if (dialogID.equals(it?.dialogId, true)) {
                    messageList.add(0, it!!.cubeChatMessage)
                    chatAdapter!!.updateData(messageList)
                    scrollDown()

                    // showHideEmpty(true) hides the empty view, so it is passed true whenever the
                    // list has messages.
                    showHideEmpty(if (messageList.size == 0) false else true)
                }
            })
    }

    private fun getSendMessageData(dialog: ConnectycubeChatDialog) {
        viewmodel.sendMessageListener(dialog)
        // Each non-null value is a message this user sent. It updates the recipient's chat count,
        // triggers a notification with the current user's info and is inserted at index 0. A null
        // value shows an error dialog instead.
        viewmodel.observeSendMessageListener().observe(viewLifecycleOwner,
            Observer {
                if (it != null) {

                    viewmodel.updateChatCount(dialog.recipientId)
                    viewmodel.sendNotification(
                        dialog.recipientId,
                        UserInfo.getInstance(activity!!),
                        it
                    )

                    messageList.add(0, it)
                    chatAdapter!!.updateData(messageList)
                    scrollDown()
                    showHideEmpty(if (messageList.size == 0) false else true)
                } else {
                    ShowDialog(activity).disPlayDialog("message can not be sent", false, false)
                    SnapLog.print("message error===")
                }
            })

        // A separate boolean stream of send results. Only true hides the empty view; false and
        // null are only logged.
        viewmodel.observeSendMessage().observe(viewLifecycleOwner,
            Observer {
                if (it != null && it) {
                    SnapLog.print("message sent")
                    showHideEmpty(true)
                } else {
                    SnapLog.print("message error===")
                }
            })
    }

    private fun getChatHistory() {
        // Updates the recipient's chat count before history arrives; this is skipped while
        // chatDialog is null.
        chatDialog?.let { viewmodel.updateChatCount(it.recipientId) }

        viewmodel.observeChatHistory().observe(viewLifecycleOwner, Observer {
            if (it != null) {
                // If isLoadMore is true when a batch arrives, it is cleared and the view does not
                // scroll; if it is already false, the view scrolls to the newest message.
                if (isLoadMore) {
                    isLoadMore = false
                } else {
                    scrollDown()
                }
                // A batch under 20 messages sets isLoadMore, which stops loadOldHistory from
                // requesting more. For example, a batch of 12 ends paging, while a full batch of
                // 20 leaves the flag as the step above set it.
                if (it.size < 20) {
                    isLoadMore = true
                }

                // Batches are appended after what is already loaded, so older messages appear
                // further up the reversed list.
                messageList.addAll(it)
                SnapLog.print("size chat history====" + it.size)
                chatAdapter!!.updateData(messageList)
                binding.loading.visibility = View.GONE
                binding.progress.visibility = View.GONE
                showHideEmpty(if (messageList.size == 0) false else true)
            }
        })
    }

    /**
     * Scans the participant list in order. It returns false for an empty list and throws if
     * setUserId was never called.
     */
    private fun isFromParticipantList(userId: Int): Boolean {
        for (e in list!!) {
            if (e.cc_id == userId) return true
        }
        return false
    }

    /**
     * Each call creates a new messageList and adapter and adds one more item decoration and scroll
     * listener to the RecyclerView.
     */
    private fun bindChatDialog(dialog: ConnectycubeChatDialog) {
        messageList = java.util.ArrayList()
        chatAdapter = ChatMessageAdapter(
            activity!!,
            messageList,
            dialog,
            attachmentClickListener, markAsReadListener
        )
        layoutManager.stackFromEnd = false
        // reverseLayout puts adapter position 0 at the bottom, so the newest message sits next to
        // the composer and older ones run upward.
        layoutManager.reverseLayout = true
        binding.messagesRecycleview.layoutManager = layoutManager
        binding.messagesRecycleview.adapter = chatAdapter

        val spaceHeight = resources.getDimension(R.dimen.size_5).toInt()
        binding.messagesRecycleview.addItemDecoration(MarginItemDecoration(spaceHeight))

        // Inserts at position 0 are new messages; they scroll the list only when the view model's
        // getScroll returns true.
        chatAdapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (positionStart == 0 && viewmodel.getScroll()) {
                    scrollDown()
                }
            }
        })

        // Reaching the end of the loaded items, which is the top in this reversed layout, calls
        // loadOldHistory; that method decides whether a request is sent.
        binding.messagesRecycleview.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int) {
                loadOldHistory()
            }
        })

        // Attaches the text watcher and the typing listener only now, after chatDialog is known,
        // because both send through chatDialog!!.
        initManagers()
    }

    val textWatcher = object : TextWatcher {
        // Runs after every edit, so each keystroke sends a typing notice from onTextChanged and
        // then a stop-typing notice from here.
        override fun afterTextChanged(s: Editable?) {
            sendStopTypeEvent()
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // This watcher only enables send, when there is text or an attachment; disabling
            // happens in removeCommentAttachment and disablePosting.
            if (binding.editMessage.length() > 0 || mAttachments.size > 0) {
                setCommentPostClickable(true, 1.0f)
            }
            sendTypeEvent()
        }
    }

    val typingListerner = object : ChatDialogTypingListener {
        // Called by the dialog when another user starts typing; it builds a label from
        // R.string.typing with a leading space, at 0.8 relative size and in the regular typeface.
        override fun processUserIsTyping(roomName: String?, senderID: Int?) {
            val spannableString = SpannableString(" " + getString(R.string.typing))
            spannableString.setSpan(
                RelativeSizeSpan(0.8f), 0, spannableString.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                CustomTypefaceSpan(
                    "normal",
                    CustomTypeFace.SourceSansPro_Regular
                ), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            )
        }

        override fun processUserStopTyping(roomName: String?, senderID: Int?) {
            binding.headertext.postDelayed(
                {
                }, 500
            )
        }
    }

    fun sendTypeEvent() {
        // Sends through chatDialog!!, so it is only reached after initManagers; errors are only
        // logged.
        chatDialog!!.sendIsTypingNotification(object : EntityCallback<Void> {
            override fun onSuccess(result: Void?, bundle: Bundle?) {

            }

            override fun onError(e: ResponseException?) {
                SnapLog.print(e.toString())

            }
        })
    }

    fun sendStopTypeEvent() {
        chatDialog!!.sendStopTypingNotification(object : EntityCallback<Void> {
            override fun onSuccess(result: Void?, bundle: Bundle?) {
            }

            override fun onError(e: ResponseException?) {
                SnapLog.print(e.toString())
            }
        })
    }

    private fun initManagers() {
        binding.editMessage.addTextChangedListener(textWatcher)
        chatDialog!!.addIsTypingListener(typingListerner)
    }

    /**
     * Keeps the sticky-header drawing of its parent class and adds a top offset only to the item
     * at adapter position 0. When chatAdapter.isHeaderView(1) is true the offset is four times
     * spaceHeight, so a spaceHeight of 5 px gives 20 px instead of 5 px.
     */
    inner class MarginItemDecoration(private val spaceHeight: Int) :
        StickyRecyclerHeadersDecoration(chatAdapter) {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            when {
                parent.getChildAdapterPosition(view) == 0 && chatAdapter.isHeaderView(1) -> {
                    outRect.top = 4 * spaceHeight
                }
                parent.getChildAdapterPosition(view) == 0 -> {
                    outRect.top = spaceHeight
                }
            }
        }
    }

    /**
     * Requests messages older than the last item in messageList, which is the oldest loaded, using
     * its dateSent as the cursor. Nothing is sent while the list is empty or isLoadMore is true.
     * The loading indicator shown here is hidden again by getChatHistory.
     */
    private fun loadOldHistory() {
        SnapLog.print("loadMore=========")
        if (messageList.size != 0 && !isLoadMore) {
            val dateSent: Long = messageList[messageList.size - 1].dateSent
            ChatHistoryRequest().apply {
                chatId = chatDialog!!.dialogId
                this.dateSent = dateSent
                isLoadMore = true
                viewmodel.loadMoreRequest(this)
            }
            binding.loading.visibility = View.VISIBLE
        }
    }

    private fun onMarkAsReadPerform(message: ConnectycubeChatMessage) {
        // Sends a read receipt for a message the adapter reports. Failures are only logged and the
        // message stays in the list as it is.
        chatDialog!!.readMessage(message, object : EntityCallback<Void?> {
            override fun onSuccess(result: Void?, bundle: Bundle?) {}

            override fun onError(ex: ResponseException?) {
                SnapLog.print("readMessage ex= $ex")
            }

        })
    }

    private fun onMessageAttachmentClicked(attachment: ConnectycubeAttachment, view: View) {
        SnapLog.print("message attachment= $attachment")
        startAttachmentPreview(attachment, view)
    }

    private fun startAttachmentPreview(attachment: ConnectycubeAttachment, view: View) {}
    private fun unregisterChatManagers() {
        // Uses a safe call because the view can be destroyed before any dialog was bound.
        chatDialog?.removeIsTypingListener(typingListerner)
    }

    private fun unsubscribeModels() {
        viewmodel.observeInitiateChat().removeObservers(this)
        viewmodel.observeIncomingMessage().removeObservers(this)
        viewmodel.observeChatHistory().removeObservers(this)
        viewmodel.observeSendMessageListener().removeObservers(this)
        viewmodel.observeSendMessage().removeObservers(this)
    }

    private fun updateChatAdapter(occupants: Map<Int, ConnectycubeUser?>) {
        chatAdapter!!.setOccupants(occupants)
    }

    /**
     * Sets opacity and clickability together; callers use 1.0 for enabled and 0.3 for disabled.
     */
    private fun setCommentPostClickable(clickable: Boolean, alpha: Float) {
        binding.sendButton.alpha = alpha
        binding.sendButton.isClickable = clickable
    }

    private fun sendMessageTextMessage() {
        // Blank or whitespace-only text is not sent, but text that passes this check is sent
        // untrimmed.
        if (binding.editMessage.text.toString().trim().isEmpty()) {
            return
        }

        // Nothing is sent while the chat service is logged out; the typed text stays in the input.
        if (!ConnectycubeChatService.getInstance().isLoggedIn) {
            Toast.makeText(activity, R.string.chat_connection_problem, Toast.LENGTH_LONG).show()
            return
        }

        // The message is saved to history and carries the sender's name and avatar thumbnail as
        // custom properties. It is not added to messageList here; that happens when
        // observeSendMessageListener echoes it back.
        SendMessageModel().apply {
            body = binding.editMessage.text.toString()
            cubeChatDialog = chatDialog

            val chatMessage = ConnectycubeChatMessage()
            chatMessage.body = body
            chatMessage.saveToHistory = true
            chatMessage.setProperty("name", UserInfo.getInstance(activity!!).userName)
            chatMessage.setProperty("avatar", UserInfo.getInstance(activity!!).profilePicThumb)

            cubeChatMessage = chatMessage

            viewmodel.sendMessage(this)
        }

        // The composer is cleared as soon as the message is handed to the view model, before any
        // send result arrives.
        clearAttachment()
        binding.editMessage.setText("")
    }

    /**
     * Sends one attachment whose url is post.path, which uploadMedia has already replaced with the
     * upload key. Width, height and duration go out as 0, and the body is the localized attachment
     * label.
     */
    private fun sendAttachmentMessage(post: CommentMedia) {
        if (!ConnectycubeChatService.getInstance().isLoggedIn) {
            Toast.makeText(activity, R.string.chat_connection_problem, Toast.LENGTH_LONG).show()
            return
        }
        SendMessageModel().apply {
            cubeChatDialog = chatDialog

            val attachmentType =
                when (post.type) {
                    MediaType.IMAGE -> {
                        "image"
                    }
                    MediaType.VIDEO -> {
                        "video"
                    }
                    MediaType.FILE -> {
                        "file"
                    }
                    else -> {
                        "audio"
                    }
                }

            val attachment = ConnectycubeAttachment(attachmentType)
            attachment.contentType = attachmentType
            attachment.url = post.path
            attachment.duration = 0
            attachment.width = 0
            attachment.height = 0
            val chatMessage = ConnectycubeChatMessage()
            chatMessage.body = getString(R.string.attachment)
            chatMessage.saveToHistory = true
            chatMessage.setProperty("name", UserInfo.getInstance(activity!!).userName)
            chatMessage.setProperty("avatar", UserInfo.getInstance(activity!!).profilePicThumb)
            val attachments: MutableList<ConnectycubeAttachment> = mutableListOf()
            attachments.add(attachment)
            chatMessage.attachments = attachments
            cubeChatMessage = chatMessage
            binding.tvPosting.visibility = View.GONE
            viewmodel.sendMessage(this)
        }
        clearAttachment()
        binding.editMessage.setText("")
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.ic_attachment -> {
                // The attachment and gallery buttons both refuse a second item, which keeps
                // mAttachments at one entry.
                if (mAttachments?.size == 1) {
                    ShowDialog(getActivity()).disPlayDialog(
                        R.string.cant_add_more_than_1_attachment, false, false
                    )
                    return
                }
                // Disables the button for 150 ms so that rapid repeat taps are ignored.
                view.isClickable = false
                view.postDelayed(object : Runnable {
                    override fun run() {
                        view.isClickable = true
                    }
                }, 150L)

                val baseActivity: BaseActivity = activity as BaseActivity
                // When the check returns true the camera opens at once; otherwise the listener
                // opens it later, if it is called with true.
                if (baseActivity.checkCameraPermissions(object : BaseActivity.PermissionListener {
                        override fun result(status: Boolean) {
                            if (status) {
                                requestCamera()
                            }
                        }
                    })) {
                    requestCamera()
                }
            }

            binding.ivGallery.id -> {
                if (mAttachments?.size == 1) {
                    ShowDialog(getActivity()).disPlayDialog(
                        R.string.cant_add_more_than_1_attachment, false, false
                    )
                    return
                }
                view.isClickable = false
                view.postDelayed(object : Runnable {
                    override fun run() {
                        view.isClickable = true
                    }
                }, 150L)

                val baseActivity: BaseActivity = activity as BaseActivity
                // The gallery goes through the same camera permission check before it opens.
                if (baseActivity.checkCameraPermissions(object : BaseActivity.PermissionListener {
                        override fun result(status: Boolean) {
                            if (status) {
                                requestGallery()
                            }
                        }
                    })) {
                    requestGallery()
                }
            }

            R.id.sendButton -> {
                // With no network, a dialog is shown and nothing is sent. When an attachment is
                // pending it is sent instead of text.
                if (!Connectivity.isNetworkAvailable(getActivity())) {
                    ShowDialog(getActivity()).disPlayDialog(R.string.internet, false, false)
                    return
                }
                if (mAttachments!!.size > 0) {
                    // Only position 0 is uploaded, matching the limit of one attachment.
                    uploadMedia(0)
                } else sendMessageTextMessage()
            }
            R.id.left_icon -> {
                activity?.onBackPressed()
            }

        }
    }

    /**
     * Uploads the attachment at the given position and sends it once the upload is done.
     *
     * @param position
     */
    private fun uploadMedia(position: Int) {
        // Locks the composer and shows the progress label before the upload starts. The callback
        // then either sends the message or restores posting.
        disablePosting(true)
        val media: CommentMedia = mAttachments!!.get(position)
        ApiRequest.uploadThumb(getActivity()!!.baseContext,
            media, object : ApiRequest.AWSListener {
                override fun onResponse(type: Int, progress: String, key: String?) {
                    // Type 0 is a progress report given as a numeric string. For example, position
                    // 0, progress 40 and one attachment give (0+1)*40/1, which shows 40%.
                    if (type == 0) {
                        val prog: Int = progress.toInt()
                        // For positions after the first, a report of 0 is ignored.
                        if (position > 0 && prog == 0) {
                            return
                        }
                        if (mAttachments.size > 0) binding.tvPosting.text =
                            (activity!!.getString(R.string.uploading)
                                    + ((position + 1) * prog / mAttachments.size) + "%")
                    } else if (type == 1) {
                        media.thumb = progress
                        media.path = key
                        sendAttachmentMessage(media)
                    } else {
                        enabledPosting()
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                            || activity == null || activity!!.isDestroyed
                        ) {
                            if (activity!!.isFinishing) {
                                return
                            }
                        }
                        ShowDialog(activity).disPlayDialog(
                            R.string.upoading_failed,
                            false, false
                        )
                    }
                }
            })
    }

    private fun setEmpty() {
        // Sets up the empty-state view: a transparent background and a message-bubble icon padded
        // by sizes.getSize(200) on each side, over a circular background and tinted with the
        // divider colour. The header text is set but then hidden along with the detail and add-new
        // views, so only the icon is visible.
        binding.emptyView.setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<ImageView>(R.id.imageView)
            .setImageResource(R.drawable.ic_message_bubble)
        var displayMetrics = activity!!.resources.displayMetrics
        var sizes: Sizes = Sizes(displayMetrics)

        requireView().findViewById<ImageView>(R.id.imageView)
            .setPadding(
                sizes.getSize(200),
                sizes.getSize(200),
                sizes.getSize(200),
                sizes.getSize(200)
            )

        requireView().findViewById<ImageView>(R.id.imageView)
            .setBackground(ContextCompat.getDrawable(activity!!, R.drawable.alice_blue_circle))

        requireView().findViewById<ImageView>(R.id.imageView)
            .setColorFilter(ContextCompat.getColor(activity!!, R.color.dividerColor))
        requireView().findViewById<SnapTextView>(R.id.emptyheader)
            .setText(activity!!.getString(R.string.start_chat_by_saying_hi))
        requireView().findViewById<SnapTextView>(R.id.emptydetail).visibility = View.GONE
        requireView().findViewById<SnapTextView>(R.id.emptyheader).visibility = View.GONE
        requireView().findViewById<SnapTextView>(R.id.addNew).visibility = View.GONE
    }

    private fun requestGallery() {
        val intent = Intent(activity, GalleryActivity::class.java)
        // Resets the shared ATTACH_MEDIA_COUNT to 0 before the gallery opens.
        BaseActivity.ATTACH_MEDIA_COUNT = 0
        // MAX_LIMIT 1 keeps gallery picks within the one-attachment limit.
        intent.putExtra("MAX_LIMIT", 1)
        intent.putExtra("chating", true)
        // The result reaches onActivityResult, which types it "other", so addMedia reads the
        // "data" list extra.
        startActivityForResult(intent, BaseActivity.ACTION_REQUEST_GALLERY)
    }

    private fun requestCamera() {
        // Sets the shared ATTACH_MEDIA_COUNT to 9 before opening the scanner. Its result keeps its
        // own intent type, so addMedia chooses a branch from whatever type the scanner returns.
        BaseActivity.ATTACH_MEDIA_COUNT = 9
        val intent = Intent(activity, ScanActivity::class.java)
        intent.putExtra("duration", 60000L)
        intent.putExtra("classroom", true)
        intent.putExtra("chating", true)
        getActivity()!!.overridePendingTransition(R.anim.left_in, R.anim.left_out)
        intent.putExtra("selectContent", 4)
        startActivityForResult(intent, BaseActivity.ACTION_REQUEST_CAMERA)
    }

    private fun requestDocument() {
        // Its result is typed "docs" in onActivityResult, so addMedia reads the "SELECTED_PHOTOS"
        // list extra.
        BaseActivity.ATTACH_MEDIA_COUNT = 9
        val intent = Intent(activity, FilePickerActivity::class.java)
        intent.putExtra("chating", true)
        startActivityForResult(intent, BaseActivity.ACTION_REQUEST_FILE)
    }

    fun setMediaAdapter() {
        // Builds the horizontal attachment strip. A cancel tap removes that item; any other tap
        // previews the first attachment: audio in AudioPlayer, images in ShowImageVideo, and
        // everything else, documents included, in the video player.
        mCommentMediaAdapter =
            CommentMediaAttachment(
                mAttachments,
                object : CommentMediaAttachment.OnItemClickListener {
                    override fun onClick(position: Int, cancel: Boolean) {
                        if (cancel) {
                            removeCommentAttachment(position)
                        } else {
                            if (mAttachments!!.size == 1 && mAttachments!![0].type == MediaType.AUDIO) {
                                AudioPlayer(activity!!, mAttachments!![0].path).show()
                            } else if (mAttachments!!.size == 1 && mAttachments!![0].type == MediaType.IMAGE) {
                                var url = ArrayList<String>()
                                url.add(mAttachments!![0].path)
                                ShowImageVideo(getActivity()).Display(url, 0)
                            } else PlayerActivity.playVideo(
                                getActivity(),
                                mAttachments!![0].path,
                                "",
                                1,
                                null
                            )
                        }
                    }
                }, false
            )
        val manager = LinearLayoutManager(getActivity())
        manager.orientation = RecyclerView.HORIZONTAL
        binding.mAttachedmentView.layoutManager = manager
        binding.mAttachedmentView.adapter = mCommentMediaAdapter
    }

    /**
     * Remove comment attachment
     *
     * @param index
     */
    private fun removeCommentAttachment(index: Int) {
        mAttachments!!.removeAt(index)
        mCommentMediaAdapter!!.notifyDataSetChanged()
        // Once the last attachment is gone, send stays enabled only when the input holds non-blank
        // text; for example "  " disables it and "hi" keeps it. After that the input, attachment
        // and gallery controls are restored and the strip is hidden.
        if (mAttachments!!.size < 1) {
            if (binding.editMessage.length() != 0) {
                if (binding.editMessage.text.toString().trim().length == 0) {
                    setCommentPostClickable(false, 0.3f)
                }
            } else
                setCommentPostClickable(false, 0.3f)

            binding.icAttachment.isClickable = true
            binding.icAttachment.alpha = 1.0f
            binding.editMessage.alpha = 1.0f
            binding.editMessage.isEnabled = true
            binding.ivGallery.isClickable = true
            binding.ivGallery.alpha = 1.0f
            binding.flAttachedment.visibility = View.GONE
        }
    }

    /**
     * disablePosting
     *
     * @param upload
     */
    private fun disablePosting(upload: Boolean) {
        // Disables send, dims and disables the attachment strip and stops the input from taking
        // focus on touch. The tvPosting label appears only when upload is true. enabledPosting
        // reverses each of these steps.
        setCommentPostClickable(false, 0.3f)
        binding.flAttachedment.isClickable = false
        binding.flAttachedment.alpha = 0.3f
        mCommentMediaAdapter.setEnabled(false)
        if (upload) binding.tvPosting.visibility = View.VISIBLE
        binding.editMessage.isFocusableInTouchMode = false
    }

    private fun showHideEmpty(show: Boolean) {
        // true hides the empty view and false shows it, so callers pass whether there are
        // messages.
        binding.emptyView.visibility = if (show) View.GONE else View.VISIBLE
    }

    fun scrollDown() {
        // Does nothing on an empty list. Otherwise it scrolls to position 0, the newest message at
        // the bottom of the reversed list, posted with a 100 ms delay instead of running at once.
        if (messageList.size == 0) return
        binding.messagesRecycleview.postDelayed({
            binding.messagesRecycleview.scrollToPosition(0)
        }, 100)
    }

    /**
     * Must be called before subscribe delivers the dialog, since addObserverChat reads the
     * participants with !!. The dialog id set here is also passed to subscribeChatDialog in
     * onViewCreated and used to match incoming messages.
     */
    fun setUserId(participants: ArrayList<ParticipantModel>, dialogId: String) {
        list = participants
        dialogID = dialogId
    }

    fun subscribe() {
        viewmodel.observeInitiateChat().observe(this.viewLifecycleOwner, androidx.lifecycle.Observer {
            // A null emission throws at it!!. When there is no response error, the dialog is
            // stored, its id fills dialogID only if none was set, and it is initialised for chat
            // before addObserverChat sets up the rest.
            it!!.let {
                if (it.responseException == null) {
                    try {
                        chatDialog = it.createdDialog
                        if (dialogID == "")
                            chatDialog!!.dialogId.let { id -> saveDialogID(id) }
                        SnapLog.print("createChat Users====" + it.createdDialog.occupants.toString())
                        chatDialog!!.initForChat(ConnectycubeChatService.getInstance())
                        ChatJoinRequest().apply {
                            chatId = chatDialog
                        }

                        addObserverChat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(context, R.string.chat_connection_problem, Toast.LENGTH_SHORT)
                            .show()
                        activity?.onBackPressed()
                    }
                } else {
                    // A response error shows its message in a dialog and leaves the screen once
                    // that dialog is dismissed.
                    ShowDialog(activity).disPlayDialog(it.responseException.message, false, false)
                        .setOnDismissListener {
                            activity!!.onBackPressed()
                        }
                }
            }
        })
    }
}

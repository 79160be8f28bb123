/*
 * Shows the user's chat dialogs, fetched from the ConnectyCube REST service, and opens a chat
 * screen when one is tapped. When the view is created, the fragment builds the adapter and list.
 * If the chat service is already logged in, it fetches dialogs at once; otherwise it asks the host
 * activity's call service interface to log in and fetches once that reports a start.
 * Pull-to-refresh repeats the same fetch. The isDestroy flag, cleared in onViewCreated and set in
 * onDestroyView and onDetach, stops late async callbacks from touching a view that is gone.
 */
package com.cynetia.ui.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.connectycube.chat.ConnectycubeChatService
import com.connectycube.chat.ConnectycubeRestChatService
import com.connectycube.chat.model.ConnectycubeChatDialog
import com.connectycube.core.EntityCallback
import com.connectycube.core.exception.ResponseException
import com.connectycube.core.request.RequestGetBuilder
import com.cynetia.R
import com.cynetia.constants.UserRole
import com.cynetia.customviews.SnapSwipeRefreshLayout
import com.cynetia.customviews.SnapTextView
import com.cynetia.preferences.UserInfo
import com.cynetia.ui.BaseActivity
import com.cynetia.ui.chat.adapter.ChatDialogAdapter
import com.cynetia.ui.chat.connectycube.ConnectyCubeService
import com.cynetia.utils.SnapLog

    class ChatDialogFragment : Fragment(R.layout.fragment_chat_dialogs), ChatDialogAdapter.ChatDialogAdapterCallback, SwipeRefreshLayout.OnRefreshListener {

        /**
         * Copied from the host in onAttach. When it is null, the login and start listener calls in
         * onViewCreated are skipped through the safe calls, so no fetch starts until a manual
         * refresh.
         */
        var callServiceInterface: ConnectyCubeService.CallServiceInterface? = null
        lateinit var chatDialogAdapter: ChatDialogAdapter

        private var isDestroy = false

        /**
         * Requests at most 500 dialogs from offset 0, newest last message first, and shows the
         * refresh spinner until one of the callbacks below clears it.
         */
        private fun getDialogs() {
            if (isDestroy) return

            val mSwipeLayout = requireView().findViewById<SnapSwipeRefreshLayout>(R.id.mSwipeLayout)
            mSwipeLayout.isRefreshing = true

            val requestBuilder = RequestGetBuilder()
            requestBuilder.limit = 500
            requestBuilder.skip = 0
            // Only dialogs whose last_message field is not the empty string are requested.
            requestBuilder.ne("last_message", "")
            requestBuilder.sortDesc("last_message_date_sent")

            val chatDialogsEntityCallback = object : EntityCallback<ArrayList<ConnectycubeChatDialog>> {
                override fun onSuccess(chatDialogs: ArrayList<ConnectycubeChatDialog>?, args: Bundle) {
                    // The request is async, and requireView would throw if the view were destroyed
                    // before the answer arrived.
                    if (isDestroy) return

                    SnapLog.print("dialogs:${chatDialogs?.size}")
                    val mSwipeLayout = requireView().findViewById<SnapSwipeRefreshLayout>(R.id.mSwipeLayout)
                    mSwipeLayout.isRefreshing = false

                    args.getInt("total_entries")

                    chatDialogAdapter.submitList(chatDialogs)
                    // Shows the empty-state layout when the adapter holds no items, including when
                    // a null list was submitted. Otherwise it hides that layout.
                    if (chatDialogAdapter.itemCount < 1) {
                        val ll_chat_empty = requireView().findViewById<LinearLayout>(R.id.chats_empty_layout)
                        ll_chat_empty.visibility = View.VISIBLE
                        mSwipeLayout.isRefreshing = false
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.chats_empty_layout).visibility = View.GONE
                    }
                }

                override fun onError(e: ResponseException) {
                    if (isDestroy) return

                    // On failure the list is made visible and the spinner stopped. The empty-state
                    // layout keeps whatever visibility it had.
                    val chatDialogsRecyclerView = requireView().findViewById<RecyclerView>(R.id.chats_recycler_view)
                    chatDialogsRecyclerView.visibility = View.VISIBLE
                    val mSwipeLayout = requireView().findViewById<SnapSwipeRefreshLayout>(R.id.mSwipeLayout)
                    mSwipeLayout.isRefreshing = false
                }
            }
            ConnectycubeRestChatService.getChatDialogs(null, requestBuilder).performAsync(chatDialogsEntityCallback)
        }

        override fun onAttach(context: Context) {
            super.onAttach(context)

            // Requires the host to be a BaseActivity; any other host makes this cast throw.
            callServiceInterface = (activity as BaseActivity).callServiceInterface
        }

        override fun onChatDialogDelete(chatDialog: ConnectycubeChatDialog) {

        }

        override fun onChatDialogSelected(chatDialog: ConnectycubeChatDialog) {
            // The chat partner is taken as the first occupant that is not the current user.
            // Indexing [0] below requires at least one such occupant.
            val occupantIds = chatDialog.occupants.filterNot { it == UserInfo.getInstance(activity).ccId() }
            startActivity(Intent(activity, ChatActivity::class.java).putExtra("chat_dialog_id", chatDialog.dialogId).putExtra("avatar", chatDialog.photo).putExtra("name", chatDialog.name).putExtra("cc_id", occupantIds[0]))
        }

        override fun onChatDialogsListUpdated(currentList: List<ConnectycubeChatDialog>) {

        }

        override fun onDestroyView() {
            super.onDestroyView()
            isDestroy = true
        }

        override fun onDetach() {
            super.onDetach()
            isDestroy = true
        }

        override fun onRefresh() {
            getDialogs()
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            // Reset so a fragment instance that gets a new view after onDestroyView can fetch and
            // update again.
            isDestroy = false

            // Needs the fragment to be attached, since the !! throws otherwise.
            val context = activity!!
            chatDialogAdapter = ChatDialogAdapter(context)
            chatDialogAdapter.setCallback(this)

            val chatDialogsRecyclerView = requireView().findViewById<RecyclerView>(R.id.chats_recycler_view)
            chatDialogsRecyclerView.layoutManager = LinearLayoutManager(activity)
            chatDialogsRecyclerView.adapter = chatDialogAdapter

            val userInfo = UserInfo.getInstance(activity)
            // Educators get a different empty-state text; other roles keep the layout's default.
            if (userInfo.roleID == UserRole.EDUCATOR){
                val tvNoChat = requireView().findViewById<SnapTextView>(R.id.tvNoChat)
                tvNoChat.setText(R.string.chat_list_empty)
            }

            if (!ConnectycubeChatService.getInstance().isLoggedIn) {
                callServiceInterface?.login()
                callServiceInterface?.setStartListener(object : ConnectyCubeService.StartFailedListener {
                    override fun onStartFailed() {
                        // The login outcome can arrive after the view is destroyed, so the same
                        // guard as in getDialogs applies.
                        if (isDestroy) return
                        val mSwipeLayout = requireView().findViewById<SnapSwipeRefreshLayout>(R.id.mSwipeLayout)
                        mSwipeLayout.isRefreshing = false
                        Toast.makeText(this@ChatDialogFragment.context, R.string.error, Toast.LENGTH_SHORT).show()
                    }

                    override fun onStarted() {
                        getDialogs()
                    }

                })
            } else {
                getDialogs()
            }

            // Registered after the first fetch is started, so swipes call onRefresh, which calls
            // getDialogs again.
            requireView().findViewById<SnapSwipeRefreshLayout>(R.id.mSwipeLayout).setOnRefreshListener(this)
        }

    }

package com.cynetia.ui.chat

import android.os.Bundle
import com.cynetia.R
import com.cynetia.ui.BaseActivity
import com.cynetia.ui.chat.model.ParticipantModel

/**
 * One conversation: hosts ChatFragment for the dialog in the extras ("chat_dialog_id", and the other
 * user's "cc_id", "name", "avatar"). The fragment is added once the chat service is bound, because it
 * starts the chat through the service.
 */
class ChatActivity : BaseActivity() {

    companion object {
        private const val FRAGMENT_TAG = "ChatFragment"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        bindService()
    }

    override fun onServiceConnected() {
        if (isFinishing || supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) return
        val participants = ArrayList<ParticipantModel>()
        participants.add(ParticipantModel().apply {
            cc_id = intent.getIntExtra("cc_id", 0)
            name = intent.getStringExtra("name")
            imageName = intent.getStringExtra("avatar")
        })
        participants.add(ParticipantModel().apply {
            cc_id = userInfo.ccId()
            name = userInfo.userName
            imageName = userInfo.profilePicThumb
        })
        val fragment = ChatFragment()
        fragment.setUserId(participants, intent.getStringExtra("chat_dialog_id") ?: "")
        supportFragmentManager.beginTransaction()
            .replace(R.id.mContainer, fragment, FRAGMENT_TAG)
            .commitNowAllowingStateLoss()
    }
}

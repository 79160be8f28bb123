package com.cynetia.ui.connectycube

import android.content.Context
import android.os.Bundle
import com.connectycube.chat.ConnectycubeChatService
import com.connectycube.core.EntityCallback

/**
 * The chat connection of the chat user stored in SharedPreferencesManager: logs it in and ends it.
 */
class ChatConnectionManager private constructor() {

    companion object {
        private val instance = ChatConnectionManager()

        @JvmStatic
        fun getInstance(): ChatConnectionManager = instance
    }

    /** Logs the stored chat user into the chat; the callback hears the outcome (at once when already logged in). */
    fun initWith(context: Context, callback: EntityCallback<Void>) {
        val chatService = ConnectycubeChatService.getInstance()
        if (chatService.isLoggedIn) {
            callback.onSuccess(null, Bundle())
            return
        }
        val user = SharedPreferencesManager.getInstance(context).getCurrentUser()
        chatService.login(user, callback)
    }

    /** Logs out of the chat and forgets its dialogs. */
    fun terminate() {
        ConnectycubeChatService.getInstance().destroy()
    }
}

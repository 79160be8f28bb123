package com.cynetia.ui.chat.connectycube

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Bundle
import android.os.IBinder
import com.connectycube.chat.ConnectycubeChatService
import com.connectycube.core.EntityCallback
import com.connectycube.core.exception.ResponseException
import com.connectycube.pushnotifications.services.SubscribeService
import com.connectycube.users.ConnectycubeUsers
import com.connectycube.users.model.ConnectycubeUser
import com.cynetia.preferences.UserInfo
import com.cynetia.ui.connectycube.ChatConnectionManager
import com.cynetia.ui.connectycube.SharedPreferencesManager
import com.cynetia.utils.SnapLog

/**
 * Bound service that starts the chat for the signed-in app user: signs its chat login (UserInfo
 * ccLogin / cc_password) in once and keeps it in SharedPreferencesManager, logs into the chat, and
 * tells the screen's start listener whether the chat started.
 */
class ConnectyCubeService : Service() {

    interface StartFailedListener {
        fun onStartFailed()
        fun onStarted()
    }

    /** What the binder offers the screens (BaseActivity.callServiceInterface). */
    interface CallServiceInterface {
        fun login()
        fun setStartListener(listener: StartFailedListener?)
    }

    private var startListener: StartFailedListener? = null
    private var isLoggingIn = false

    private val binder = object : Binder(), CallServiceInterface {
        override fun login() {
            this@ConnectyCubeService.login()
        }

        override fun setStartListener(listener: StartFailedListener?) {
            startListener = listener
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * Starts the chat unless it runs or is starting; the start listener set at the end hears the result.
     * An app user without a chat login fails at once.
     */
    private fun login() {
        if (ConnectycubeChatService.getInstance().isLoggedIn) {
            startListener?.onStarted()
            return
        }
        if (isLoggingIn) return
        val userInfo = UserInfo.getInstance(this)
        if (userInfo.ccId() == 0 || userInfo.ccLogin().isEmpty()) {
            startListener?.onStartFailed()
            return
        }
        isLoggingIn = true
        val preferences = SharedPreferencesManager.getInstance(this)
        if (preferences.currentUserExists() && preferences.getCurrentUser().id == userInfo.ccId()) {
            loginToChat()
            return
        }
        ConnectycubeUsers.signIn(ConnectycubeUser(userInfo.ccLogin(), userInfo.cc_password()))
            .performAsync(object : EntityCallback<ConnectycubeUser> {
                override fun onSuccess(user: ConnectycubeUser, params: Bundle) {
                    user.password = userInfo.cc_password()
                    preferences.saveCurrentUser(user)
                    loginToChat()
                }

                override fun onError(e: ResponseException) {
                    SnapLog.print("chat sign in failed: " + e.message)
                    isLoggingIn = false
                    startListener?.onStartFailed()
                }
            })
    }

    private fun loginToChat() {
        ChatConnectionManager.getInstance().initWith(this, object : EntityCallback<Void> {
            override fun onSuccess(result: Void?, params: Bundle) {
                isLoggingIn = false
                val token = UserInfo.getInstance(this@ConnectyCubeService).deviceToken
                if (!token.isNullOrEmpty()) SubscribeService.subscribeToPushes(this@ConnectyCubeService, token)
                startListener?.onStarted()
            }

            override fun onError(e: ResponseException) {
                SnapLog.print("chat login failed: " + e.message)
                isLoggingIn = false
                startListener?.onStartFailed()
            }
        })
    }
}

package com.cynetia.ui.connectycube

import android.content.Context
import android.content.SharedPreferences
import com.connectycube.users.model.ConnectycubeUser
import com.cynetia.ui.connectycube.SharedPreferencesManagerKt.CUBE_SHARED_PREFERENCES_NAME
import com.cynetia.ui.connectycube.SharedPreferencesManagerKt.CUBE_USER_AVATAR
import com.cynetia.ui.connectycube.SharedPreferencesManagerKt.CUBE_USER_ID
import com.cynetia.ui.connectycube.SharedPreferencesManagerKt.CUBE_USER_LOGIN
import com.cynetia.ui.connectycube.SharedPreferencesManagerKt.CUBE_USER_NAME
import com.cynetia.ui.connectycube.SharedPreferencesManagerKt.CUBE_USER_PASSWORD

/**
 * The chat user signed in on this device (id, login, password, name, avatar), kept between starts so
 * the chat can log in again without signing in first. Its key names are in SharedPreferencesManagerKt.
 */
class SharedPreferencesManager private constructor(context: Context) {

    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(CUBE_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    companion object {
        /** The manager of the context's application preferences (Android keeps the preferences themselves once). */
        fun getInstance(context: Context): SharedPreferencesManager = SharedPreferencesManager(context)
    }

    fun saveCurrentUser(user: ConnectycubeUser) {
        preferences.edit()
            .putInt(CUBE_USER_ID, user.id)
            .putString(CUBE_USER_LOGIN, user.login)
            .putString(CUBE_USER_PASSWORD, user.password)
            .putString(CUBE_USER_NAME, user.fullName)
            .putString(CUBE_USER_AVATAR, user.avatar)
            .apply()
    }

    fun getCurrentUser(): ConnectycubeUser {
        val user = ConnectycubeUser()
        user.id = preferences.getInt(CUBE_USER_ID, 0)
        user.login = preferences.getString(CUBE_USER_LOGIN, null)
        user.password = preferences.getString(CUBE_USER_PASSWORD, null)
        user.fullName = preferences.getString(CUBE_USER_NAME, null)
        user.avatar = preferences.getString(CUBE_USER_AVATAR, null)
        return user
    }

    fun currentUserExists(): Boolean = preferences.getInt(CUBE_USER_ID, 0) != 0

    fun deleteCurrentUser() {
        preferences.edit()
            .remove(CUBE_USER_ID)
            .remove(CUBE_USER_LOGIN)
            .remove(CUBE_USER_PASSWORD)
            .remove(CUBE_USER_NAME)
            .remove(CUBE_USER_AVATAR)
            .apply()
    }
}

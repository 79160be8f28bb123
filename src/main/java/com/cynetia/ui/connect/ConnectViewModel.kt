/*
 * Pages through educators and toggles follows: each call fills a string parameter map, runs
 * fillDeviceParams on it and passes it to NetworkRepository on the IO dispatcher inside
 * viewModelScope, so launches are cancelled when the view model is cleared. List pages go with
 * this instance's mLogs; follow results go with the shared mFollowLiveData.
 */
package com.cynetia.ui.connect

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.repository.NetworkRepository

import com.cynetia.models.Educator
import com.cynetia.models.EducatorResult
import com.cynetia.preferences.UserInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConnectViewModel(application: Application) : AndroidViewModel(application) {

    private val userInfo = UserInfo.getInstance(getApplication())
    val mLogs = MutableLiveData<EducatorResult>()

    companion object {
        // Held in the companion object, so one LiveData serves every ConnectViewModel instance and
        // outlives each of them.
        val mFollowLiveData = MutableLiveData<Educator>()
    }

    /**
     * With isLoadMore false, created is ignored, so a first page sends only user_id, role_id and
     * limit "20", plus whatever fillDeviceParams adds.
     */
    fun educatorList(isLoadMore: Boolean, created: String = "") {
        viewModelScope.launch(Dispatchers.IO) {
            val params = hashMapOf<String, String>()
            params["data[user_id]"] = userInfo.userID.toString()
            params["data[role_id]"] = userInfo.roleID.toString()
            params["data[limit]"] = "20"

            // Continue the list after the last loaded entry
            if (isLoadMore) {
                params["data[last_sync_date]"] = created
            }

            NetworkRepository.fillDeviceParams(params, userInfo)
            val repository = NetworkRepository.getInstance()
            repository.educatorList(params, mLogs)
        }
    }

    fun follow(educator: Educator) {
        viewModelScope.launch(Dispatchers.IO) {
            val params = hashMapOf<String, String>()
            params["data[follow_to]"] = educator.id.toString()
            params["data[follow_by]"] = userInfo.userID.toString()

            // Already followed: the same request undoes the follow
            if (educator.is_follow == 1) {
                // The flag is the string "1"; for any other is_follow value the key is left out
                // and a plain follow is sent.
                params["data[unfollow]"] = 1.toString()
            }

            NetworkRepository.fillDeviceParams(params, userInfo)
            val repository = NetworkRepository.getInstance()
            repository.follow(educator, params, mFollowLiveData)
        }
    }

}

/*
 * Loads two paged activity lists, one of type WORLD_LIBRARY and one of type WORKSHOP, each on the
 * IO dispatcher inside viewModelScope. Both calls build the same map from the UserInfo user and
 * role IDs and run fillDeviceParams before the request. They differ only in type, page size and
 * repository method. Each list is tied to its own LiveData field, so the two can be observed and
 * reloaded independently.
 */
package com.cynetia.ui.home

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.repository.NetworkRepository

import com.cynetia.constants.ActivityType
import com.cynetia.models.ActivityLogResult
import com.cynetia.preferences.UserInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeViewModel(application: Application) : AndroidViewModel(application) {

    private val userInfo = UserInfo.getInstance(getApplication())


    /**
     * wlLogs goes with the wlListing request and wsLogs with the wsListing request.
     */
    val wlLogs = MutableLiveData<ActivityLogResult>()
    val wsLogs = MutableLiveData<ActivityLogResult>()
    /**
     * created counts only when isLoadMore is true; a first call sends type WORLD_LIBRARY and limit
     * "20" with no last_sync_date.
     */
    fun wlListing(isLoadMore: Boolean, created: String = "") {
        viewModelScope.launch(Dispatchers.IO) {
            val params = hashMapOf<String, String>()
            params["data[user_id]"] = userInfo.userID.toString()
            params["data[role_id]"] = userInfo.roleID.toString()
            params["data[type]"] = ActivityType.WORLD_LIBRARY.toString()
            params["data[limit]"] = "20"

            // Continue the list after the last loaded entry
            if (isLoadMore) {
                params["data[last_sync_date]"] = created
            }

            NetworkRepository.fillDeviceParams(params, userInfo)
            val repository = NetworkRepository.getInstance()
            repository.wlListing(params, wlLogs)
        }
    }

    fun wsListing(isLoadMore: Boolean, created: String = "") {
        viewModelScope.launch(Dispatchers.IO) {
            val params = hashMapOf<String, String>()
            params["data[user_id]"] = userInfo.userID.toString()
            params["data[role_id]"] = userInfo.roleID.toString()
            params["data[type]"] = ActivityType.WORKSHOP.toString()
            // Workshop pages request 10 entries, half the world library page size set in
            // wlListing.
            params["data[limit]"] = "10"

            // Continue the list after the last loaded entry
            if (isLoadMore) {
                params["data[last_sync_date]"] = created
            }

            NetworkRepository.fillDeviceParams(params, userInfo)
            val repository = NetworkRepository.getInstance()
            repository.workshopListing(params, wsLogs)
        }
    }
}

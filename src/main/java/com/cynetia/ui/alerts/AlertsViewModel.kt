/*
 * Fetches alert journal pages and featured journal entries for the current user and exposes the
 * results as LiveData. Each call builds a form-style parameter map from UserInfo on the IO
 * dispatcher, adds device fields through NetworkRepository, and hands the map together with the
 * target LiveData to the repository, which fills that LiveData with the result.
 */
package com.cynetia.ui.alerts

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.cynetia.models.ActivityLogResult
import com.cynetia.preferences.UserInfo

import app.repository.NetworkRepository

import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers

class AlertsViewModel(application: Application):AndroidViewModel(application) {

    val mLogs = MutableLiveData<ActivityLogResult>();
    val mFeaturedLogs = MutableLiveData<ActivityLogResult>();
    private val userInfo = UserInfo.getInstance(getApplication())
    /**
     * Pages hold 20 entries; a load-more call should pass the created value of the last entry
     * received, which is sent as last_sync_date to continue from there.
     */
    fun alertJournal(type:Int, isLoadMore:Boolean, created:String = "") {

        viewModelScope.launch(Dispatchers.IO) {
        val params = HashMap<String, String>();
            params.put("data[user_id]", userInfo.userID.toString());
            params.put("data[role_id]", userInfo.roleID.toString());

            params.put("data[type]", type.toString());
            params.put("data[limit]", "20");
            // The first page sends no last_sync_date, so created is ignored unless isLoadMore is
            // true.
            if(isLoadMore){
                params.put("data[last_sync_date]", created);
            }

        NetworkRepository.fillDeviceParams(params, userInfo);
                NetworkRepository.getInstance().alertJournal(params, mLogs);

    }
    }

    /**
     * Sends only the user, role and device fields, with no type or paging.
     */
    fun featuredJournal() {

        viewModelScope.launch(Dispatchers.IO) {
            val params = HashMap<String, String>();
            params.put("data[user_id]", userInfo.userID.toString());
            params.put("data[role_id]", userInfo.roleID.toString());

            NetworkRepository.fillDeviceParams(params, userInfo);
            NetworkRepository.getInstance().featuredJournal(params, mFeaturedLogs);

        }
    }
}

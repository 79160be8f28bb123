/*
 * Wraps backend listing, journal, educator and follow calls behind one shared repository object.
 * Each suspend method builds an ApiServices proxy from ApiClient, awaits the JSON reply, checks
 * its error code and posts a result object to the LiveData the caller passes in, so callers
 * observe that LiveData instead of getting a return value. Failures do not escape: a non-success
 * code posts that code with the server message, and any thrown exception posts
 * ErrorCodes.EXCEPTION. The activity-log methods also give every parsed entry a random note
 * background colour, and fillDeviceParams adds device fields to a request map.
 */
package app.repository

import android.graphics.Color
import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.cynetia.constants.ErrorCodes
import com.cynetia.models.ActivityLog
import com.cynetia.models.ActivityLogResult
import com.cynetia.models.Educator
import com.cynetia.models.EducatorResult
import com.cynetia.networkoperations.ApiClient
import com.cynetia.networkoperations.ApiServices
import com.cynetia.preferences.UserInfo
import com.cynetia.utils.ActivityLogParsing
import com.cynetia.utils.GetTimeZone
import java.util.Random

class NetworkRepository {

    companion object {
        /**
         * Holds the single instance; set lazily by getInstance and read by init to block a second
         * construction.
         */
        private var instance: NetworkRepository?= null
        /**
         * Synchronizing makes the null check and the assignment one step, so concurrent first
         * calls create just one instance.
         */
        @Synchronized
        fun getInstance() : NetworkRepository {
            if (instance == null ) {
                instance = NetworkRepository()
            }

            return instance!!
        }

        /**
         * Writes the device description into params under data[...] keys, replacing any values
         * already stored under those keys; the device id and token are taken from userInfo as they
         * stand.
         */
        fun fillDeviceParams(params: HashMap<String, String>, userInfo: UserInfo) {
            params["data[device_id]"] = userInfo.deviceID
            params["data[device_token]"] = userInfo.deviceToken
            params["data[device_type]"] = "android"
            // Manufacturer and model are joined by one space into a single value.
            params["data[device_name]"] = "${Build.MANUFACTURER} ${Build.MODEL}"
            params["data[os_version]"] = Build.VERSION.SDK_INT.toString() + ""
            params["data[app_version]"] = "1.1.6"
            params["data[version_code]"] = 10.toString()
            params["data[timezone]"] = GetTimeZone.currentTimeZone().plus("")
        }
    }

    /**
     * Runs inside getInstance before instance is assigned, so the first construction passes and
     * any later direct NetworkRepository() call throws.
     */
    init {
        if (instance != null) {
            throw Exception("Use Single instance")
        }
    }

    /**
     * Calls the wlListing endpoint and expects the reply shaped as response.error_code, with the
     * entries at response.result.ActivityLog.
     */
    suspend fun wlListing(params: HashMap<String, String>, liveData: MutableLiveData<ActivityLogResult>) {
        try {
            val apiService = ApiClient.getClient().create(ApiServices::class.java)
            val jobj : JsonObject = apiService.wlListing(params)
            // A reply without a response object or without error_code throws here or on the next
            // line and ends in the catch block.
            val jResponse : JsonObject = jobj.getAsJsonObject("response")

            if (jResponse.get("error_code").asInt == ErrorCodes.SUCCESS) {
                val resultArray = jResponse.getAsJsonObject("result").getAsJsonArray("ActivityLog")

                val activityLogArray = ArrayList<ActivityLog>()
                // One Random per call, shared by every entry in this list, so colours change on
                // each fetch.
                val random = Random()
                for (result in resultArray) {
                    // Each Gson element is serialized to text and reparsed as an org.json
                    // JSONObject, since parseJSON takes that type.
                    val activityLog = ActivityLogParsing.parseJSON(org.json.JSONObject(result.asJsonObject.toString()))
                    // nextInt(n) returns 0 to n-1, so red falls in 20..249, green in 20..239 and
                    // blue in 20..219; draws of 0, 219 and 199 give rgb(20, 239, 219).
                    activityLog.notes_bg_color = Color.rgb(20 + random.nextInt(230), 20 + random.nextInt(220), 20 + random.nextInt(200))

                    activityLogArray.add(activityLog)
                }

                // postValue hands the value to the main thread, so this method may run on a
                // background dispatcher; an empty result array posts an empty list, not null.
                liveData.postValue(ActivityLogResult(ErrorCodes.SUCCESS,"", activityLogArray))

            } else {
                // Server-side failure: the server's code and message are posted with a null list,
                // so observers must check the code before reading the list.
                liveData.postValue(ActivityLogResult(jResponse.get("error_code").asInt , jResponse.get("message").asString, null))

            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Network errors, missing keys and parse failures all end here with
            // ErrorCodes.EXCEPTION and an empty message.
            liveData.postValue(ActivityLogResult(ErrorCodes.EXCEPTION,"", null))

        }
    }

    /**
     * Same flow as wlListing but against wsListing; the entries are likewise read from
     * response.result.ActivityLog.
     */
    suspend fun workshopListing(params: HashMap<String, String>, liveData: MutableLiveData<ActivityLogResult>) {
        try {
            val apiService = ApiClient.getClient().create(ApiServices::class.java)
            val jobj : JsonObject = apiService.wsListing(params)
            val jResponse : JsonObject = jobj.getAsJsonObject("response")

            if (jResponse.get("error_code").asInt == ErrorCodes.SUCCESS) {
                val resultArray = jResponse.getAsJsonObject("result").getAsJsonArray("ActivityLog")

                val activityLogArray = ArrayList<ActivityLog>()
                val random = Random()
                for (result in resultArray) {
                    val activityLog = ActivityLogParsing.parseJSON(org.json.JSONObject(result.asJsonObject.toString()))
                    activityLog.notes_bg_color = Color.rgb(20 + random.nextInt(230), 20 + random.nextInt(220), 20 + random.nextInt(200))

                    activityLogArray.add(activityLog)
                }

                liveData.postValue(ActivityLogResult(ErrorCodes.SUCCESS,"",activityLogArray))

            } else {
                liveData.postValue(ActivityLogResult(jResponse.get("error_code").asInt, jResponse.get("message").asString, null))

            }

        } catch (e: Exception) {
            e.printStackTrace()
            liveData.postValue(ActivityLogResult(ErrorCodes.EXCEPTION,"",null))

        }
    }

    /**
     * Unlike the two listings, result is the array itself and each entry is parsed by
     * parseAlertsJSON.
     */
    suspend fun featuredJournal(params: HashMap<String, String>, liveData: MutableLiveData<ActivityLogResult>) {
        try {
            val apiService = ApiClient.getClient().create(ApiServices::class.java)
            val jobj : JsonObject = apiService.featuredJournal(params)
            val jResponse : JsonObject = jobj.getAsJsonObject("response")

            if (jResponse.get("error_code").asInt == ErrorCodes.SUCCESS) {
                val resultArray = jResponse.getAsJsonArray("result")

                val activityLogArray = ArrayList<ActivityLog>()
                val random = Random()
                for (result in resultArray) {
                    val activityLog =
                        ActivityLogParsing.parseAlertsJSON(org.json.JSONObject(result.asJsonObject.toString()))
                    activityLog.notes_bg_color =
                        Color.rgb(20 + random.nextInt(230), 20 + random.nextInt(220), 20 + random.nextInt(200))

                    activityLogArray.add(activityLog)
                }

                liveData.postValue(ActivityLogResult(ErrorCodes.SUCCESS, "", activityLogArray))

            } else {
                liveData.postValue(ActivityLogResult(jResponse.get("error_code").asInt, jResponse.get("message").asString, null))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            liveData.postValue(ActivityLogResult(ErrorCodes.EXCEPTION, "", null))
        }
    }

    /**
     * Decodes the educator list directly with Gson instead of ActivityLogParsing, and assigns no
     * colours.
     */
    suspend fun educatorList(params: HashMap<String, String>, liveData: MutableLiveData<EducatorResult>) {
        try {
            val apiService = ApiClient.getClient().create(ApiServices::class.java)
            val jobj : JsonObject = apiService.educatorList(params)
            val jResponse : JsonObject = jobj.getAsJsonObject("response")

            if (jResponse.get("error_code").asInt == ErrorCodes.SUCCESS) {

                // Custom GSON Type Conversion
                val listType = EducatorListType().type
                // EducatorListType keeps the generic element type, so Gson builds Educator objects
                // instead of untyped maps; a missing result array gives null from Gson.
                val educatorListArray = Gson().fromJson<ArrayList<Educator>>(jResponse.getAsJsonArray("result"), listType)

                liveData.postValue(EducatorResult(ErrorCodes.SUCCESS,"",educatorListArray))

            } else {
                liveData.postValue(EducatorResult(jResponse.get("error_code").asInt , jResponse.get("message").asString, null))

            }

        } catch (e: Exception) {
            e.printStackTrace()
            liveData.postValue(EducatorResult(ErrorCodes.EXCEPTION,"",null))

        }
    }

    /**
     * Toggles the follow state of the given educator after a successful call and posts that same
     * object back; what is followed is described only by params.
     */
    suspend fun follow(educator : Educator, params: HashMap<String, String>, liveData: MutableLiveData<Educator>) {

        try {
            val apiService = ApiClient.getClient().create(ApiServices::class.java)
            // This reply is read at the top level, without the response wrapper the other methods
            // unwrap.
            val jResponse : JsonObject = apiService.follow(params)

            if (jResponse.get("error_code").asInt == ErrorCodes.SUCCESS) {

                // Flips the local state rather than reading it from the reply: is_follow 1 with 5
                // followers becomes 0 with 4, and 0 with 5 becomes 1 with 6.
                if (educator.is_follow==1) {
                    educator.is_follow = 0
                    educator.followers = educator.followers - 1
                } else {
                    educator.is_follow = 1
                    educator.followers = educator.followers + 1

                }
            }

            // Posted on every path, so a non-success code delivers the educator unchanged.
            liveData.postValue(educator)

        } catch (e: Exception) {
            e.printStackTrace()
            // An exception also posts the educator, unchanged unless the toggle above had already
            // run.
            liveData.postValue(educator)
        }


    }

    /**
     * Same parsing as featuredJournal, against the alertJournal endpoint.
     */
    suspend fun alertJournal(params: HashMap<String, String>, liveData: MutableLiveData<ActivityLogResult>) {
        try {
            val apiService = ApiClient.getClient().create(ApiServices::class.java)
            val jobj : JsonObject = apiService.alertJournal(params)
            val jResponse : JsonObject = jobj.getAsJsonObject("response")

            if (jResponse.get("error_code").asInt == ErrorCodes.SUCCESS) {
                val resultArray = jResponse.getAsJsonArray("result")

                val activityLogArray = ArrayList<ActivityLog>()
                val random = Random()
                for (result in resultArray) {
                    val activityLog = ActivityLogParsing.parseAlertsJSON(org.json.JSONObject(result.asJsonObject.toString()))
                    activityLog.notes_bg_color = Color.rgb(20 + random.nextInt(230), 20 + random.nextInt(220), 20 + random.nextInt(200))

                    activityLogArray.add(activityLog)
                }

                liveData.postValue(ActivityLogResult(ErrorCodes.SUCCESS, "", activityLogArray))

            } else {
                liveData.postValue(ActivityLogResult(jResponse.get("error_code").asInt, jResponse.get("message").asString, null))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            liveData.postValue(ActivityLogResult(ErrorCodes.EXCEPTION, "", null))
        }

    }
}

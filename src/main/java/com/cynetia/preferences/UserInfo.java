/*
 * Keeps the signed-in user's profile, session and app flags in one private SharedPreferences file
 * named "USERINFO", reached through one lazily created instance for the whole process. Each getter
 * reads one key with a fixed default, and each setter writes one key through its own editor with
 * apply(), which updates the in-memory values at once and writes to disk in the background. A few
 * keys carry the current user id in their name, so setUserID decides which stored counter or JSON
 * those methods reach. setUserName also posts to mUserUpdate so observers can refresh, and clear()
 * resets session data in a fixed order.
 */
package com.cynetia.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.MutableLiveData;

import java.lang.ref.WeakReference;

public class UserInfo {
    /**
     * Volatile so the unlocked null check in getInstance never sees a half-built instance.
     */
    private static volatile UserInfo userInfo;
    private SharedPreferences preferences;
    private int[] positions = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
    private WeakReference<Context> mContextWeakReference;
    private static final String NOT_HAVE_DEVICE_TOKEN = "can_not_device_token";

    private UserInfo(Context context) {

        if (userInfo == null) {
            // Only the application context is kept, so this instance, which lives as long as the
            // process, holds no Activity.
            mContextWeakReference = new WeakReference<>(context.getApplicationContext());
            preferences = context.getApplicationContext().getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
        }
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the context is
     * used only on the first call; later calls ignore it.
     */
    public static UserInfo getInstance(Context context) {
        if (userInfo == null)
            synchronized (UserInfo.class) {
                if (userInfo == null)
                    userInfo = new UserInfo(context);
            }
        return userInfo;
    }

    public String getBlockMessages() {
        // The default text is returned until setBlockMessages stores another message.
        return preferences.getString("getBlockMessages", "Your comment feature has been temporarily disabled due to excessive reporting. Contact World Library Admin at support@helpdesk.example");
    } public void setBlockMessages(String getBlockMessages) {
        preferences.edit().putString("getBlockMessages", getBlockMessages).apply();
    }

    /**
     * clear() writes this flag back to false.
     */
    public void setUserCommentBlock(boolean isUserCommentBlock) {
        preferences.edit().putBoolean("isUserCommentBlock", isUserCommentBlock).apply();
    }  public boolean isUserCommentBlock() {
        return preferences.getBoolean("isUserCommentBlock", false);
    }

    public String getLoginUsername() {
        return preferences.getString("LoginUsername", "");
    }

    public void setLoginUsername(String loginusername) {
        preferences.edit().putString("LoginUsername", loginusername).apply();
    }

    public String getPassword() {
        return preferences.getString("password", "");
    }

    /**
     * Blanks the login name and password with two separate apply() calls; everything else,
     * including the user id and auth token, stays stored.
     */
    public void clearCredential() {
        preferences.edit().putString("LoginUsername", "").apply();
        preferences.edit().putString("password", "").apply();
    }

    /**
     * 0 means no user id is stored; clear() writes 0 back. The clap and workshop keys below embed
     * this value.
     */
    public int getUserID() {
        return preferences.getInt("user_id", 0);
    }

    public void setUserID(int value) {
        preferences.edit().putInt("user_id", value).apply();
    }

    public String getUserName() {
        return preferences.getString("name", "");
    }

    /**
     * Public LiveData that setUserName fires with the value 1; the number itself carries no data.
     * postValue can be called from any thread, and several posts before the main thread runs
     * deliver only the last one.
     */
    public MutableLiveData<Integer> mUserUpdate = new MutableLiveData<>();
    public void setUserName(String name) {
        preferences.edit().putString("name", name).apply();
        userInfo.mUserUpdate.postValue(1);
    }
    public String bio() {
        // Bio, designation and research areas default to "[]", while most other text fields here
        // default to "".
        return preferences.getString("bio", "[]");
    }

    public void bio(String value) {
        preferences.edit().putString("bio", value).apply();
    }
    public String h_index() {
        return preferences.getString("h_index", "");
    }

    public void h_index(String value) {
        preferences.edit().putString("h_index", value).apply();
    }

    public String google_scholars_citations() {
        return preferences.getString("google_scholars_citations", "");
    }

    public void google_scholars_citations(String value) {
        preferences.edit().putString("google_scholars_citations", value).apply();
    }
    public String designation() {
        return preferences.getString("designation", "[]");
    }

    public void designation(String value) {
        preferences.edit().putString("designation", value).apply();
    }

    public String publication() {
        return preferences.getString("publication", "");
    }

    public void publication(String value) {
        preferences.edit().putString("publication", value).apply();
    }

    public String reviews() {
        return preferences.getString("reviews", "");
    }

    public void reviews(String value) {
        preferences.edit().putString("reviews", value).apply();
    }

    /**
     * Stores the current wall-clock time in milliseconds; no method in this class reads it back.
     */
    public void updateFiredNotificationTime() {
        preferences.edit().putLong("FiredNotificationTime", System.currentTimeMillis()).apply();
    }


    public void setUserPassword(String password) {
        preferences.edit().putString("password", password).apply();
    }

    public int getRoleID() {
        return preferences.getInt("role_id", 0);
    }

    public void setRoleID(int value) {
        preferences.edit().putInt("role_id", value).apply();
    }

    public String getEmail() {
        return preferences.getString("email", "");
    }

    public void setEmail(String value) {
        preferences.edit().putString("email", value).apply();
    }

    public String getPhoneNumber() {
        return preferences.getString("phone_number", "");
    }

    public void setPhoneNumber(String value) {
        preferences.edit().putString("phone_number", value).apply();
    }

    public void setProfilePic(String value) {
        preferences.edit().putString("profilePic", value).apply();
    }

    public void setProfilePicThumb(String value) {
        preferences.edit().putString("profilePicThumb", value).apply();
    }

    public String getProfilePic() {
        return preferences.getString("profilePic", "");
    }

    public String getProfilePicThumb() {
        return preferences.getString("profilePicThumb", "");
    }

    public String getResearchAreas() {
        return preferences.getString("research_areas", "[]");
    }

    public void setResearchAreas(String value) {
        preferences.edit().putString("research_areas", value).apply();
    }

    public String authToken() {
        return preferences.getString("authToken", "");
    }

    public void authToken(String value) {
        preferences.edit().putString("authToken", value).apply();
    }

    public String ccLogin() {
        return preferences.getString("ccLogin", "");
    }

    public void setCcLogin(String value) {
        preferences.edit().putString("ccLogin", value).apply();
    }

    public String cc_password() {
        return preferences.getString("cc_password", "");
    }

    public void setCcPassword(String value) {
        preferences.edit().putString("cc_password", value).apply();
    }

    public int ccId() {
        return preferences.getInt("cc_id", 0);
    }

    public void setCcID(int value) {
        preferences.edit().putInt("cc_id", value).apply();
    }

    public int getStatus() {
        return preferences.getInt("status", 0);
    }

    public void setStatus(int value) {
        preferences.edit().putInt("status", value).apply();
    }

    public String getDeviceID() {
        return preferences.getString("DeviceID", "");
    }

    public void setDeviceID(String DeviceID) {
        preferences.edit().putString("DeviceID", DeviceID).apply();
    }

    public String getDeviceToken() {
        // When no token is stored this returns NOT_HAVE_DEVICE_TOKEN rather than "", so a missing
        // token differs from one saved as empty text.
        return preferences.getString("DeviceToken", NOT_HAVE_DEVICE_TOKEN);
    }

    public void setDeviceToken(String DeviceToken) {
        preferences.edit().putString("DeviceToken", DeviceToken).apply();
    }

    public void setSubscribedStatus(boolean val) {
        preferences.edit().putBoolean("subscribed", val).apply();
    }

    public void setUserActiveAlarm() {
        // Only ever writes true; nothing in this class sets the flag back to false, and clear()
        // leaves it alone.
        preferences.edit().putBoolean("setUserActiveAlarm", true).apply();
    }

    public boolean isUserActiveAlarm() {
        return preferences.getBoolean("setUserActiveAlarm", false);
    }

    public void setActiveTime(long time) {
        preferences.edit().putLong("NotificationActiveUsertime", time).apply();
    }

    public long getActiveTime() {
        return preferences.getLong("NotificationActiveUsertime", 0);
    }

    public void setActiveUser(boolean val) {
        preferences.edit().putBoolean("NotificationActiveUser", val).apply();
    }


    //clap
    public void setClapCount(int value) {
        // The key joins the current user id to the prefix, e.g. id 42 gives "clap_count_42", so
        // each user keeps a separate count and setUserID must run before this to reach the right
        // one.
        preferences.edit().putInt("clap_count_" + getUserID(), value).apply();
    }


    public int getClapCount() {
        // -1 means no count was saved for the current user; 0 is a real stored count.
        return preferences.getInt("clap_count_" + getUserID(), -1);
    }


    /**
     * Overwrites session keys with fixed values instead of removing them, so afterwards getters
     * return these values, not their defaults; for example getResearchAreas then returns "" rather
     * than "[]". Login name, password, device id and token, bio and the other profile text fields
     * are not touched here.
     */
    public void clear() {
        preferences.edit().putInt("role_id", 0).apply();
        preferences.edit().putString("phone_number", "").apply();
        preferences.edit().putString("email", "").apply();
        preferences.edit().putString("name", "").apply();
        preferences.edit().putString("profilePic", "").apply();
        preferences.edit().putString("profilePicThumb", "").apply();
        preferences.edit().putBoolean("isreseted", false).apply();
        // EmailSubscription is set to 2 and taglistlastdate to the current time, not emptied.
        preferences.edit().putInt("EmailSubscription", 2).apply();
        preferences.edit().putLong("taglistlastdate", System.currentTimeMillis()).apply();
        preferences.edit().putBoolean("ischange", false).apply();
        preferences.edit().putBoolean("teacher_tag_ask", false).apply();
        preferences.edit().putString("getAddresscodeparentName", "").apply();
        preferences.edit().putString("getZipcodeparentName", "").apply();
        preferences.edit().putString("getStateparentName", "").apply();
        preferences.edit().putString("getCityparentName", "").apply();
        preferences.edit().putString("getPhoneparentNumber", "").apply();
        preferences.edit().putString("getparentEmail", "").apply();
        // These three keys are built from the user id that is still stored, so they must run
        // before user_id is set to 0 below; apply() updates memory at once, so each getUserID()
        // call here sees the id from before the reset.
        preferences.edit().putInt(userInfo.getUserID() + "getSnaPayCount", 0).apply();
        preferences.edit().putInt(userInfo.getUserID() + "setSnapShopCount", 0).apply();
        preferences.edit().putString(userInfo.getUserID() + "setUnPaidSnapPayJSON", "").apply();
        preferences.edit().putInt("user_id", 0).apply();
        preferences.edit().putInt("flash_mode", 0).apply();
        preferences.edit().putInt("status", 0).apply();
        preferences.edit().putInt("cc_id", 0).apply();
        preferences.edit().putString("ccLogin", "").apply();
        preferences.edit().putString("cc_password", "").apply();
        preferences.edit().putInt("LocalNotificationSecond", -1).apply();
        preferences.edit().putBoolean("isUserCommentBlock", false).apply();
        preferences.edit().putString("authToken", "").apply();
        preferences.edit().putString("research_areas", "").apply();
    }

    public void setWorkShopJson(String json) {
        // The key is "workshopJson" followed directly by the user id, e.g. "workshopJson42"; the
        // getter returns "[]" when nothing is stored for that user.
        preferences.edit().putString("workshopJson" + userInfo.getUserID(), json).apply();
    }

    public String getWorkShopJson() {
        return preferences.getString("workshopJson" + userInfo.getUserID(), "[]");
    }

    /**
     * These setters use the same "get..." key names that clear() blanks.
     */
    public void setZipcodeparentName(String Zipcodeparentname) {
        preferences.edit().putString("getZipcodeparentName", Zipcodeparentname).apply();
    }

    public void setAddresscodeparentName(String Addresscodeparentname) {
        preferences.edit().putString("getAddresscodeparentName", Addresscodeparentname).apply();
    }

    public void setStateparentName(String Statecodeparentname) {
        preferences.edit().putString("getStateparentName", Statecodeparentname).apply();
    }

    public void setCityparentName(String Citycodeparentname) {
        preferences.edit().putString("getCityparentName", Citycodeparentname).apply();
    }

    public void setPhoneparentNumber(String Phoneparentnumber) {
        preferences.edit().putString("getPhoneparentNumber", Phoneparentnumber).apply();
    }

    public void setparentEmail(String paretantEmail) {
        preferences.edit().putString("getparentEmail", paretantEmail).apply();
    }

    public boolean isChannelCreated() {
        // Returns true until setChannelReCreated has run once, then false; nothing here sets it
        // back to true, and clear() does not reset it.
        return preferences.getBoolean("isChannelReCreated", true);
    }

    public void setChannelReCreated() {
        preferences.edit().putBoolean("isChannelReCreated", false).apply();
    }


}

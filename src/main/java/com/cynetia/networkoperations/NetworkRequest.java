/*
 * Builds and sends HTTP requests over one OkHttp client shared by every instance, adds device
 * fields and auth headers, and routes each reply to a NetWorkCall listener. An instance is bound
 * either to an activity or to a service context, depending on which constructor is used. In
 * activity mode, listener callbacks are posted to the UI thread, and only while the activity is
 * neither finishing nor destroyed. In service mode they run directly on OkHttp's callback thread.
 * Replies pass through success, which reads error_code from the JSON and may open UpdateActivity,
 * while 401 replies lead to a forced-logout screen. Each sendRequest stores serverUrl for success
 * to read later, and the GET/POST overload also stores its Call so cancelRequest can stop it.
 */
package com.cynetia.networkoperations;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.cynetia.R;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.preferences.UserInfo;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.UpdateActivity;
import com.cynetia.utils.ErrorHandling;
import com.cynetia.utils.FileUtils;
import com.cynetia.utils.GetTimeZone;
import com.cynetia.utils.GetVersion;
import com.cynetia.utils.MD5;
import com.cynetia.utils.SnapLog;
import com.cynetia.utils.UserAnalyticData;

import java.io.IOException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkRequest {
    public static final int REQUEST_COUNT = 50;
    private Activity mActivity;
    private NetWorkCall listener;
    /**
     * Static, so it is created once by getOkHttpInstance and then reused by every NetworkRequest
     * instance.
     */
    private static OkHttpClient client;
    /**
     * True selects service mode: failure and success call the listener directly instead of going
     * through mActivity.
     */
    private boolean isServie = false;
    /**
     * When true, replies are still read and logged, but success is skipped, so the listener never
     * gets onSucess.
     */
    private boolean isReadStatusRequest = false;
    private Context mServiceContext;
    /**
     * Written by each sendRequest; success passes raw text for TINYURL and RSA_URL without parsing
     * it as JSON.
     */
    private ServerUrl serverUrl;
    private ExceptionListener mExceptionListener;
    private ServerErrorInterface mServerErrorListener;
    /**
     * Set only by the GET/POST sendRequest overload; the progress overload does not store its call
     * here.
     */
    private Call call;
    /**
     * When set through setHeader, the GET/POST overload takes Token, X-Token and X-DID from here
     * instead of from UserInfo.
     */
    private Headers.Builder headers;
    private FirebaseAnalytics mFirebaseAnalytics;
    private UserAnalyticData mUserAnalyticData;

    /**
     * Activity mode: isServie stays false, and mServiceContext and mExceptionListener stay null; a
     * server error listener can still be added through setServerErrCodeListener.
     */
    public NetworkRequest(final Activity mActivity, NetWorkCall listener) {
        this.listener = listener;
        this.mActivity = mActivity;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        mUserAnalyticData = UserAnalyticData.getInstance(this.mActivity);
    }

    /**
     * Service mode: mActivity stays null, so every UI-thread path is skipped and
     * callUpdateActivity is given mServiceContext.
     */
    public NetworkRequest(Context mContext, NetWorkCall listener, boolean isServie, ExceptionListener exceptionListener, ServerErrorInterface errInterFace) {
        this.listener = listener;
        this.isServie = isServie;
        this.mServiceContext = mContext;
        this.mExceptionListener = exceptionListener;
        this.mServerErrorListener = errInterFace;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mServiceContext);
        mUserAnalyticData = UserAnalyticData.getInstance(mServiceContext);

    }

    /**
     * used to add common parameters to api requests calls via POST body
     *
     * @param params
     */
    public static void addCommonParams(Context mContext, Map<String, String> params) {

        UserInfo userInfo;
        userInfo = UserInfo.getInstance(mContext);
        // Map.put replaces any value already stored under the same key, so calling this twice
        // leaves one set of fields.
        params.put("data[device_type]", "android");
        params.put("data[device_name]", Build.MANUFACTURER + " " + Build.MODEL);
        params.put("data[os_version]", Build.VERSION.SDK_INT + "");
        params.put("data[device_id]", userInfo.getDeviceID() + "");
        params.put("data[device_token]", userInfo.getDeviceToken() + "");
        params.put("data[app_version]", GetVersion.getVersion() + "");
        params.put("data[version_code]", GetVersion.getVersionCode() + "");
        params.put("data[timezone]", GetTimeZone.currentTimeZone() + "");
        // The boolean becomes the text "true" or "false" through string concatenation.
        params.put("data[notification_status]", NotificationManagerCompat.from(mContext).areNotificationsEnabled() + "");

    }

    /**
     * used to add common parameters to api requests calls via POST body
     *
     * @param requestBody
     * @param userInfo    obj
     */
    public static void addCommonParams(Context mContext, FormBody.Builder requestBody, UserInfo userInfo) {

        // FormBody.Builder.add appends rather than replaces, so calling this twice on one builder
        // sends every field twice.
        requestBody.add("data[device_type]", "android");
        requestBody.add("data[device_id]", userInfo.getDeviceID() + "");
        requestBody.add("data[device_name]", Build.MANUFACTURER + " " + Build.MODEL);
        requestBody.add("data[os_version]", Build.VERSION.SDK_INT + "");
        requestBody.add("data[device_token]", userInfo.getDeviceToken() + "");
        requestBody.add("data[app_version]", GetVersion.getVersion() + "");
        requestBody.add("data[version_code]", GetVersion.getVersionCode() + "");
        requestBody.add("data[timezone]", GetTimeZone.currentTimeZone() + "");
        requestBody.add("data[notification_status]", NotificationManagerCompat.from(mContext).areNotificationsEnabled() + "");
    }

    /**
     * used to add common parameters to api requests calls via POST body
     *
     * @param requestBody
     * @param userInfo    obj
     */
    public static void addCommonParams(Context mContext, MultipartBody.Builder requestBody, UserInfo userInfo) {

        requestBody.addFormDataPart("data[device_type]", "android");
        requestBody.addFormDataPart("data[device_name]", Build.MANUFACTURER + " " + Build.MODEL);
        requestBody.addFormDataPart("data[os_version]", Build.VERSION.SDK_INT + "");
        requestBody.addFormDataPart("data[device_id]", userInfo.getDeviceID() + "");
        requestBody.addFormDataPart("data[device_token]", userInfo.getDeviceToken() + "");
        requestBody.addFormDataPart("data[app_version]", GetVersion.getVersion() + "");
        requestBody.addFormDataPart("data[version_code]", GetVersion.getVersionCode() + "");
        requestBody.addFormDataPart("data[timezone]", GetTimeZone.currentTimeZone() + "");
        requestBody.addFormDataPart("data[notification_status]", NotificationManagerCompat.from(mContext).areNotificationsEnabled() + "");
    }

    private static String bodyToString(final RequestBody request) {

        return "";
    }

    private void showAuthorizationFailed() {
        callUpdateActivity(mActivity, ErrorCodes.FORCE_LOGOUT, "", "App authorization failed");
    }

    private void showAuthorizationFailedLegacy() {
        callUpdateActivity(mActivity, ErrorCodes.FORCE_LOGOUT, "", "App authorization failed");
    }

    private void callUpdateActivity(Context context, int error_code, String title,
                                    String message) {
        // Guards the activity path when mActivity is null, which is the case for service-mode
        // instances.
        if (context == null)
            return;
        Intent mIntent = new Intent(context, UpdateActivity.class);
        mIntent.putExtra(ErrorCodes.class.getName(), error_code);
        mIntent.putExtra("title", title);
        mIntent.putExtra("message", message);
        // NEW_TASK lets a service or other non-activity context start the screen, SINGLE_TOP
        // reuses it if it is already on top, and NO_HISTORY keeps it off the back stack.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_HISTORY);
        context.startActivity(mIntent);
    }


    private void checkActivity() {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices check
        // isFinishing alone before posting the logout screen.
        if (mActivity != null && !mActivity.isFinishing())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!mActivity.isDestroyed())
                    mActivity.runOnUiThread(() -> showAuthorizationFailed());
            } else
                mActivity.runOnUiThread(() -> showAuthorizationFailedLegacy());


    }

    /**
     * this function to notify to main thread for fail
     **/
    private void notifyFailure() {
        listener.onFailure();
        listener.finishDialog();
    }


    /**
     * this function to notify to main thread for fail
     **/
    private void failure() {
        // Runs on the OkHttp callback thread, not the main thread, so service listeners must not
        // touch views.
        if (isServie) {
            listener.onFailure();
            listener.finishDialog();
        } else {
            if (mActivity != null && !mActivity.isFinishing())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!mActivity.isDestroyed())
                        mActivity.runOnUiThread(() -> notifyFailure());
                } else
                    mActivity.runOnUiThread(() -> notifyFailureLegacy());

        }
    }

    /**
     * this function to notify to main thread for fail
     **/
    private void notifyFailureLegacy() {
        listener.onFailure();
        listener.finishDialog();
    }

    /* Okhttp common functionality into single place */
    private OkHttpClient getOkHttpInstance() {

        // Built on first use with 30-second connect, read and write timeouts, connection retry and
        // redirect following; Proxy.NO_PROXY makes it ignore any system proxy.
        if (client == null) {
            client = (new OkHttpClient()).newBuilder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .proxy(Proxy.NO_PROXY)
                    .build();

        }

        return client;

    }


    private void notifyRawSuccess(String response) {
        listener.onSucess(response);
        listener.finishDialog();
    }

    private void notifySuccess(String response) {
        listener.onSucess(response);
        listener.finishDialog();
    }

    private void notifySuccessLegacy(String response) {
        listener.onSucess(response);
        listener.finishDialog();
    }

    private void showErrorAlert(int error_code, String title, String message) {
        if (mActivity != null && !mActivity.isFinishing())
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.finishDialog();
                    callUpdateActivity(mActivity, error_code, title, message);
                }
            });

    }

    private void success(final String response) throws JSONException {
        if (isServie) {

            // getInt throws JSONException when error_code is absent; both sendRequest callbacks
            // catch it and call failure unless the call was cancelled.
            JSONObject mJobj = new JSONObject(response);
            int error_code = mJobj.getInt("error_code");
            // In service mode the listener gets the response even when error_code is an error, and
            // UpdateActivity is opened afterwards.
            listener.finishDialog();
            listener.onSucess(response);
            if (ErrorHandling.isError(error_code))
                callUpdateActivity(mServiceContext, error_code, mJobj.optString("title"), mJobj.optString("message"));

        } else {
            if (mActivity != null && !mActivity.isFinishing())
                if (serverUrl == ServerUrl.TINYURL || serverUrl == ServerUrl.RSA_URL)
                    mActivity.runOnUiThread(() -> notifyRawSuccess(response));
                else {
                    JSONObject mJobj = new JSONObject(response);
                    int error_code = mJobj.getInt("error_code");

                    // Example: error_code FORCE_REFRESH skips failure but still closes the dialog
                    // and shows the UpdateActivity alert. Any other error code also calls failure,
                    // which calls finishDialog again, so the dialog can be closed more than once.
                    if (ErrorHandling.isError(error_code)) {
                        // The fixed code 1000 is reported only when the bound activity is a
                        // HomeScreen.
                        if (mServerErrorListener != null && mActivity instanceof HomeScreen) {
                            mServerErrorListener.onServerFailure(1000, mJobj.optString("message"));
                        }
                        if (error_code != ErrorCodes.FORCE_REFRESH)
                            failure();

                        mActivity.runOnUiThread(() -> listener.finishDialog());
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!mActivity.isDestroyed())
                                showErrorAlert(error_code, "" + mJobj.optString("title"), mJobj.optString("message"));

                        } else {
                            showErrorAlert(error_code, "" + mJobj.optString("title"), mJobj.optString("message"));

                        }

                    } else {
                        // A non-error code delivers the full response text through onSucess, then
                        // closes the dialog.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (!mActivity.isDestroyed())
                                mActivity.runOnUiThread(() -> notifySuccess(response));

                        } else {
                            mActivity.runOnUiThread(() -> notifySuccessLegacy(response));

                        }

                    }
                }

        }

    }

    /**
     * Affects only the Call stored by the GET/POST overload. Cancelled calls skip failure in their
     * callbacks.
     */
    public void cancelRequest() {
        if (call != null)
            call.cancel();
    }

    public void isReadStatusRequest(boolean isReadStatusRequest) {
        this.isReadStatusRequest = isReadStatusRequest;
    }

    /* Common function for posting data */
    public void sendRequest(String url, final RequestBody body, ServerUrl serverUrl, CountingRequestBody.RequestProgressListener progressListener) {
        this.serverUrl = serverUrl;
        SnapLog.print(com.cynetia.ServerConfig.getBASE_URL() + url);

        url = com.cynetia.ServerConfig.getBASE_URL() + url;
        // This overload always POSTs, and wraps the body in CountingRequestBody so
        // progressListener can follow the upload.
        Request.Builder builder = new Request.Builder().url(url).post(new CountingRequestBody(body, progressListener));
        // Headers here always come from UserInfo of mServiceContext and are added unconditionally.
        // X-Token is the MD5 of the user id as a string, and X-DID is the MD5 of the device id.
        UserInfo userInfo = UserInfo.getInstance(mServiceContext);
        String mXtoken = new MD5().convertPassMd5(String.valueOf(userInfo.getUserID()));
        String did = new MD5().convertPassMd5(userInfo.getDeviceID());
        builder.addHeader("Token", userInfo.authToken());
        builder.addHeader("X-Token", mXtoken);
        builder.addHeader("X-DID", did);
        SnapLog.print(bodyToString(body));
        Request request = builder.build();
        getOkHttpInstance().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, IOException e) {
                e.printStackTrace();

                try {
                    // A cancelled call reports no failure to the listener, but mExceptionListener
                    // still receives the exception.
                    if (!call.isCanceled())
                        failure();

                    if (mExceptionListener != null)
                        mExceptionListener.onException(e);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A 401 closes the response and opens the logout screen, directly from the
                    // service context or through checkActivity otherwise. Activity mode also gets
                    // failure.
                    if (!call.isCanceled() && response.code() == 401) {
                        response.close();
                        if (mServiceContext != null)
                            callUpdateActivity(mServiceContext, ErrorCodes.FORCE_LOGOUT, "", "App authorization failed");
                        else
                            checkActivity();
                        if (!isServie)
                            failure();

                    } else {
                        String rawResponse;
                        // A "Gzip: true" response header means the body bytes are decompressed
                        // through FileUtils instead of being read as text.
                        if (response.header("Gzip") != null && response.header("Gzip").equals("true")) {
                            rawResponse = FileUtils.decompress(response.body().bytes());
                        } else
                            rawResponse = response.body().string();
                        SnapLog.print(rawResponse);
                        if (!isReadStatusRequest)
                            success(rawResponse);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        if (!call.isCanceled())
                            failure();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    public void sendRequest(String url, final RequestBody body, boolean isGetRequest, ServerUrl serverUrl) {
        this.serverUrl = serverUrl;
        SnapLog.print(com.cynetia.ServerConfig.getBASE_URL() + url);

        Request.Builder builder = new Request.Builder();
        // TINYURL urls are used as given. Other urls containing "fcm" are used as given with an
        // Authorization key header. All remaining urls get the base url prefixed, so "user/login"
        // becomes getBASE_URL() + "user/login".
        if(serverUrl != ServerUrl.TINYURL) {
            if (url.contains("fcm")) {
                builder.url(url);
                String serverKEy = "YOUR_FCM_SERVER_KEY";
                builder.addHeader("Authorization","key="+serverKEy);
            } else {
                url = com.cynetia.ServerConfig.getBASE_URL() + url;
                builder.url(url);
            }
        } else
            builder.url(url);

        // For GET the body argument is ignored.
        if (isGetRequest)
            builder.get();
        else
            builder.post(body);
        String mCToken, mXToken, mDId;
        // setHeader values take precedence over the stored user data.
        if (headers == null) {
            UserInfo userInfo = UserInfo.getInstance(mActivity);
            mCToken = userInfo.authToken();
            mXToken = new MD5().convertPassMd5(String.valueOf(userInfo.getUserID()));
            mDId = new MD5().convertPassMd5(userInfo.getDeviceID());
        } else {
            mCToken = headers.get("Token");
            mXToken = headers.get("X-Token");
            mDId = headers.get("X-DID");

        }
        // Auth headers are sent only when the token is longer than 5 characters; a null or short
        // token sends the request without any of the three headers.
        if (mCToken != null && mCToken.length() > 5) {
            builder.addHeader("Token", mCToken);
            builder.addHeader("X-Token", mXToken);
            builder.addHeader("X-DID", mDId);
        }

        SnapLog.print(bodyToString(body));
        OkHttpClient okHttpClient = getOkHttpInstance();
        SnapLog.print(okHttpClient.connectTimeoutMillis() + "");
        call = okHttpClient.newCall(builder.build());
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                e.printStackTrace();

                try {
                    // A timeout is reported through onServerFailure with ErrorCodes.SocketTimeout,
                    // using whichever context is set for the message text.
                    if (!call.isCanceled() && e instanceof SocketTimeoutException)
                        if (mServerErrorListener != null && (mActivity == null || !mActivity.isFinishing())) {
                            Context ctx = mActivity != null ? mActivity : mServiceContext;
                            mServerErrorListener.onServerFailure(ErrorCodes.SocketTimeout,
                                    ctx.getString(R.string.server_connection_timeout));
                        }

                    if (!call.isCanceled())
                        failure();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                // Runs before the body is read. Example: a 500 with a listener set calls
                // onServerFailure(500, message) here and then failure below. A 401 triggers
                // checkActivity even with no listener set.
                if (!call.isCanceled()
                        && response.code() >= 400 && (mServerErrorListener != null || response.code() == 401)) {
                    if (response.code() == 401) {
                        checkActivity();
                    } else
                        mServerErrorListener.onServerFailure(response.code(), response.message());
                }
                try {
                    // Only exactly 200 counts as success; a 201 or 204 goes to the failure branch.
                    if (response.code() == 200) {
                        String rawResponse;
                        if (response.header("Gzip") != null && response.header("Gzip").equals("true")) {
                            rawResponse = FileUtils.decompress(response.body().bytes());
                        } else
                            rawResponse = response.body().string();
                        // Closes the response once its body has been read into a string.
                        response.close();
                        SnapLog.print(rawResponse + "");
                        if (!isReadStatusRequest)
                            success(rawResponse);

                    } else {
                        if (!call.isCanceled()) {
                            // Reading the error body with string() also consumes and closes it.
                            SnapLog.print(response.body().string() + "");
                            failure();
                        } else
                            response.close();
                    }

                }

                catch (Exception e){
                    e.printStackTrace();
                    if (!call.isCanceled())
                        try {
                            failure();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                }

                    try {
                        // Reached after all handling above. It logs a ServerError analytics event
                        // with the status, url and body text, but only when a server error
                        // listener is set.
                        if (!call.isCanceled() && mServerErrorListener != null && response.code() >= 400) {
                            Bundle params = mUserAnalyticData.getEventParams();
                            params.putInt("error_code", response.code());
                            params.putString("url", call.request().url().toString());
                            params.putString("parameters", bodyToString(call.request().body()));
                            mFirebaseAnalytics.logEvent("ServerError", params);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });

    }


    /**
     * Must be called before the GET/POST sendRequest to take effect; the progress overload never
     * reads it.
     */
    public void setHeader(Headers.Builder headers) {
        this.headers = headers;
    }


    public void setServerErrCodeListener(ServerErrorInterface mServerErrorListener) {
        this.mServerErrorListener = mServerErrorListener;
    }


    /**
     * Called only from the progress overload's onFailure, with the IOException OkHttp reported.
     */
    public interface ExceptionListener {
        void onException(Exception e);
    }

    /**
     * TINYURL changes both url building and success handling, and RSA_URL changes only success
     * handling. APP3 and APP4 take the default paths.
     */
    public enum ServerUrl {APP3, APP4, TINYURL, RSA_URL}

}

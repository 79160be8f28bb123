/*
 * Wraps the app's server calls as static and instance helpers. Each one builds an OkHttp form,
 * usually with NetworkRequest.addCommonParams, sends it through NetworkRequest to an endpoint path
 * or a full URL, and turns the NetWorkCall callbacks into listener calls, dialogs or view updates.
 * Instance methods report to the ApiResponseListener given to the constructor and use the stored
 * Context, which several of them cast to Activity; static methods take their own context and
 * callback. Comment media goes to Firebase Storage, and for video the thumbnail is uploaded before
 * the media. Logout retries share a static counter, while comment notifications and workshop
 * payments pass their attempt count into each recursive call.
 */
package com.cynetia.networkoperations;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.connectycube.chat.model.ConnectycubeChatMessage;
import com.connectycube.core.EntityCallback;
import com.connectycube.core.exception.ResponseException;
import com.connectycube.pushnotifications.ConnectycubePushNotifications;
import com.connectycube.pushnotifications.model.ConnectycubeEnvironment;
import com.connectycube.pushnotifications.model.ConnectycubeEvent;
import com.connectycube.pushnotifications.model.ConnectycubeNotificationType;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cynetia.R;
import com.cynetia.SnapApplication;
import com.cynetia.constants.ActivityType;
import com.cynetia.constants.ErrorCodes;
import com.cynetia.constants.StorageLoaction;
import com.cynetia.constants.UserRole;
import com.cynetia.customviews.SnapTextView;
import com.cynetia.imageresizer.ImageResizer;
import com.cynetia.models.ActivityLog;
import com.cynetia.models.CommentMedia;
import com.cynetia.models.ResearchArea;
import com.cynetia.preferences.UserInfo;
import com.cynetia.ui.BaseActivity;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.dialog.ShowDialog;
import com.cynetia.utils.ActivityLogParsing;
import com.cynetia.utils.FileUtils;
import com.cynetia.utils.MD5;
import com.cynetia.utils.SnapLog;
import com.cynetia.utils.StorageReferenceUtils;
import com.cynetia.wl.WLDetailsScreen;
import com.cynetia.workshop.WorkShopDetailScreen;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {


    /**
     * Receives the results of the instance request methods: true with the raw response body when
     * the request returns, or false with an empty string on a network failure.
     */
    private ApiResponseListener apiListener;

    /**
     * Context given to addCommonParams and, after a cast to Activity, to NetworkRequest in the
     * payment, order, registration, OTP and rating calls. Those methods therefore need an Activity
     * here, or the cast throws ClassCastException.
     */
    private Context mActivity;


    /**
     * Both arguments are kept for the object's lifetime, so one instance can run several requests
     * that all report to the same listener.
     */
    public ApiRequest(@NonNull Context activity, @NonNull ApiResponseListener listener) {

        this.mActivity = activity;

        this.apiListener = listener;
    }

    /**
     * Shared retry counter for logoutUser. Each attempt raises it, and it is reset to 0 when a
     * call ends without retrying. Because it is static, concurrent logouts share one count.
     */
    private static int failedCount;

    /**
     * Uploads the file to Firebase Storage under user/<userId>_<roleId>_<fileName>. On success it
     * reports that relative path, not a download URL; on failure or cancel it reports false with
     * null. For user 42, role 6 and photo.jpg the reported value is user/42_6_photo.jpg.
     */
    public static void uploadProfileImageIntoS3(Context context, File file, ApiResponseListener listener) {

        StorageReference mStorageRef = StorageReferenceUtils.getStorageRef(context);

        UserInfo info = UserInfo.getInstance(context);

        String ref = "user/" + info.getUserID() + "_" + info.getRoleID() + "_" + file.getName();

        // The leading slash is added only to the storage child, so the path handed to the listener
        // has none.
        StorageReference fileRef = mStorageRef.child("/" + ref);

        Uri uri = Uri.fromFile(file);

        UploadTask uploadTask = fileRef.putFile(uri);

        uploadTask.addOnFailureListener(e -> {

            e.printStackTrace();

            listener.onResponse(false, null);

        });

        // A paused upload is resumed at once unless it was cancelled, so callers never see a
        // paused state; only the failure, cancel and success listeners report back.
        uploadTask.addOnPausedListener(taskSnapshot -> {
            if (!uploadTask.isCanceled()) {
                uploadTask.resume();
            }
        });

        uploadTask.addOnCanceledListener(() -> {
            listener.onResponse(false, null);
        });

        uploadTask.addOnSuccessListener(taskSnapshot ->

        {
            listener.onResponse(true, ref);

        });

    }

    /**
     * Asks the server to send notifications for a newly added comment and retries on network
     * failure by recursion. uploadCommentData starts count at 1, so the request is made at most
     * five times (counts 1 to 5) before the guard returns. Server errors and parse exceptions are
     * only logged and are never retried.
     */
    private void callbackNotificationComment(int comment_id, int count, Context context) {

        if (count > 5) {
            return;
        }
        FormBody.Builder builder = new FormBody.Builder();

        // The body is empty; the comment id travels in the query string of the endpoint path.
        FormBody body = builder.build();

        new NetworkRequest(context, new NetWorkCall() {

            @Override
            public void finishDialog() {

            }

            @Override
            public void onFailure() {

                // Retries with the next count, and each attempt builds a fresh NetworkRequest.
                callbackNotificationComment(comment_id, count + 1, context);

            }

            @Override
            public void onSucess(String response) {

                try {

                    JSONObject object = new JSONObject(response);

                    if (object.getInt("error_code") == ErrorCodes.SUCCESS) {

                        SnapLog.print(object.getString("message"));
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        }, true, new NetworkRequest.ExceptionListener() {
            @Override
            public void onException(Exception e) {

            }
        }, (errorCode, serverErrorMessage) -> {

        }).

                sendRequest("v1/activity/comment_notification?" + comment_id, body, true, NetworkRequest.ServerUrl.APP4);

    }

    /**
     * Fetches the research areas, appends them to the caller's list, then calls back with true and
     * an empty string, so the caller reads the list rather than the response. On a server error, a
     * parse error or a failure the listener is never called, and a dialog appears only when
     * isShowError is true.
     */
    public static void researchAreaList(Context context, boolean isShowError, ArrayList<ResearchArea> researchAreas, ApiResponseListener callbackListener) {

        FormBody.Builder builder = new FormBody.Builder();

        FormBody body = builder.build();

        new NetworkRequest(context, new NetWorkCall() {

            @Override
            public void finishDialog() {

            }

            @Override
            public void onSucess(String response) {

                SnapLog.print(response);

                try {

                    JSONObject object = new JSONObject(response);

                    if (object.getInt("error_code") == ErrorCodes.SUCCESS) {

                        // Gson needs the TypeToken subclass to keep the generic element type; a
                        // raw ArrayList class would give generic maps instead of ResearchArea
                        // objects.
                        ArrayList<ResearchArea> mAreaList = new Gson().fromJson(object.getJSONArray("result").toString(), new TypeToken<ArrayList<ResearchArea>>() {
                        }.getType());

                        // addAll keeps whatever the list already held, so calling this twice with
                        // the same list duplicates the entries.
                        researchAreas.addAll(mAreaList);

                        callbackListener.onResponse(true, "");

                    } else if (isShowError) {

                        new ShowDialog(context).disPlayDialog(object.getString("message"), false, false);

                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                    if (isShowError)

                        new ShowDialog(context).disPlayDialog(R.string.error, false, false);
                }


            }

            @Override
            public void onFailure() {

                if (isShowError)

                    new ShowDialog(context).disPlayDialog(R.string.error, false, false);
            }
        }, true, null, null).sendRequest("v1/user/researchAreaList", body, true, NetworkRequest.ServerUrl.APP4);
    }


    /**
     * Toggles the clap on a log optimistically: the model and the screen change before the request
     * and are turned back if the request fails or the server reports an error. The activity must
     * be a WorkShopDetailScreen or a WLDetailsScreen, because any other type fails the cast in the
     * else branch.
     */
    public static void updateLikeBookmark(Activity mActivity, View view, ActivityLog log, UserInfo info, boolean like) {

        // With no network, nothing changes and nothing is sent; only the internet dialog appears.
        if (!Connectivity.isNetworkAvailable(mActivity)) {

            new ShowDialog(mActivity).disPlayDialog(R.string.internet, false, false);

            return;
        }

        FormBody.Builder builder = new FormBody.Builder();

        // The view stays unclickable until finishDialog, which blocks a second toggle while one is
        // in flight. The alpha fade is only visual feedback.
        view.setClickable(false);

        view.setAlpha(.5f);

        view.animate().alpha(1.0f).setDuration(150).start();

        NetworkRequest.addCommonParams(mActivity, builder, info);

        builder.add("data[user_id]", info.getUserID() + "");

        // A single log id goes in the indexed form key that the server reads as an array.
        builder.add("data[log_id][0]", log.id + "");

        // An isLike of 1 means liked. Unliking sends -1 and lowers the total; otherwise the total
        // rises and 1 is sent. Example: a liked log with total 7 becomes total 6 with isLike -1.
        if (log.isLike == 1) {

            log.isLike = -1;

            log.total_likes--;

        } else {

            log.total_likes++;

            log.isLike = 1;
        }

        builder.add("data[is_like]", String.valueOf(log.isLike));

        // The screen is told through clap() only after the model has changed.
        if (mActivity instanceof WorkShopDetailScreen) {

            ((WorkShopDetailScreen) mActivity).clap();
        } else {

            ((WLDetailsScreen) mActivity).clap();
        }

        FormBody body = builder.build();

        new NetworkRequest(mActivity, new NetWorkCall() {

            @Override
            public void onFailure() {

                // Undoes the optimistic change. A log now at 1 drops to 0 with one less; any other
                // value goes back to 1 with one more. For the unlike example, -1 and 6 become 1
                // and 7.
                if (log.isLike == 1) {

                    log.isLike = 0;

                    log.total_likes--;

                } else {

                    log.total_likes++;

                    log.isLike = 1;
                }

                if (mActivity instanceof WorkShopDetailScreen) {

                    ((WorkShopDetailScreen) mActivity).clap();

                } else {

                    ((WLDetailsScreen) mActivity).clap();
                }

            }

            @Override
            public void finishDialog() {

                // Re-enables the view that was disabled before sending.
                view.setClickable(true);
            }

            @Override
            public void onSucess(String response) {

                try {

                    JSONObject object = new JSONObject(response);

                    // A reply with a non-success code is turned back the same way as onFailure. A
                    // parse exception leaves the optimistic state in place.
                    if (object.getInt("error_code") != ErrorCodes.SUCCESS) {

                        if (log.isLike == 1) {

                            log.isLike = 0;

                            log.total_likes--;

                        } else {

                            log.total_likes++;

                            log.isLike = 1;
                        }

                        if (mActivity instanceof WorkShopDetailScreen) {

                            ((WorkShopDetailScreen) mActivity).clap();

                        } else {

                            ((WLDetailsScreen) mActivity).clap();
                        }
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }).sendRequest("v1/activity/likebookmark", body, false, NetworkRequest.ServerUrl.APP4);

    }

    /**
     * Asks the server to create the user's chat account and stores the returned id, login and
     * password in UserInfo. It then posts 2 to mUserUpdate. The listener is optional: it gets the
     * raw response on success, the server message on a server error, and an empty string on a
     * parse error or failure.
     */
    public static void createCcUserServer(Context mActivity, UserInfo info, ApiResponseListener listener) {

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("data[user_id]", "" + info.getUserID());

        NetworkRequest.addCommonParams(mActivity, builder, info);

        FormBody body = builder.build();

        new NetworkRequest(mActivity, new NetWorkCall() {

            @Override
            public void finishDialog() {

            }

            @Override
            public void onSucess(String response) {

                try {

                    JSONObject object = new JSONObject(response);

                    if (object.getInt("error_code") == ErrorCodes.SUCCESS) {

                        JSONObject result = object.getJSONObject("result");

                        info.setCcID(result.getInt("cc_id"));

                        info.setCcLogin(result.getString("cc_username"));

                        info.setCcPassword(result.getString("cc_password"));

                        // Posted only after all three credentials are stored, so anything reacting
                        // to the update reads the new values.
                        info.mUserUpdate.postValue(2);

                        if (listener != null)

                            listener.onResponse(true, response);

                    } else {

                        if (listener != null)

                            listener.onResponse(false, object.getString("message"));
                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                    if (listener != null)

                        listener.onResponse(false, "");

                }
            }

            @Override
            public void onFailure() {

                if (listener != null)

                    listener.onResponse(false, "");

            }
        }, true, null, null).sendRequest("v1/ConnectyCube/signup_new", body, false, NetworkRequest.ServerUrl.APP4);


    }

    /**
     * Sends a production push event through ConnectycubePushNotifications to the given user. The
     * JSON payload carries the message body, the sender's name and avatar, both ids and the chat
     * dialog id. The call is asynchronous and both outcomes are ignored, so a failed push is never
     * reported.
     */
    public static void sendNotification(int userID, UserInfo info, ConnectycubeChatMessage message) {

        ConnectycubeEvent event = new ConnectycubeEvent();

        event.setUserId(userID);

        event.setEnvironment(ConnectycubeEnvironment.PRODUCTION);

        event.setNotificationType(ConnectycubeNotificationType.PUSH);

        JSONObject object = new JSONObject();

        // A JSON error here is only logged; the event is still sent with the keys that were added
        // before the failure.
        try {

            object.put("message", message.getBody());

            object.put("type", ActivityType.CHAT_MESSAGE_NOTIFICATION);

            object.put("name", info.getUserName());

            object.put("avatar", info.getProfilePic());

            object.put("title", info.getUserName());

            object.put("sub_title", message.getBody());

            object.put("user_id", info.getUserID());

            object.put("cc_id", info.ccId());

            object.put("chat_dialog_id", message.getDialogId());

        } catch (Exception e) {

            e.printStackTrace();
        }

        event.setMessage(object.toString());

        ConnectycubePushNotifications.createEvent(event).performAsync(new EntityCallback<ConnectycubeEvent>() {
            @Override
            public void onSuccess(ConnectycubeEvent event, Bundle args) {

            }

            @Override
            public void onError(ResponseException exception) {

            }
        });

    }

    /**
     * Loads a page of up to 10 comments for a log, sending isPull as 1 or 0 along with the last
     * sync date; the raw response goes to apiListener for the caller to parse. Failure reports
     * false and also shows the error dialog on the stored context, not on the activity argument,
     * which only runs the request.
     */
    public void getCommentData(int ongoingRequest, UserInfo info, Activity activity, int log_id, boolean isPull, String date) {

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("data[log_id]", log_id + "");

        builder.add("data[user_id]", info.getUserID() + "");

        builder.add("data[is_pull]", isPull ? "1" : "0");

        builder.add("data[last_sync_date]", date);

        builder.add("data[limit]", "10");

        // Common params come from the stored context, not from the activity argument.
        NetworkRequest.addCommonParams(mActivity, builder, info);

        FormBody body = builder.build();

        new NetworkRequest(activity, new NetWorkCall() {
            @Override
            public void finishDialog() {

            }

            @Override
            public void onFailure() {

                apiListener.onResponse(false, "");

                new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);

            }

            @Override
            public void onSucess(String response) {

                apiListener.onResponse(true, response);

            }
        }).sendRequest("v1/activity/notes_comments", body, false, NetworkRequest.ServerUrl.APP4);


    }

    /**
     * Posts a comment together with its media list. Each CommentMedia becomes indexed form fields,
     * so the paths should already be storage URLs produced by uploadThumb. After a successful
     * reply, a comment that is not the caller's own and has status 1 triggers the comment
     * notification for the first id in result.
     */
    public void uploadCommentData(boolean isMyComment, ArrayList<CommentMedia> commentMedia, int status, String comment,
                                  UserInfo info, Activity activity, int log_id, String date) {

        FormBody.Builder builder = new FormBody.Builder();

        for (int i = 0; i < commentMedia.size(); i++) {

            CommentMedia media = commentMedia.get(i);

            // Indexes follow list order, so two items give keys data[medias][0][...] and
            // data[medias][1][...]. The media name is the text after the last slash, for example
            // .../Images/123pic.jpg gives 123pic.jpg. A path with no slash is used whole, because
            // lastIndexOf returns -1 and the substring starts at 0.
            builder.add("data[medias][" + i + "][media]", media.path);

            builder.add("data[medias][" + i + "][media_type]", media.type + "");

            builder.add("data[medias][" + i + "][media_name]", media.path.substring(media.path.lastIndexOf('/') + 1));

            // A thumbnail is sent only for types 1 and 3, and only when it is non-empty.
            if ((media.type == 3 || media.type == 1) && !TextUtils.isEmpty(media.thumb)) {

                builder.add("data[medias][" + i + "][thumb]", media.thumb + "");
            }

        }

        builder.add("data[log_id]", log_id + "");

        builder.add("data[user_id]", info.getUserID() + "");

        builder.add("data[description]", comment);

        builder.add("data[local_created]", date);

        NetworkRequest.addCommonParams(mActivity, builder, info);

        FormBody body = builder.build();

        new NetworkRequest(activity, new NetWorkCall() {
            @Override
            public void finishDialog() {

            }

            @Override
            public void onFailure() {

                apiListener.onResponse(false, "");

            }

            @Override
            public void onSucess(String response) {

                try {

                    JSONObject object = new JSONObject(response);

                    if (object.getInt("error_code") == ErrorCodes.SUCCESS) {

                        // A notification is requested only for another user's comment with status
                        // 1, and the server's result array must hold the new id at index 0.
                        if (!isMyComment && status == 1) {

                            int comment_id = object.getJSONArray("result").getInt(0);

                            callbackNotificationComment(comment_id, 1, mActivity);
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }

                // The listener gets true even when error_code is not success or parsing fails, so
                // callers must check the body themselves.
                apiListener.onResponse(true, response);

            }
        }).sendRequest("v1/activity/add_comment", body, false, NetworkRequest.ServerUrl.APP4);


    }

    /**
     * Looks up a bank branch by state code and IFSC from the IFSC service. Both parts are escaped
     * with Uri.encode so that slashes or spaces stay inside their path segment. The raw body goes
     * to apiListener.
     */
    public void getIfscCode(Activity mActivity, String stateCode, String ifsc) {

        FormBody body = (new FormBody.Builder()).build();

        new NetworkRequest(mActivity, new NetWorkCall() {

            @Override
            public void finishDialog() {

            }

            @Override
            public void onFailure() {

                apiListener.onResponse(false, "");


            }

            @Override
            public void onSucess(String response) {

                apiListener.onResponse(true, response);


            }
        }).sendRequest(com.cynetia.ServerConfig.getIFSC_URL() + "getbank/" + Uri.encode(stateCode) + "/" + Uri.encode(ifsc), body, true, NetworkRequest.ServerUrl.TINYURL);

    }


    /**
     * Calls the state endpoint when requestType is 1 and the district endpoint for any other
     * value, with the encoded text appended. For example, requestType 2 and "New Delhi" give
     * .../district/New%20Delhi.
     */
    public void getIfscBranchDisttCode(Activity mActivity, String text, int requestType) {

        FormBody body = (new FormBody.Builder()).build();

        new NetworkRequest(mActivity, new NetWorkCall() {

            @Override

            public void finishDialog() {


            }

            @Override
            public void onFailure() {

                apiListener.onResponse(false, "");


            }

            @Override
            public void onSucess(final String response) {

                apiListener.onResponse(true, response);

            }
        }).sendRequest((requestType == 1 ? com.cynetia.ServerConfig.getIFSC_URL() + "state/" : com.cynetia.ServerConfig.getIFSC_URL() + "district/") + Uri.encode(text), body, true, NetworkRequest.ServerUrl.TINYURL);

    }


    /**
     * Records a workshop payment and retries on network failure. failedCount counts the attempts
     * made so far; it is raised before sending, and a retry starts while it is below 4. Called
     * with 0, this sends at most four times. apiListener gets false on every failed attempt, so a
     * caller can see several failures before a success.
     */
    public void savePaymentInfoWorkshop(UserInfo userInfo, String activityId, String payable_amount, String order_id,
                                        String transaction_id, String comment, int payment_type, int failedCount) {

        FormBody.Builder builder = new FormBody.Builder();

        // This parameter shadows the static field of the same name, and the field is not touched
        // here.
        failedCount += 1;

        // The anonymous callback can only capture an effectively final copy of the raised count.
        final int finalFailedCount = failedCount;

        builder.add("data[user_id]", userInfo.getUserID() + "");

        String token = "PAYMENT_SALT_PREFIX";

        String token2 = "PAYMENT_SALT_SUFFIX";

        String token1 = new MD5().convertPassMd5(token);

        String token3 = new MD5().convertPassMd5(token2);

        // The amount is not sent as given. Its computeMd5Hash value is placed between the
        // convertPassMd5 values of the two constants, and computeMd5Hash is applied again to the
        // joined string. The server must build the same value to match it.
        String result = token1 + new MD5().computeMd5Hash(payable_amount) + token3;

        builder.add("data[amount]", new MD5().computeMd5Hash(result));

        builder.add("data[log_id]", activityId);

        builder.add("data[parent_student_name]", userInfo.getUserName());

        builder.add("data[order_id]", order_id);

        builder.add("data[payment_id]", transaction_id);

        // The transaction charge is always sent as 0.
        builder.add("data[transaction_charge]", "0");

        builder.add("data[payment_note]", comment);

        builder.add("data[payment_mode]", payment_type + "");

        NetworkRequest.addCommonParams(mActivity, builder, userInfo);

        FormBody body = builder.build();

        new NetworkRequest((Activity) mActivity, new NetWorkCall() {

            @Override
            public void finishDialog() {

            }

            @Override
            public void onFailure() {

                apiListener.onResponse(false, "");

                if (finalFailedCount < 4) {

                    savePaymentInfoWorkshop(userInfo, activityId, payable_amount, order_id, transaction_id,
                            comment, payment_type, finalFailedCount);
                }

            }

            @Override
            public void onSucess(String response) {

                apiListener.onResponse(true, response);


            }

        }).sendRequest("v1/workshop_transactions/pay", body, false, NetworkRequest.ServerUrl.APP4);
    }

    /**
     * Requests the certificate link for the log's workshop. It then opens a copy already in the
     * public Downloads folder, or queues a download through DownloadManager. The view's name label
     * reads loading while the request runs, and finishDialog restores both the text and
     * clickability.
     */
    public static void digitalCertificate(BaseActivity mActivity, ActivityLog log, View view) {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data[user_id]", "" + mActivity.userInfo.getUserID());
        builder.add("data[workshop_id]", "" + log.mWorkshop.log_workshop_id);
        builder.add("data[role_id]", "" + mActivity.userInfo.getRoleID());
        NetworkRequest.addCommonParams(mActivity, builder, mActivity.userInfo);
        view.setClickable(false);
        SnapTextView snapTextView = view.findViewById(R.id.name);
        snapTextView.setText(R.string.loading);
        FormBody body = builder.build();

        new NetworkRequest(mActivity, new NetWorkCall() {
            @Override
            public void finishDialog() {
                view.setClickable(true);
                snapTextView.setText(R.string.download_certificate);
            }

            @Override
            public void onSucess(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("error_code") == ErrorCodes.SUCCESS) {
                        String link = jsonObject.getString("result");
                        // The local file name is the last path segment of the link, so two links
                        // that end in the same name share one file. A link ending in a slash gives
                        // an empty name.
                        String filename = link.substring(link.lastIndexOf("/") + 1);
                        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), filename);
                        // An existing file is opened rather than downloaded again.
                        if (file.exists()) {
                            FileUtils.openFile(mActivity, file, FileUtils.getExtension(file.getAbsolutePath()));
                        } else {
                            SnapApplication snapApplication = (SnapApplication) mActivity.getApplication();
                            snapApplication.downloadListener();
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link));
                            request.setTitle(log.title);
                            // Mobile data, Wi-Fi, roaming and metered networks are all allowed.
                            // The system notification stays after completion, so the user can open
                            // the file from it.
                            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                            request.setAllowedOverRoaming(true);
                            request.setAllowedOverMetered(true);
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
                            DownloadManager manager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                            manager.enqueue(request);
                        }

                    } else {
                        new ShowDialog(mActivity).disPlayDialog(jsonObject.getString("message"), false, false);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);

                }
            }

            @Override
            public void onFailure() {

                new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);
            }
        }).sendRequest("v1/DigitalCertificate", body, false, NetworkRequest.ServerUrl.APP4);
    }

    /**
     * Tells the server to change the user's force-refresh status. The listener is called only from
     * finishDialog, always with true and an empty string, while onSucess and onFailure do nothing,
     * so the listener cannot tell success from failure.
     */
    public static void updateForceRefreshStatus(Activity mActivity, UserInfo info, ApiResponseListener listener) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data[user_id]", "" + info.getUserID());
        NetworkRequest.addCommonParams(mActivity, builder, info);
        FormBody body = builder.build();

        new NetworkRequest(mActivity, new NetWorkCall() {
            @Override
            public void finishDialog() {
                listener.onResponse(true, "");

            }

            @Override
            public void onSucess(String response) {

            }

            @Override
            public void onFailure() {

            }
        }).sendRequest("v1/user/change_force_refresh_status", body, false, NetworkRequest.ServerUrl.APP4);
    }


    /**
     * Records one view of a log: it logs an analytics event with the poster's id, raises
     * read_count locally and sends the view mark. Failed logs and any status other than 1 are
     * skipped, and the request's result is ignored.
     */
    public static void updateViewCount(BaseActivity mActivity, ActivityLog log) {

        if (log.isfailed || log.status != 1) {
            return;
        }

        Bundle bundle = mActivity.mUserAnalyticData.getEventParams();
        bundle.putInt("posted_by", log.user_id);
        mActivity.mFirebaseAnalytics.logEvent("ViewCount", bundle);


        FormBody.Builder builder = new FormBody.Builder();
        // The local count rises before sending and is not lowered if the request fails.
        log.read_count++;
        builder.add("data[log_id]", "" + log.id);

        NetworkRequest.addCommonParams(mActivity, builder, UserInfo.getInstance(mActivity));
        FormBody body = builder.build();


        NetworkRequest request = (new NetworkRequest(mActivity, new NetWorkCall() {

            @Override
            public void finishDialog() {

            }

            @Override
            public void onFailure() {


            }

            @Override
            public void onSucess(String response) {

            }
        }));

        request.isReadStatusRequest(true);
        request.sendRequest("v1/activity/viewmark", body, false, NetworkRequest.ServerUrl.APP4);
    }

    /**
     * Logs the user out on the server and retries until the static counter reaches 3. Each call
     * raises the counter. A reply with error true, an unparsable reply or a network failure calls
     * again while the counter is below 3, and any ending resets it to 0. Starting from 0, this
     * makes at most three attempts.
     */
    public static void logoutUser(Activity mActivity, UserInfo info, int userID) {
        failedCount++;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data[user_id]", "" + userID);
        NetworkRequest.addCommonParams(mActivity, builder, info);
        FormBody body = builder.build();

        new NetworkRequest(mActivity, new NetWorkCall() {
            @Override
            public void finishDialog() {
            }

            @Override
            public void onSucess(String response) {
                boolean error;
                try {
                    // getBoolean throws when the error key is missing, and that case is handled
                    // like a failed reply.
                    error = new JSONObject(response).getBoolean("error");
                    if (error && failedCount < 3) {
                        logoutUser(mActivity, info, userID);
                    } else {
                        failedCount = 0;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                    if (failedCount < 3) {
                        logoutUser(mActivity, info, userID);
                    } else {
                        failedCount = 0;
                    }
                }
            }

            @Override
            public void onFailure() {
                if (failedCount < 3) {
                    logoutUser(mActivity, info, userID);
                } else {
                    failedCount = 0;
                }

            }
        }).sendRequest("v1/user/logout", body, false, NetworkRequest.ServerUrl.APP4);

    }

    /**
     * Entry point for uploading comment media. For types other than 1, 2 and 4 whose thumb is not
     * yet a URL, a micro thumbnail is taken from the video file, saved as a JPEG and uploaded
     * under thumbs/<month>/Videos/. Its URL is stored in thumb before the media goes through
     * uploadCommentMedia. thumb must not be null, since startsWith is called on it first.
     */
    public static void uploadThumb(Context context, CommentMedia commentMedia, AWSListener awsListener) {

        if (commentMedia.thumb.startsWith("http") || commentMedia.type == 4 || commentMedia.type == 1 || commentMedia.type == 2) {

            uploadCommentMedia(context, commentMedia, awsListener);

            return;
        }

        // MICRO_KIND gives a small thumbnail. createVideoThumbnail can return null for an
        // unreadable file, and that value is passed straight to saveToFile.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(commentMedia.path, MediaStore.Video.Thumbnails.MICRO_KIND);

        File f = new File(StorageLoaction.SnapHW_Images + "/_" + System.currentTimeMillis() + ".jpg");

        ImageResizer.saveToFile(bitmap, f);

        StorageReference mStorageRef = StorageReferenceUtils.getStorageRef(context);

        // Locale.ENGLISH keeps the folder in ASCII digits whatever the device locale: a two-digit
        // month, a dash and the four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("MM-yyyy", Locale.ENGLISH);

        String monthPath = df.format(System.currentTimeMillis());

        String path = "thumbs/" + monthPath + "/" + "Videos/" + f.getName();

        StorageReference fileRef = mStorageRef.child("/" + path);

        Uri uri = Uri.fromFile(f);

        UploadTask uploadTask = fileRef.putFile(uri);

        uploadTask.addOnFailureListener(e -> {

            e.printStackTrace();

            // On failure or cancel, the temporary JPEG stays on disk, the media itself is not
            // uploaded, and the listener gets -1 with empty strings.
            awsListener.onResponse(-1, "", "");

        });

        uploadTask.addOnPausedListener(taskSnapshot -> {

            if (!uploadTask.isCanceled()) {

                uploadTask.resume();
            }

        });

        uploadTask.addOnCanceledListener(() -> {

            awsListener.onResponse(-1, "", "");

        });

        uploadTask.addOnSuccessListener(taskSnapshot ->

        {
            // The local JPEG is deleted only after a successful upload; the media upload then
            // continues with the new thumb URL.
            f.delete();

            commentMedia.thumb = com.cynetia.ServerConfig.getSTORAGE_URL() + path;

            uploadCommentMedia(context, commentMedia, awsListener);

        });

    }

    /**
     * Uploads one media file to Firebase Storage and reports through AWSListener. It sends 0 with
     * a percentage during transfer, 1 with the thumb and the full URL when done, and -1 with empty
     * strings on failure or cancel. Media whose path is already a URL is reported as done at once,
     * without uploading.
     */
    private static void uploadCommentMedia(Context context, CommentMedia commentMedia, AWSListener awsListener) {

        if (commentMedia.path.startsWith("http")) {

            awsListener.onResponse(1, commentMedia.thumb, commentMedia.path);

            return;
        }

        File f = new File(commentMedia.path);

        String fileName = f.getName();

        // media types: 1 image, 2 file, 3 video, anything else is uploaded as audio
        String folder = "/Videos/";

        // Type 3 keeps the Videos folder, and types 2 and 1 take Files and Images. Every other
        // type goes under Audios with a new name built from the user id, role id, current time and
        // extension.
        if (commentMedia.type == 2) {

            folder = "/Files/";

        } else if (commentMedia.type == 1) {

            folder = "/Images/";

        } else if (commentMedia.type != 3) {

            UserInfo info = UserInfo.getInstance(context);

            String ext = FileUtils.getExtension(f.getName());

            folder = "/Audios/";

            // With no extension, the original name is appended after an underscore. For user 42
            // and role 6, rec.m4a becomes 42_6_<millis>.m4a and a file named rec becomes
            // 42_6_<millis>_rec.
            fileName = info.getUserID() + "_" + info.getRoleID() + "_" + System.currentTimeMillis() + (TextUtils.isEmpty(ext) ? "_" + f.getName() : "." + ext);
        }

        StorageReference mStorageRef = StorageReferenceUtils.getStorageRef(context);

        SimpleDateFormat df = new SimpleDateFormat("MM-yyyy", Locale.ENGLISH);

        String monthPath = df.format(System.currentTimeMillis());

        // The current time is prefixed again, so each upload gets a new storage path, for example
        // <month>/Images/<millis>photo.jpg. The path has no leading slash because it is later
        // joined to the storage URL.
        String path = monthPath + folder + System.currentTimeMillis() + fileName;

        StorageReference fileRef = mStorageRef.child("/" + path);

        Uri uri = Uri.fromFile(f);

        UploadTask uploadTask = fileRef.putFile(uri);

        uploadTask.addOnFailureListener(e -> {

            e.printStackTrace();

            awsListener.onResponse(-1, "", "");

        });

        uploadTask.addOnPausedListener(taskSnapshot -> {

            if (!uploadTask.isCanceled()) {

                uploadTask.resume();
            }

        });

        uploadTask.addOnCanceledListener(() -> {

            awsListener.onResponse(-1, "", "");

        });

        uploadTask.addOnProgressListener(taskSnapshot -> {

            try {

                // The multiplication is done in long before dividing, so large files do not
                // overflow int. A zero total throws ArithmeticException, which the empty catch
                // swallows along with any other error.
                int progress = (int) (100 * taskSnapshot.getBytesTransferred() / taskSnapshot.getTotalByteCount());

                awsListener.onResponse(0, progress + "", "");

            } catch (Exception e) {

            }

        });

        uploadTask.addOnSuccessListener(taskSnapshot ->

        {
            // On success, path is replaced by the storage URL. For images, thumb is built as the
            // same path under thumbs/ without uploading anything there, and only images delete
            // their local file.
            commentMedia.path = com.cynetia.ServerConfig.getSTORAGE_URL() + path;

            if (commentMedia.type == 1) {

                commentMedia.thumb = com.cynetia.ServerConfig.getSTORAGE_URL() + "thumbs/" + path;

                f.delete();
            }

            awsListener.onResponse(1, commentMedia.thumb, commentMedia.path);

        });


    }

    private static int getColor(int r, int g, int b) {

        if (r < 50) {

            r += 50;
        }

        if (g < 60) {

            g += 60;
        }

        if (b < 40) {

            b += 40;
        }

        return Color.rgb(r, g, b);
    }

    /**
     * Copies a profile JSON object into UserInfo. id and role_id are required and throw
     * JSONException when missing; every other field uses opt with a default. Educators also get
     * their research areas and, when present, the UserDetails fields. Billing address fields are
     * copied for every role.
     */
    public static void parseProfileResponse(@NonNull UserInfo userInfo, @NonNull JSONObject resultObject) throws JSONException {

        userInfo.setUserID(resultObject.getInt("id"));

        userInfo.setRoleID(resultObject.getInt("role_id"));

        // optString with no default gives an empty string for a missing name, so trim is never
        // called on null.
        userInfo.setUserName(resultObject.optString("name").trim());

        userInfo.setEmail(resultObject.optString("email_address", "").trim());

        userInfo.setPhoneNumber(resultObject.optString("phone_no", ""));

        userInfo.setProfilePic(resultObject.optString("avatar", ""));

        // The thumbnail falls back to the avatar when avatar_thumb has 3 characters or fewer; for
        // example, an empty string or "n/a" uses the full avatar.
        userInfo.setProfilePicThumb(resultObject.optString("avatar_thumb", "").length() > 3 ? resultObject.optString("avatar_thumb", "") : userInfo.getProfilePic());

        userInfo.setCcID(resultObject.optInt("cc_id", 0));

        userInfo.setCcLogin(resultObject.optString("cc_username", ""));

        userInfo.setCcPassword(resultObject.optString("cc_password", ""));

        // only role 6 carries research areas and profile details
        if (userInfo.getRoleID() == UserRole.EDUCATOR) {

            // The array is stored as its JSON text without parsing, and defaults to [] when the
            // key is absent.
            userInfo.setResearchAreas(resultObject.has("UserResearchAreas") ? resultObject.getJSONArray("UserResearchAreas").toString() : "[]");

            JSONObject userObject = resultObject.optJSONObject("UserDetails");

            if (userObject != null) {

                userInfo.designation(userObject.optString("designation", ""));

                userInfo.bio(userObject.optString("bio", ""));

                userInfo.publication(userObject.optString("publication", ""));

                userInfo.google_scholars_citations(userObject.optString("google_scholars_citations", ""));

                userInfo.h_index(userObject.optString("h_index", ""));

                userInfo.reviews(userObject.optString("reviews", ""));
            }
        }

        // Any error while reading the billing address is logged and ignored, so the fields set
        // above stay in place. Missing billing keys become empty strings.
        try {

            JSONObject billingAddress = resultObject.optJSONObject("BillingAddress");

            if (billingAddress != null) {

                userInfo.setparentEmail(billingAddress.optString("email"));

                userInfo.setPhoneparentNumber(billingAddress.optString("mobile"));

                userInfo.setAddresscodeparentName(billingAddress.optString("address"));

                userInfo.setCityparentName(billingAddress.optString("city"));

                userInfo.setStateparentName(billingAddress.optString("state"));

                userInfo.setZipcodeparentName(billingAddress.optString("postal_code"));

            }

        }catch (Exception e){

            e.printStackTrace();

        }


    }

    /**
     * Loads one activity by id while the progress bar shows and the screen's events are disabled;
     * finishDialog undoes both. On success it opens HomeScreen with the parsed log and the tab
     * type as a string, then finishes this screen. A server error, parse error or failure calls
     * callBack with false, and success never calls it.
     */
    public static void getActivityDetail(BaseActivity mActivity, ProgressBar mProgressBar, int typeForTab, String activityId, CallBack callBack) {

        mProgressBar.setVisibility(View.VISIBLE);

        mActivity.disableEvents();

        FormBody.Builder builder = new FormBody.Builder();

        builder.add("data[user_id]", "" + UserInfo.getInstance(mActivity).getUserID());

        builder.add("data[activity_id]", "" + activityId);

        builder.add("data[role_id]", "" + UserInfo.getInstance(mActivity).getRoleID());

        NetworkRequest.addCommonParams(mActivity, builder, UserInfo.getInstance(mActivity));

        FormBody body = builder.build();

        new NetworkRequest(mActivity, new NetWorkCall() {
            @Override
            public void finishDialog() {

                mActivity.enableEvents();

                mProgressBar.setVisibility(View.GONE);


            }

            @Override
            public void onSucess(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("error_code") == ErrorCodes.SUCCESS) {


                        ActivityLog log = ActivityLogParsing.parseJSON(jsonObject.getJSONObject("result"));

                        mActivity.startActivity(new Intent(mActivity, HomeScreen.class).putExtra("activity_log", log).putExtra("type", typeForTab + "").setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));

                        // The extra is removed before finish, so this intent no longer carries the
                        // id.
                        mActivity.getIntent().removeExtra("activity_id");

                        mActivity.finish();

                    } else {

                        callBack.result(false, "");

                    }


                } catch (Exception e) {

                    e.printStackTrace();

                    callBack.result(false, "");

                }

            }

            @Override
            public void onFailure() {

                callBack.result(false, "");

            }
        }).sendRequest("v1/activity/activity_details", body, false, NetworkRequest.ServerUrl.APP4);

    }

    /**
     * Asks the server to create a payment order for a log, with payment_type 1 and the given
     * amount and currency, and passes the raw reply to apiListener. The amount is sent as given,
     * unlike the hashed amount in savePaymentInfoWorkshop.
     */
    public void generateOrderIDRazorPay(UserInfo info, String amount, String logID, String currencyType) {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data[user_id]", "" + info.getUserID());
        builder.add("data[log_id]", logID);
        builder.add("data[amount]", amount);
        builder.add("data[payment_type]", "" + 1);
        builder.add("data[currency]", currencyType);
        NetworkRequest.addCommonParams(mActivity, builder, info);
        FormBody body = builder.build();
        new NetworkRequest((Activity) mActivity, new NetWorkCall() {
            @Override
            public void finishDialog() {

            }

            @Override
            public void onSucess(String response) {

                apiListener.onResponse(true, response);

            }

            @Override
            public void onFailure() {

                apiListener.onResponse(false, "");

            }
        }).sendRequest("v1/workshop_transactions/create_order", body, false, NetworkRequest.ServerUrl.APP4);
    }

    /**
     * Reports a comment: master_comment_id is sent as log_id and flag_name as description. Failure
     * reports false and also shows the error dialog on the activity argument.
     */
    public void markAsFlagComment(String commentId, String master_comment_id, String flag_name, UserInfo info, Activity mActivity) {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data[log_id]", master_comment_id);
        builder.add("data[comment_id]", commentId);
        builder.add("data[user_id]", "" + info.getUserID());
        builder.add("data[description]", flag_name);

        NetworkRequest.addCommonParams(mActivity, builder, info);
        FormBody body = builder.build();

        new NetworkRequest(mActivity, new NetWorkCall() {
            @Override
            public void finishDialog() {

            }

            @Override
            public void onSucess(String response) {

                apiListener.onResponse(true, response);

            }

            @Override
            public void onFailure() {

                apiListener.onResponse(false, "");

                new ShowDialog(mActivity).disPlayDialog(R.string.error, false, false);
            }
        }).sendRequest("v1/activity/activity_report", body, false, NetworkRequest.ServerUrl.APP4);
    }

    /**
     * Posts a JSON push message to the push URL, addressed to the topic of the user's role, for
     * example /topics/RC_APP_6 for role 6. A Snackbar on the first child of the content view then
     * says whether it was sent. The same data object is used as both the data and the notification
     * payload.
     */
    public static void sendNotification(BaseActivity mActivity) {

        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        JSONObject mainObject = new JSONObject();

        JSONObject dataObject = new JSONObject();

        JSONObject androidObject = new JSONObject();

        try {

            mainObject.put("to", "/topics/RC_APP_" + mActivity.userInfo.getRoleID());

            dataObject.put("sub_title", "Research Librabry Testing by sam");

            dataObject.put("title", "Research Librabry");

            dataObject.put("type", "14");

            dataObject.put("body", "Research Librabry Testing by sam");

            mainObject.put("android_channel_id","ResearchCircle01");
            mainObject.put("data", dataObject);

            androidObject.put("direct_book_ok", true);
            mainObject.put("android", androidObject);

            mainObject.put("notification", dataObject);




        } catch (JSONException e) {

            e.printStackTrace();
        }

        // The JSON goes as the request body with an explicit UTF-8 JSON media type, not as a form.
        RequestBody body = RequestBody.create(mainObject.toString(), JSON);

        new NetworkRequest(mActivity, new NetWorkCall() {

            @Override
            public void finishDialog() {

            }

            @Override
            public void onFailure() {

                Snackbar snackbar = Snackbar.make(((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0), "Notification failed", 5000);

                snackbar.show();

            }

            @Override
            public void onSucess(String response) {

                try {

                    JSONObject mainObject = new JSONObject(response);

                    Snackbar snackbar;

                    // Any reply that contains a failure key is treated as failed, whatever the
                    // key's value.
                    if (mainObject.has("failure")) {

                        snackbar = Snackbar.make(((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0), "Notification failed", 5000);

                    } else {

                        snackbar = Snackbar.make(((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0), "Notification sent", 5000);

                    }

                    snackbar.show();

                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

        }).sendRequest(com.cynetia.ServerConfig.getPUSH_URL(), body, false, NetworkRequest.ServerUrl.APP4);


    }

    /**
     * Toggles one of three settings of a log, depending on which view was tapped. Both views are
     * dimmed and disabled until finishDialog. The log changes only after the server confirms, and
     * the activity must be a DetailsScreenView, or the casts at the end throw.
     */
    public static void changeCommentStatus(Activity activity, ImageView view, ImageView viewComment, ActivityLog log) {

        view.setAlpha(.3f);

        view.setClickable(false);

        viewComment.setAlpha(.3f);

        viewComment.setClickable(false);

        FormBody.Builder builder = new FormBody.Builder();

        int status = 1;

        int commentStatus;

        if (view.getId() == R.id.iv_notifaction) {

            // A notification_status of 1 sends 0, and any other value sends 1.
            status = log.notification_status == 1 ? 0 : 1;

            builder.add("data[log_notification_status]", status + "");

            // the notification toggle sends the current comment status unchanged
            commentStatus = log.comment_status;

        } else if (view.getId() == R.id.iv_instructor_comment) {

            // A comment_status of 2 becomes 1, and any other value, including 0, becomes 2.
            status = log.comment_status == 2 ? 1 : 2;

            commentStatus = status;

        } else {

            // A comment_status of 0 becomes 1, and any other value becomes 0.
            status = log.comment_status == 0 ? 1 : 0;

            commentStatus = status;
        }


        builder.add("data[comment_status]", commentStatus + "");

        builder.add("data[activity_id]", log.id + "");

        NetworkRequest.addCommonParams(activity, builder, UserInfo.getInstance(activity));

        FormBody body = builder.build();

        // status is reassigned above, so the callback captures this effectively final copy.
        int finalStatus = status;
        new NetworkRequest(activity, new NetWorkCall() {

            @Override
            public void onFailure() {

                new ShowDialog(activity).disPlayDialog(R.string.error, false, false);
            }

            @Override
            public void finishDialog() {

                view.setAlpha(1f);

                view.setClickable(true);

                viewComment.setAlpha(1f);

                viewComment.setClickable(true);
            }

            @Override
            public void onSucess(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject.getInt("error_code") != ErrorCodes.SUCCESS) {

                        new ShowDialog(activity).disPlayDialog(jsonObject.getString("message"), false, false);

                    } else {

                        // For the instructor toggle, the other view is always shown active, and
                        // this view is active only at status 2.
                        if (view.getId() == R.id.iv_instructor_comment) {

                            viewComment.setImageResource(R.drawable.button_active);

                            view.setImageResource(finalStatus == 2 ? R.drawable.button_active : R.drawable.button_inactive);


                        } else {

                            // For the other two toggles, status 1 shows active; the notification
                            // case then overrides this below.
                            view.setImageResource(finalStatus == 1 ? R.drawable.button_active : R.drawable.button_inactive);
                        }

                        if (view.getId() == R.id.iv_notifaction) {

                            log.notification_status = finalStatus;

                            // This second setImageResource replaces the one above, so for
                            // notifications status 1 shows inactive and 0 shows active.
                            view.setImageResource(finalStatus == 1 ? R.drawable.button_inactive : R.drawable.button_active);

                        } else {

                            log.comment_status = finalStatus;
                        }

                        ((com.cynetia.workshop.DetailsScreenView) activity).takeDataChangeAction(true);

                        ((com.cynetia.workshop.DetailsScreenView) activity).setCommentStatus();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();

                    new ShowDialog(activity).disPlayDialog(R.string.error, false, false);

                }

            }

        }).sendRequest("v1/activity/changeLogCommentStatus", body, false, NetworkRequest.ServerUrl.APP4);
    }

    /**
     * Registers the user for a webinar, sending the device's local time as yyyy-MM-dd HH:mm:ss in
     * English digits; the raw reply goes to apiListener.
     */
    public void registerforWorkshop(UserInfo info, String activityId) {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data[user_id]", "" + info.getUserID());
        builder.add("data[activity_id]", activityId);
        builder.add("data[current_time]", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(System.currentTimeMillis()));

        NetworkRequest.addCommonParams(mActivity, builder, info);
        FormBody body = builder.build();

        new NetworkRequest((Activity) mActivity, new NetWorkCall() {
            @Override
            public void finishDialog() {

            }

            @Override
            public void onSucess(String response) {

                apiListener.onResponse(true, response);

            }

            @Override
            public void onFailure() {

                apiListener.onResponse(false, "");
            }
        }).sendRequest("v1/user/user_registration_for_webinar", body, false, NetworkRequest.ServerUrl.APP4);
    }

    /**
     * Boolean result with a payload whose meaning depends on the caller: a raw response body, a
     * server message, a storage path, null or an empty string.
     */
    public interface ApiResponseListener {
        void onResponse(boolean isSucess, String response);
    }

    /**
     * Upload callback whose int is a state, not a flag: -1 failed, 0 progress with a percentage as
     * the second argument, and 1 done with the thumb URL and the media URL.
     */
    public interface AWSListener {
        void onResponse(int isSucess, String progress, String livePath);
    }

    /**
     * Requests a new OTP either by phone, with the mobile number and country code, or by email,
     * adding transfer_status 1 for transfers. No common params are added to this form.
     */
    public void resendOTP(boolean isTransfer, String email_phoneNumber, boolean isPhoneNumber, String country_code, String pin) {

        FormBody.Builder builder = new FormBody.Builder();

        if (isTransfer) {
            builder.add("data[transfer_status]", "1");
        }

        if (isPhoneNumber) {

            builder.add("data[mobile_no]", email_phoneNumber);

            builder.add("data[country_code]", country_code);

        } else {

            builder.add("data[email]", email_phoneNumber);
        }

        FormBody body = builder.build();

        new NetworkRequest((Activity) mActivity, new NetWorkCall() {
            @Override
            public void finishDialog() {

            }

            @Override
            public void onSucess(String response) {

                apiListener.onResponse(true, response);

            }

            @Override
            public void onFailure() {

                apiListener.onResponse(false, "");
            }

        }).sendRequest("v1/otp/resend", body, false, NetworkRequest.ServerUrl.APP4);


    }

    /**
     * Sends a workshop rating. like_most and msg are added only when their strings are not empty,
     * and both must be non-null because equals is called on them.
     */
    public void ratingforWorkshop(String commentRating, UserInfo info, String log_id, String rating, String comment) {

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("data[user_id]", "" + info.getUserID());
        builder.add("data[log_workshop_id]", log_id);
        builder.add("data[rate]", rating);
        if (!commentRating.equals(""))
            builder.add("data[like_most]", commentRating);

        if (!comment.equals("")) {
            builder.add("data[msg]", comment);
        }

        NetworkRequest.addCommonParams(mActivity, builder, info);
        FormBody body = builder.build();

        new NetworkRequest((Activity) mActivity, new NetWorkCall() {
            @Override
            public void finishDialog() {

            }

            @Override
            public void onSucess(String response) {

                apiListener.onResponse(true, response);

            }

            @Override
            public void onFailure() {

                apiListener.onResponse(false, "");
            }
        }).sendRequest("v1/user/workshop_rating", body, false, NetworkRequest.ServerUrl.APP4);
    }

    public interface CallbackListener {
        void onResponse(boolean isLoadMoreRequired, String location, String name);
    }

    /**
     * getActivityDetail only ever calls this with false and an empty string.
     */
    public interface CallBack {

        void result(boolean result, Object object);
    }

    /**
     * Sends the caller's prepared form to the workshop list endpoint after adding the common
     * params, and returns the NetworkRequest so the caller can keep it. Server error codes
     * reported through the error listener are captured for the callbacks. onSucess reports false
     * with that code and message whenever the code is not 200.
     */
    public static NetworkRequest getWorkshopList(BaseActivity activity, boolean isUpdateSocialLinkReq, FormBody.Builder builder, ResponseListener apiListener) {

        NetworkRequest.addCommonParams(activity, builder, activity.userInfo);

        FormBody body = builder.build();

        // A one-element array lets the anonymous callback and the lambda share a mutable code; it
        // starts at 200, meaning no error so far.
        int statusCode[] = new int[1];
        statusCode[0] = 200;
        StringBuilder serverErrorMessage = new StringBuilder();
        NetworkRequest networkRequest = new NetworkRequest(activity, new NetWorkCall() {
            @Override
            public void finishDialog() {

            }

            @Override
            public void onSucess(String response) {

                if (statusCode[0] != 200) {

                    apiListener.onResponse(false, statusCode[0], serverErrorMessage.toString());
                } else {

                    apiListener.onResponse(true, statusCode[0], response);
                }

            }

            @Override
            public void onFailure() {


                // A message shorter than 3 characters is replaced by the generic error string; for
                // example, "ok" gives the error text instead.
                apiListener.onResponse(false, statusCode[0], serverErrorMessage.length() < 3 ? activity.getString(R.string.error) : serverErrorMessage.toString());

            }
        });

        // The listener is set after construction but before sendRequest, so errors from this
        // request are captured. Repeated errors append to the message, and the last code wins.
        networkRequest.setServerErrCodeListener((errorCode, message) -> {

            serverErrorMessage.append(message);

            statusCode[0] = errorCode;

        });

        networkRequest.sendRequest("v1/activity/workshoplist", body, false, NetworkRequest.ServerUrl.APP4);

        return networkRequest;
    }

    public interface ResponseListener {

        void onResponse(boolean isSucess, int statusCode, String response);
    }


}

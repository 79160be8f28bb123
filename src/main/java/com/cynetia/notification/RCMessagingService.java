package com.cynetia.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.request.target.NotificationTarget;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.cynetia.GlideApp;
import com.cynetia.R;
import com.cynetia.SnapApplication;
import com.cynetia.constants.ActivityType;
import com.cynetia.database.DatabaseClient;
import com.cynetia.preferences.UserInfo;
import com.cynetia.ui.HomeScreen;
import com.cynetia.ui.SplashScreen;
import com.cynetia.ui.chat.db.ChatMessageCountModel;
import com.cynetia.ui.chat.db.ChatMessageDao;
import com.cynetia.ui.help.ActivityHelp;
import com.cynetia.utils.SnapLog;
import com.cynetia.utils.UserAnalyticData;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RCMessagingService extends FirebaseMessagingService {

    private void alertDialog(Context context, UserInfo mUserInfo, Map<String, String> body, int type) {

        mUserInfo.updateFiredNotificationTime();
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        if (SnapApplication.isAppForeground(this)) {
            Intent mIntent = new Intent(this, NotificationActivity.class);

            mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtras(bundle);
            startActivity(mIntent);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            mFirebaseAnalytics.logEvent("ReceivedNotificationInForeground", UserAnalyticData.getInstance(this).getEventParams());
        } else {
            String description = body.get("sub_title");
            String title = body.get("title");
            NotificationManager mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.default_notification_channel_id));
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setContentTitle(title);
            builder.setSmallIcon(R.mipmap.notif_icn);
            builder.setAutoCancel(true);
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.setBigContentTitle(title);
            builder.setContentText(description);
            bigStyle.bigText(description);
            builder.setStyle(bigStyle);
            Intent notifyIntent;
            if (type == ActivityType.WORLD_LIBRARY || type == ActivityType.WORKSHOP) {
                notifyIntent = new Intent(context, SplashScreen.class);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                notifyIntent = new Intent(context, HomeScreen.class);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            notifyIntent.putExtras(bundle);
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                    context, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT
            );
            if (type == ActivityType.NEW_COMMENT_ADDED) {
                String username = body.get("username");
                builder.setContentText(Html.fromHtml(username));
                bigStyle.bigText(Html.fromHtml(username));
                builder.setContentTitle(Html.fromHtml(title));
                bigStyle.setBigContentTitle(Html.fromHtml(title));
            } else {
                builder.setContentText(description);
                bigStyle.bigText(description);
                builder.setContentTitle(title);
                bigStyle.setBigContentTitle(title);
            }

            builder.setContentIntent(notifyPendingIntent);
            builder.setStyle(bigStyle);

            mManager.notify(1000, builder.build());
        }

    }

    private void alertDialogFCMNotification(UserInfo mUserInfo, String title, String description, Map<String, String> body, int type) {

        mUserInfo.updateFiredNotificationTime();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        if (body.containsKey("username"))
            bundle.putString("username", body.get("username"));
        bundle.putString("sub_title", description);
        if (body.containsKey("activity_id") && !TextUtils.isEmpty(body.get("activity_id").trim()) && body.get("activity_id").length() > 0) {
            bundle.putString("activity_id", body.get("activity_id"));
        }
        bundle.putString("type", body.get("type"));

        if (SnapApplication.isAppForeground(this)) {
            Intent mIntent = new Intent(this, NotificationActivity.class);

            mIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.putExtras(bundle);
            startActivity(mIntent);
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

            mFirebaseAnalytics.logEvent("ReceivedNotificationInForeground", UserAnalyticData.getInstance(this).getEventParams());
        } else {
            NotificationManager mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.default_notification_channel_id));
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setContentTitle(title);
            builder.setSmallIcon(R.mipmap.notif_icn);
            builder.setAutoCancel(true);
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.setBigContentTitle(title);
            builder.setContentText(description);
            bigStyle.bigText(description);
            builder.setStyle(bigStyle);
            Intent notifyIntent;
            if (type == ActivityType.WORLD_LIBRARY || type == ActivityType.WORKSHOP) {
                notifyIntent = new Intent(this, SplashScreen.class);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                notifyIntent = new Intent(this, HomeScreen.class);
                notifyIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            notifyIntent.putExtras(bundle);
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                    this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT
            );

            builder.setContentText(description);
            bigStyle.bigText(description);
            builder.setContentTitle(title);
            bigStyle.setBigContentTitle(title);

            builder.setContentIntent(notifyPendingIntent);
            builder.setStyle(bigStyle);

            mManager.notify(1000, builder.build());
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        UserInfo mUserInfo = UserInfo.getInstance(this);
        if (!TextUtils.isEmpty(token)) {
            SnapLog.print(token + "");
            mUserInfo.setDeviceToken(token);
        }
    }

    @Override
    public void onSendError(@NonNull String msgId, @NonNull Exception e) {
        super.onSendError(msgId, e);
        SnapLog.print("onSendError:" + e.toString());
    }

    @Override
    public void onMessageSent(@NonNull String msgId) {
        super.onMessageSent(msgId);
        SnapLog.print("onMessageSent:" + msgId);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        try {

            UserInfo mUserInfo = UserInfo.getInstance(this);
            Map<String, String> body = message.getData();
            SnapLog.print(body.toString() + "");

            if (mUserInfo.getUserID() != 0 && mUserInfo.getRoleID() != 0) {
                if (message.getData().containsKey("type")) {
                    int type = Integer.parseInt(body.get("type"));
                    FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                    UserAnalyticData mData = UserAnalyticData.getInstance(this);
                    if (body.containsKey("activity_id") && type != ActivityType.ACTIVITY_LIKE) {
                        if (type == ActivityType.NEW_COMMENT_ADDED) {
                            alertDialog(this, mUserInfo, body, type);
                        } else {
                            // Fall back to the notification payload when the data lacks the texts
                            String description = body.containsKey("sub_title") ? body.get("sub_title") : message.getNotification().getBody();
                            String title = body.containsKey("title") ? body.get("title") : message.getNotification().getTitle();
                            alertDialogFCMNotification(mUserInfo, title, description, body, type);
                        }
                    } else {
                        if (type == ActivityType.NORMAl_GENERIC_NOTIFICATION || type == ActivityType.CUSTOM_GENERIC_NOTIFICATION) {
                            generateGenericNotification(type, body, mUserInfo);
                        } else {
                            if (mUserInfo.getRoleID() != 0 && mUserInfo.getUserID() != 0) {

                                if (type == ActivityType.ACTIVITY_LIKE) {
                                    mFirebaseAnalytics.logEvent("UserNotificationClapReceived", mData.getEventParams());
                                    sendLikeNotification(type, body);
                                } else if (type == ActivityType.CHAT_MESSAGE_NOTIFICATION) {
                                    chatNotification(this, mUserInfo, body);

                                } else {
                                    alertDialog(this, mUserInfo, body, type);
                                }

                                mFirebaseAnalytics.logEvent("UserNotificationReceived", mData.getEventParams());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void generateGenericNotification(int type, Map<String, String> body, UserInfo mUserInfo) {
        NotificationManager mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        String description = body.get("sub_title");
        String title = body.get("title");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mManager.getNotificationChannel(getString(R.string.default_notification_channel_id)) == null) {
                NotificationChannel mChannel = new NotificationChannel(getString(R.string.default_notification_channel_id), title,
                        NotificationManager.IMPORTANCE_HIGH);
                mChannel.setDescription(description);
                mChannel.enableVibration(true);
                mManager.createNotificationChannel(mChannel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.default_notification_channel_id));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        Intent intent;
        if (type == ActivityType.CUSTOM_GENERIC_NOTIFICATION) {
            intent = new Intent(this, ActivityHelp.class);
            intent.putExtra("pageName", "generic_notification");
            intent.putExtra("generic_notification", body.get("url"));
        } else {
            intent = new Intent(this, mUserInfo.getRoleID() != 0 && mUserInfo.getUserID() != 0 ? HomeScreen.class : SplashScreen.class);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
        );
        builder.setSmallIcon(R.mipmap.notif_icn);
        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        builder.setContentTitle(title);
        style.setBigContentTitle(title);
        builder.setContentText(description);
        builder.setContentIntent(notifyPendingIntent);
        style.bigText(description);
        builder.setStyle(style);

        mManager.notify(1000, builder.build());


    }

    private void sendLikeNotification(int type, Map<String, String> map) throws JSONException {
        JSONObject data = new JSONObject(map.get("message"));
        if (SnapApplication.isAppRunning(this)) {
            Intent intent = new Intent("com.cynetia.result");
            intent.putExtra("Type", type);

            intent.putExtra("log_id", data.getInt("log_id"));
            intent.putExtra("total_likes", data.optInt("total_likes", 0));
            intent.putExtra("level_title", data.getString("level_title"));
            intent.putExtra("current_level_id", data.optInt("current_level_id"));
            intent.putExtra("is_like", data.optInt("is_like"));

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    private void chatNotification(Context context, UserInfo mUserInfo, Map<String, String> body) {
        int userID = mUserInfo.getUserID();
        int chatUserId = Integer.parseInt(body.get("cc_id"));
        ChatMessageDao db = DatabaseClient.getInstance(getApplicationContext()).getAppDatabase().chatMessageDao();
        int msgCount = db.getChatCount(userID, chatUserId);
        msgCount++;
        int updatedCount = db.update(userID, chatUserId, msgCount);
        if (updatedCount < 1) {
            ChatMessageCountModel chatMsg = new ChatMessageCountModel();
            chatMsg.setUserId(userID);
            chatMsg.setChatUserId(chatUserId);
            chatMsg.setMsgCount(msgCount);
            db.insert(chatMsg);
        }

        int totalChatUnreadMsg = db.getAllChatCount(userID);
        SnapApplication snapApplication = (SnapApplication) getApplication();
        snapApplication.getTotalUnreadChatCount().postValue(totalChatUnreadMsg);
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : body.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        if (SnapApplication.isAppForeground(this)) {
            Intent intent = new Intent("ACTION_CHAT_MESSAGE");
            intent.putExtras(bundle);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            String description = body.get("sub_title");
            String title = body.get("title");
            RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
            contentView.setImageViewResource(R.id.remoteview_notification_icon, R.drawable.avatar8);
            contentView.setTextViewText(R.id.remoteview_notification_headline, title);
            contentView.setTextViewText(R.id.remoteview_notification_short_message, description);

            NotificationManager mManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), getString(R.string.default_notification_channel_id))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.notif_icn)
                    .setAutoCancel(true)
                    .setContentText(description)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setCustomContentView(contentView);

            Intent notifyIntent = new Intent(this, HomeScreen.class);
            notifyIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            notifyIntent.putExtras(bundle);
            PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                    this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT
            );
            builder.setContentIntent(notifyPendingIntent);

            Notification notification = builder.build();
            int notID = new Random().nextInt();
            NotificationTarget notificationTarget = new NotificationTarget(
                    context,
                    R.id.remoteview_notification_icon,
                    contentView,
                    notification,
                    notID);
            GlideApp.with(context.getApplicationContext())
                    .asBitmap()
                    .load(body.get("avatar"))
                    .centerCrop()
                    .circleCrop()
                    .into(notificationTarget);
            mManager.notify(notID, notification);
        }
    }
}

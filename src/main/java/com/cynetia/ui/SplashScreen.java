/*
 * Entry screen that prepares the notification channel and the 72-hour inactivity alarm, then
 * decides where to go. A signed-in non-admin arriving by deep link or notification is routed at
 * once, either through an activity-detail request or straight to HomeScreen. Otherwise a 1500 ms
 * delay ends in launchActivity, which opens HomeScreen for a signed-in user or reveals the
 * existing-user and new-user buttons. splashtimecompleted, set only after that delay, gates the
 * back button.
 */
package com.cynetia.ui;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cynetia.R;
import com.cynetia.constants.ActivityType;
import com.cynetia.constants.UserRole;
import com.cynetia.database.SnapDatabaseHelper;
import com.cynetia.login.Login;
import com.cynetia.networkoperations.ApiRequest;
import com.cynetia.ui.registration.RegistrationActivity;
import com.cynetia.utils.SnapLog;

public class SplashScreen extends BaseActivity implements View.OnClickListener {
    private LinearLayout llBottom;
    private ImageView ivLogo;
    /**
     * Stays false until onSplashDelayElapsed runs, so back presses during the delay or during a
     * detail request are ignored.
     */
    private boolean splashtimecompleted = false;

    private void addUi() {
        Button bExistingUser = findViewById(R.id.existingUser);
        Button bNewUser = findViewById(R.id.newUser);
        llBottom = findViewById(R.id.llBottom);
        ivLogo = findViewById(R.id.ivLogo);

        // With a "login" extra the logo and footer are placed at once, and launchActivity then
        // skips the animated showfooter.
        if (getIntent().hasExtra("login")) {
            ivLogo.setTranslationY(0);
            llBottom.setTranslationY(0);
        }

        bExistingUser.setOnClickListener(this);
        bNewUser.setOnClickListener(this);
        SnapLog.print(userInfo.getDeviceToken());
        try {
            SnapDatabaseHelper.getInstance(this).updateTeacherLog(userInfo.getUserID());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Callback given to ApiRequest.getActivityDetail in onCreate; only a non-library result
     * continues to launchActivity, and a library result does nothing here.
     */
    private void onActivityDetailResult(boolean isForLibrary, Object response) {
        if (!isForLibrary) {
            launchActivity();
        }
    }


    private void onSplashDelayElapsed() {
        launchActivity();
        splashtimecompleted = true;
    }

    private void launchActivity() {
        // A zero user ID or role ID counts as not signed in, so the sign-in choices are shown
        // instead of the home screen.
        if (userInfo.getUserID() == 0 || userInfo.getRoleID() == 0) {
            if (!getIntent().hasExtra("login")) {
                showfooter();
            }
        } else {
            Intent intent = new Intent(mActivity, HomeScreen.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so Back from HomeScreen cannot
            // return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (getIntent().hasExtra("clapChallenge")) {
                intent.putExtra("clapChallenge", true);
            } else if (getIntent().hasExtra("timetable")) {
                intent.putExtra("timetable", true);
                // Both ints default to 0 when the incoming intent lacks them.
                intent.putExtra("student_id", getIntent().getIntExtra("student_id", 0));
                intent.putExtra("today_position", getIntent().getIntExtra("today_position", 0));
            }
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.left_out);
        }
    }

    private void setAlaramManager() {
        // This runs in onCreate before setActiveTime, so getActiveTime still holds the previous
        // launch's time; last active 80 hours ago exceeds 72 hours (259,200,000 ms) and marks the
        // user inactive.
        if (userInfo.isUserActiveAlarm()) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("android.media.action.DISPLAY_NOTIFICATION");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("isActive", false);
            if ((System.currentTimeMillis() - userInfo.getActiveTime()) >= AlarmManager.INTERVAL_HOUR * 72) {
                userInfo.setActiveUser(false);
            } else {
                userInfo.setActiveUser(true);
            }
            // Request code 10 with FLAG_UPDATE_CURRENT reuses any matching pending broadcast and
            // replaces its extras rather than adding a second one.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(SplashScreen.this, 10, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            // First fires 72 hours from now, then repeats every 72 hours.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 72, AlarmManager.INTERVAL_HOUR * 72, alarmIntent);
            userInfo.setUserActiveAlarm();
        }
    }


    private void showfooter() {
        ivLogo.animate().translationY(0).setDuration(500).start();
        llBottom.animate().translationY(0).setDuration(500).start();
    }

    @Override
    public void onBackPressed() {
        if (splashtimecompleted) {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Disabling the view for 100 ms drops a quick second tap that would start the next screen
        // twice.
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 100);
        switch (view.getId()) {
            case R.id.existingUser:
                startActivity(new Intent(SplashScreen.this, Login.class));
                // Only the login path finishes the splash; registration leaves it on the back
                // stack.
                finish();
                break;
            case R.id.newUser:
                startActivity(new Intent(SplashScreen.this, RegistrationActivity.class).putExtra("email", ""));
                break;
            default:
                // Returning here skips the transition animation for unknown ids.
                return;
        }
        overridePendingTransition(R.anim.left_in, R.anim.left_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // If the channel was already created and still exists, it is deleted and flagged as
            // re-created; the next block then builds it again in the same pass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && userInfo.isChannelCreated() && notificationManager.getNotificationChannel(getString(R.string.default_notification_channel_id)) != null) {
                userInfo.setChannelReCreated();
                notificationManager.deleteNotificationChannel(getString(R.string.default_notification_channel_id));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(getString(R.string.default_notification_channel_id)) == null) {
                NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.default_notification_channel_id), "CyneTia", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableLights(true);
                notificationChannel.enableVibration(true);
                notificationChannel.shouldShowLights();
                notificationChannel.shouldVibrate();
                notificationManager.createNotificationChannel(notificationChannel);
            }
            if (notificationManager != null) {
                notificationManager.cancelAll();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_splash_screen);
        setAlaramManager();
        userInfo.setActiveTime(System.currentTimeMillis());
        addUi();


        // Handler to start next activity immediately if user opens deep links or clicks any notification
        if (userInfo.getUserID() != 0 && userInfo.getRoleID() != 0 && userInfo.getRoleID() != UserRole.ADMIN) {
            int section = -1;
            StringBuilder id = new StringBuilder();
            // A path such as "/world-library/abc" splits into "", "world-library", "abc", so
            // paths[2] is "abc", lowercased; "/world-library/" alone has no third part, the index
            // error is caught and id stays empty.
            if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW) && getIntent().getData().getPath().toLowerCase().startsWith("/world-library/")) {
                section = ActivityType.WORLD_LIBRARY;
                try {
                    String[] paths = getIntent().getData().getPath().toLowerCase().split("/");
                    id.append(paths[2]);
                } catch (Exception e) {e.printStackTrace();}

            } else if (getIntent() != null && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW) && getIntent().getData().getPath().toLowerCase().startsWith("/workshop/")) {
                section = ActivityType.WORKSHOP;
                try {
                    String[] paths = getIntent().getData().getPath().toLowerCase().split("/");
                    id.append(paths[2]);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (getIntent() != null && getIntent().hasExtra("activity_id")) {
                // Notification payloads carry the section as a string in "type", parsed to an int
                // to match the ActivityType constants.
                section = Integer.parseInt(getIntent().getStringExtra("type"));
                id.append(getIntent().getStringExtra("activity_id"));
            }

            // Returning skips startNewActivity, so the detail response, not the 1500 ms delay,
            // decides when launchActivity runs.
            if (id.length() > 0 && (section == ActivityType.WORLD_LIBRARY || section == ActivityType.NEW_COMMENT_ADDED || section == ActivityType.WORKSHOP)) {
                ApiRequest.getActivityDetail(this, findViewById(R.id.progressBar),section,id.toString(),this::onActivityDetailResult);
                return;
            } else if (getIntent().hasExtra("type")) {
                startActivity(new Intent(mActivity, HomeScreen.class).putExtra("type", "" + getIntent().getStringExtra("type")).setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
                finish();
                return;
            }
        }
        startNewActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void startNewActivity() {
        // The no-argument Handler posts to the looper of the calling thread, here the main thread
        // during onCreate.
        new Handler().postDelayed(this::onSplashDelayElapsed, 1500);
    }
}

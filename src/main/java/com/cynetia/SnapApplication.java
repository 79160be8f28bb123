/*
 * Holds process-wide state. The app registers itself for activity lifecycle callbacks and counts
 * created and started activities, which the static isAppRunning and isAppForeground read. It
 * exposes a LiveData unread count that starts at 0. onCreate initialises Firebase and the chat
 * settings, with endpoints built from ServerConfig's base URL. downloadListener registers a
 * one-shot receiver that opens the next finished download.
 */
package com.cynetia;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import androidx.lifecycle.MutableLiveData;

import com.connectycube.core.ConnectycubeSettings;
import com.google.firebase.FirebaseApp;

/**
 * The app's process: sets up Firebase and the chat SDK at start, keeps the unread chat count that the
 * home screen's badge shows, and tells whether the app is running or in the foreground.
 */
public class SnapApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /** Folder under which the app keeps its recordings, captures and downloads (StorageLoaction). */
    public static final String STORAGE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CyneTia";

    /**
     * Static counters shared with the static queries; onCreate resets both to 0 before it
     * registers the callbacks.
     */
    private static int createdActivities;
    private static int startedActivities;

    private final MutableLiveData<Integer> totalUnreadChatCount = new MutableLiveData<>(0);

    /**
     * True while at least one activity is between onStart and onStop; for example, two starts and
     * one stop leave 1.
     */
    public static boolean isAppForeground(Context context) {
        return startedActivities > 0;
    }

    public static boolean isAppRunning(Context context) {
        return createdActivities > 0;
    }

    public MutableLiveData<Integer> getTotalUnreadChatCount() {
        return totalUnreadChatCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createdActivities = 0;
        startedActivities = 0;
        registerActivityLifecycleCallbacks(this);
        // Initialising only when no FirebaseApp exists avoids the IllegalStateException that a
        // second initialisation of the default app throws.
        if (FirebaseApp.getApps(this).isEmpty()) {
            FirebaseApp.initializeApp(this);
        }
        ConnectycubeSettings.getInstance().init(this, ServerConfig.INSTANCE.getAPPID(), "", "");
        ConnectycubeSettings.getInstance().setEndpoints(ServerConfig.getBASE_URL() + "chat/", ServerConfig.getBASE_URL() + "chat/");
    }

    /** Opens a file that DownloadManager has finished downloading (the digital certificate). */
    public void downloadListener() {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The receiver unregisters on its first delivery, so each downloadListener call
                // handles only the first completion broadcast after it.
                unregisterReceiver(this);
                // -1 is used when the intent carries no download id.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = manager.getUriForDownloadedFile(id);
                // A null Uri, for example when the download did not succeed, means nothing is
                // opened.
                if (uri != null) {
                    // NEW_TASK is required because startActivity runs on the application context;
                    // the read grant lets the viewing app open the content Uri.
                    startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, manager.getMimeTypeForDownloadedFile(id))
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From TIRAMISU on, the register call takes an export flag; EXPORTED lets the system
        // download manager's broadcast reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        createdActivities++;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Paired with onActivityStarted, so the count only reaches 0 once every started activity
        // has stopped.
        startedActivities--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        createdActivities--;
    }
}

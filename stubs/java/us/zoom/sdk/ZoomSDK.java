// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a plain host-service stand-in):
// initialisation, the meeting service and settings, sign-out. No Zoom servers: a meeting is the stand-in's
// own meeting screen (MeetingActivity). Only the members the app calls.
package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ZoomSDK {

    private static final ZoomSDK INSTANCE = new ZoomSDK();

    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();
    private MeetingService meetingService;
    private boolean initialized;
    // The stand-in has no sign-in, so nobody is signed in until a sign-in exists.
    private boolean loggedIn;

    private ZoomSDK() {
    }

    public static ZoomSDK getInstance() {
        return INSTANCE;
    }

    /** Checks the credentials and reports the result to the listener on the main thread. */
    public void initialize(Context context, ZoomSDKInitializeListener listener, ZoomSDKInitParams params) {
        Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            int errorCode = TextUtils.isEmpty(params.appKey) || TextUtils.isEmpty(params.appSecret) ? 1 : 0;
            if (errorCode == 0) {
                if (meetingService == null) meetingService = new MeetingService(appContext, meetingSettingsHelper);
                initialized = true;
            }
            listener.onZoomSDKInitializeResult(errorCode, 0);
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** The meeting service, or null before a successful initialize. */
    public MeetingService getMeetingService() {
        return initialized ? meetingService : null;
    }

    /** The meeting settings, or null before a successful initialize. */
    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return initialized ? meetingSettingsHelper : null;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** Signs the account out; false when nobody was signed in. */
    public boolean logoutZoom() {
        boolean wasLoggedIn = loggedIn;
        loggedIn = false;
        return wasLoggedIn;
    }
}

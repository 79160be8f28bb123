// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a plain host-service stand-in):
// joins or starts a meeting by opening the stand-in's meeting screen, keeps the meeting status and reports
// each change to its listeners on the main thread. Only the members the app calls.
package us.zoom.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MeetingService {

    /** MeetingServiceListener error code of a meeting number that is not 9 to 11 digits. */
    static final int ERROR_INCORRECT_MEETING_NUMBER = 1;

    private final Context appContext;
    private final MeetingSettingsHelper settings;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MeetingServiceListener> listeners = new ArrayList<>();
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private String meetingNumber;
    private String displayName;

    MeetingService(Context appContext, MeetingSettingsHelper settings) {
        this.appContext = appContext;
        this.settings = settings;
    }

    public void addListener(MeetingServiceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    /** Joins the meeting: connecting, then in the meeting (its screen opens), or failed. Returns 0 (accepted). */
    public int joinMeetingWithParams(Context context, JoinMeetingParams params, JoinMeetingOptions options) {
        enter(context, params.meetingNo, params.displayName);
        return 0;
    }

    /** Starts the meeting as its host, the same way as a join. Returns 0 (accepted). */
    public int startMeetingWithParams(Context context, StartMeetingParams4NormalUser params, StartMeetingOptions options) {
        enter(context, params.meetingNo, null);
        return 0;
    }

    /** Brings the meeting screen of the meeting in progress back to the front. */
    public void returnToMeeting(Context context) {
        if (status == MeetingStatus.MEETING_STATUS_INMEETING) {
            startMeetingScreen(context, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }
    }

    private void enter(Context context, String number, String name) {
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING, 0);
        if (number == null || !number.matches("\\d{9,11}")) {
            setStatus(MeetingStatus.MEETING_STATUS_FAILED, ERROR_INCORRECT_MEETING_NUMBER);
            setStatus(MeetingStatus.MEETING_STATUS_IDLE, 0);
            return;
        }
        meetingNumber = number;
        displayName = name;
        startMeetingScreen(context, 0);
        setStatus(MeetingStatus.MEETING_STATUS_INMEETING, 0);
    }

    private void startMeetingScreen(Context context, int flags) {
        Intent intent = new Intent(context, MeetingActivity.class).addFlags(flags);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Leaving from the meeting screen: disconnecting, then idle. */
    void leaveCurrentMeeting() {
        if (status != MeetingStatus.MEETING_STATUS_INMEETING) return;
        setStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING, 0);
        setStatus(MeetingStatus.MEETING_STATUS_IDLE, 0);
    }

    String getMeetingNumber() {
        return meetingNumber;
    }

    String getDisplayName() {
        return displayName;
    }

    boolean isAudioConnected() {
        return settings.isAutoConnectVoIPWhenJoinMeeting();
    }

    // The status changes at once; listeners hear of it on the main thread, in order.
    private void setStatus(MeetingStatus newStatus, int errorCode) {
        status = newStatus;
        mainHandler.post(() -> {
            for (MeetingServiceListener listener : new ArrayList<>(listeners)) {
                listener.onMeetingStatusChanged(newStatus, errorCode, 0);
            }
        });
    }
}

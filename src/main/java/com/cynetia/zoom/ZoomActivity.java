/*
 * Sets up the Zoom video SDK and puts the user into a meeting named by the launching intent. It
 * also records when that meeting ends. On first creation the SDK is initialized with this activity
 * as the callback. A successful result registers the activity as meeting listener and then either
 * returns to a meeting already in progress or joins a new one. Meeting status callbacks drive the
 * rest: reaching in-meeting sets a flag, and a later disconnect or failure logs a "vc_event"
 * analytics event (when the flag is set) before the activity finishes. The flag and start time are
 * kept across recreation through the saved instance state.
 */
package com.cynetia.zoom;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cynetia.R;
import com.cynetia.ui.BaseActivity;
import com.cynetia.utils.SnapLog;

import java.util.List;

import us.zoom.sdk.FreeMeetingNeedUpgradeType;
import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParams4NormalUser;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitParams;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Serves as its own listener for SDK initialization, meeting status and in-meeting events. Only
 * onZoomSDKInitializeResult and onMeetingStatusChanged act on their events; the other callbacks
 * have empty bodies.
 */
public class ZoomActivity extends BaseActivity implements Constants, MeetingServiceListener, ZoomSDKInitializeListener, InMeetingServiceListener {

    private static final String TAG = "CyneTia";

    /**
     * onNewIntent checks for this action; such an intent finishes the activity unless its tab
     * extra equals TAB_MEETING.
     */
    public static final String ACTION_RETURN_FROM_MEETING = "com.cynetia.zoom.action.ReturnFromMeeting";
    /**
     * Read as an int extra, defaulting to TAB_WELCOME when absent.
     */
    public static final String EXTRA_TAB_ID = "tabId";
    public static final int TAB_WELCOME = 1;
    public static final int TAB_MEETING = 2;
    public static final int TAB_PAGE_2 = 3;

    private String startTime = "";
    /**
     * Becomes true once the status reaches MEETING_STATUS_INMEETING and is never reset to false.
     * It gates the analytics event on disconnect, so a join that fails before entering logs
     * nothing. It shares its name with the joinMeeting() method.
     */
    private boolean joinMeeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom);
        // Taken at first creation and sent as start_datetime. end_datetime is taken when the meeting
        // disconnects or fails.
        startTime = mUserAnalyticData.getTimeStampYearFormat();
        setupTabs();

        ZoomSDK zoomSdk = ZoomSDK.getInstance();

        // The SDK is initialized only on first creation. After a recreation,
        // onZoomSDKInitializeResult is not triggered from here, so the listener is registered
        // again below and callMeeting does not run again.
        if(savedInstanceState == null) {
            ZoomSDKInitParams initParams = new ZoomSDKInitParams();
            initParams.appKey = "YOUR_SDK_APP_KEY";
            initParams.appSecret = "YOUR_SDK_APP_SECRET";
            initParams.domain = "zoom.us";
            initParams.enableLog = false;

            // Passes this activity as both context and listener, so the result arrives in
            // onZoomSDKInitializeResult, which leads on to registration and callMeeting.
            zoomSdk.initialize(this, this, initParams);
        } else if(zoomSdk.isInitialized()) {
            // Restores the values written in onSaveInstanceState, so a recreated activity still
            // logs the original start time when the meeting ends.
            joinMeeting = savedInstanceState.getBoolean("joinMeeting");
            startTime = savedInstanceState.getString("startTime", startTime);
            MeetingService meetingService = zoomSdk.getMeetingService();
            if(null != meetingService) {
                meetingService.addListener(this);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both keys must match the ones read back in onCreate's recreation branch.
        outState.putBoolean("joinMeeting", joinMeeting);
        outState.putString("startTime", startTime);
    }

    private void setupTabs() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Zero for both animations suppresses the transition when the activity is brought back to
        // the front.
        overridePendingTransition(0,0);
        String action = intent.getAction();
        if(ACTION_RETURN_FROM_MEETING.equals(action)) {
            // A missing extra defaults to TAB_WELCOME. For example, tabId 1 or no extra finishes
            // the activity, while tabId 2 leaves it running.
            int tabId = intent.getIntExtra(EXTRA_TAB_ID, TAB_WELCOME);
            if (tabId != TAB_MEETING) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        ZoomSDK zoomSdk = ZoomSDK.getInstance();
        // Removal is skipped when the SDK is not initialized, matching onCreate and
        // onZoomSDKInitializeResult, which only add the listener once initialization succeeded.
        if(zoomSdk.isInitialized()) {
            MeetingService meetingService = zoomSdk.getMeetingService();
            meetingService.removeListener(this);
        }

        super.onDestroy();
    }

    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        Log.i(TAG, "onZoomSDKInitializeResult, errorCode=" + errorCode + ", internalErrorCode=" + internalErrorCode);

        // Zero means success. Any other code only shows a toast, so no listener is registered, no
        // meeting is joined, and the activity stays open.
        if(errorCode != 0) {
            Toast.makeText(this, "Failed to initialize VideoSdk. Error: " + errorCode +
                ", internalErrorCode=" + internalErrorCode, Toast.LENGTH_LONG).show();
        } else {
            registerMeetingServiceListener();
        }
        
    } 

    private void registerMeetingServiceListener() {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if(null != meetingService) {
            meetingService.addListener(this);
        }
        // The listener is added before the meeting call, so status changes caused by the join
        // reach onMeetingStatusChanged.
        callMeeting();
    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {

        // 1: incorrect meeting number
        if(errorCode == 1) {
            Toast.makeText(this, "Invalid Meeting Number", Toast.LENGTH_LONG).show();
        }

        // 4: client version incompatible
        if(meetingStatus == MeetingStatus.MEETING_STATUS_FAILED && errorCode == 4) {
            Toast.makeText(this, "Version of VideoSdk is too low!", Toast.LENGTH_LONG).show();
        }
        SnapLog.print("status"+meetingStatus);
        // Disconnecting and failed both finish the activity. The event's vc_id is the int extra
        // "id" as text, giving "-1" when the extra is missing. The end time is taken at the moment
        // this status arrives.
        if(meetingStatus == MeetingStatus.MEETING_STATUS_DISCONNECTING || meetingStatus == MeetingStatus.MEETING_STATUS_FAILED) {
            if(joinMeeting){
                Bundle params = mUserAnalyticData.getEventParams();
                params.putString("vc_id",""+getIntent().getIntExtra("id",-1));
                params.putString("start_datetime",startTime);
                params.putString("end_datetime",mUserAnalyticData.getTimeStampYearFormat());
                mFirebaseAnalytics.logEvent("vc_event", params);
                updateOnlineClassesStatus();
            }
            finish();
        }

        // Checked after the end-of-meeting branch, but a single callback carries only one status,
        // so the order does not matter.
        if(meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING){
            joinMeeting = true;
        }

    }

    private void updateOnlineClassesStatus() {

    }

    /**
     * Any logged-in Zoom account is logged out before the join. The method shows a toast and
     * returns without joining if the SDK is not initialized.
     */
    public void joinMeeting() {
        SnapLog.print("join meeting==========");

            ZoomSDK zoomSDK = ZoomSDK.getInstance();

            if(zoomSDK.isLoggedIn()){
                zoomSDK.logoutZoom();

            }

            if(!zoomSDK.isInitialized()) {
                Toast.makeText(this, "VideoSdk has not been initialized successfully", Toast.LENGTH_LONG).show();

                return;
            }

            MeetingService meetingService = zoomSDK.getMeetingService();

            JoinMeetingOptions opts = new JoinMeetingOptions();
            opts.no_invite = true;
            // The participant id is the app user's ID turned into a string.
            opts.participant_id = "" + userInfo.getUserID();
            opts.no_unmute_confirm_dialog = false;
            opts.no_driving_mode = true;
            opts.no_meeting_end_message = true;
            opts.no_webinar_register_dialog = true;
            JoinMeetingParams params = new JoinMeetingParams();

            SnapLog.print("url======"+getIntent().getStringExtra("url"));
            // A non-empty "url" extra is trimmed and used as the meeting number, and only then is
            // the "password" extra applied. An empty "url" falls back to the fixed meeting number
            // with no password set.
            params.meetingNo = !getIntent().getStringExtra("url").equalsIgnoreCase("")?getIntent().getStringExtra("url").trim():"5879553789";
            if(!getIntent().getStringExtra("url").equalsIgnoreCase(""))
                params.password = getIntent().getStringExtra("password");

            // Uses the "parent_student_name" extra as display name unless it is empty, in which
            // case the stored user name is used.
            params.displayName = !getIntent().getStringExtra("parent_student_name").equalsIgnoreCase("")?getIntent().getStringExtra("parent_student_name"):userInfo.getUserName();

            // The join result code is only logged, not checked; later outcomes arrive through
            // onMeetingStatusChanged.
            int ret = meetingService.joinMeetingWithParams(ZoomActivity.this, params, opts);
            // The auto-connect VoIP setting is applied right after the join call returns.
            zoomSDK.getMeetingSettingsHelper().setAutoConnectVoIPWhenJoinMeeting(true);
            Log.i(TAG, "onClickBtnStartMeeting, ret=" + ret);



    }

    /**
     * Adds this activity as listener, then starts a meeting as a normal user, using the "url"
     * extra unchanged as the meeting number. The start options hide the invite button and keep
     * audio connected.
     */
    private void startMeeting() {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        meetingService.addListener(this);

        StartMeetingOptions opts = new StartMeetingOptions();
        opts.no_driving_mode = false;
        opts.no_invite = true;
        opts.no_disconnect_audio = true;

        StartMeetingParams4NormalUser params = new StartMeetingParams4NormalUser();
        params.meetingNo = getIntent().getStringExtra("url");
        ZoomSDK.getInstance().getMeetingService().startMeetingWithParams(ZoomActivity.this, params, opts);


    }

    /**
     * Called only from registerMeetingServiceListener once initialization has succeeded.
     */
    private void callMeeting(){
        ZoomSDK zoomSDK = ZoomSDK.getInstance();

        if (!zoomSDK.isInitialized()) {
            Toast.makeText(this, "VideoSdk has not been initialized successfully", Toast.LENGTH_LONG).show();
            return;
        }
        MeetingService meetingService = zoomSDK.getMeetingService();
        if(meetingService == null) {
            return;
        }

        // Any status other than idle means a meeting is already under way, so the SDK is asked to
        // return to it instead of joining a second one.
        if (meetingService.getMeetingStatus() != MeetingStatus.MEETING_STATUS_IDLE) {
            meetingService.returnToMeeting(this);
        } else {
            joinMeeting();
        }

        // Suppresses the transition animation for the switch into the meeting screen.
        overridePendingTransition(0, 0);
    }

    /**
     * Participant events are ignored, like the other empty callbacks below.
     */
    @Override
    public void onMeetingUserJoin(List<Long> lstUserId) {

    }

    @Override
    public void onMeetingUserLeave(List<Long> lstUserId) {

    }

    @Override
    public void onMeetingUserUpdated(long l) {

    }

    @Override
    public void onMeetingHostChanged(long l) {

    }

    @Override
    public void onMeetingLeaveComplete(long ret) {

    }

    @Override
    public void onMeetingNeedPasswordOrDisplayName(boolean bNeedPassword, boolean bNeedDisplayName, InMeetingEventHandler handler) {

    }

    @Override
    public void onWebinarNeedRegister() {

    }

    @Override
    public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler) {

    }

    @Override
    public void onMeetingNeedColseOtherMeeting(InMeetingEventHandler handler) {

    }

    /**
     * Failures are handled through MEETING_STATUS_FAILED in onMeetingStatusChanged, so this
     * callback does nothing.
     */
    @Override
    public void onMeetingFail(int errorCode, int internalErrorCode) {

    }

    @Override
    public void onMeetingCoHostChanged(long userID) {

    }

    @Override
    public void onFreeMeetingReminder(boolean bCanShowKeepFreeMeetingButton, boolean bFirstGift, boolean bHigherLimit) {

    }

    @Override
    public void onFreeMeetingUpgradeToGiftFreeTrialStart() {

    }

    @Override
    public void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType type, String gifUrl) {

    }

    @Override
    public void onFreeMeetingUpgradeToGiftFreeTrialStop() {

    }

    @Override
    public void onFreeMeetingUpgradeToProMeeting() {

    }

    @Override
    public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {

    }

    @Override
    public void onUserAudioStatusChanged(long userId) {

    }

    @Override
    public void onUserAudioTypeChanged(long userId) {

    }

    @Override
    public void onUserVideoStatusChanged(long userId) {

    }

    @Override
    public void onHostAskUnMute(long userId) {

    }

    @Override
    public void onHostAskStartVideo(long userId) {

    }

    @Override
    public void onUserNetworkQualityChanged(long userId) {

    }

    @Override
    public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {

    }

    /**
     * These overloads carry an audio or video status along with the user id, and are ignored just
     * like the single-argument versions above.
     */
    @Override
    public void onUserAudioStatusChanged(long l, InMeetingServiceListener.AudioStatus audioStatus) {

    }

    @Override
    public void onUserVideoStatusChanged(long l, InMeetingServiceListener.VideoStatus videoStatus) {

    }

    @Override
    public void onMyAudioSourceTypeChanged(int i) {

    }

    @Override
    public void onLowOrRaiseHandStatusChanged(long l, boolean b) {

    }

    @Override
    public void onUserNameChanged(long l, String s) {

    }

    @Override
    public void onMeetingActiveVideo(long l) {

    }

    @Override
    public void onSinkAllowAttendeeChatNotification(int i) {

    }

    @Override
    public void onSinkAttendeeChatPriviledgeChanged(int i) {

    }

    @Override
    public void onActiveVideoUserChanged(long l) {

    }

    @Override
    public void onActiveSpeakerVideoUserChanged(long l) {

    }

    @Override
    public void onSpotlightVideoChanged(boolean b) {

    }

    @Override
    public void onClosedCaptionReceived(String s) {

    }

    /**
     * The received key bytes are discarded without being read or stored.
     */
    @Override
    public void onMeetingSecureKeyNotification(byte[] bytes) {

    }

    @Override
    public void onZoomAuthIdentityExpired() {

    }

    @Override
    public void onSilentModeChanged(boolean b) {

    }
}

// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a plain host-service stand-in): the in-meeting events a
// meeting screen can report; the stand-in's meeting screen reports none of them. Only the members the app uses.
package us.zoom.sdk;

import java.util.List;

public interface InMeetingServiceListener {

    /**
     * The Zoom SDK's AudioStatus enum lists audio states such as muted and unmuted; this stub's
     * enum has no constants.
     */
    enum AudioStatus {}

    /**
     * The Zoom SDK's VideoStatus enum names video states such as on and off; this stub's enum is
     * empty.
     */
    enum VideoStatus {}

    void onMeetingUserJoin(List<Long> lstUserId);
    void onMeetingUserLeave(List<Long> lstUserId);
    void onMeetingUserUpdated(long l);
    void onMeetingHostChanged(long l);
    void onMeetingLeaveComplete(long ret);
    void onMeetingNeedPasswordOrDisplayName(boolean bNeedPassword, boolean bNeedDisplayName, InMeetingEventHandler handler);
    void onWebinarNeedRegister();
    void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler);
    void onMeetingNeedColseOtherMeeting(InMeetingEventHandler handler);
    void onMeetingFail(int errorCode, int internalErrorCode);
    void onMeetingCoHostChanged(long userID);
    void onFreeMeetingReminder(boolean bCanShowKeepFreeMeetingButton, boolean bFirstGift, boolean bHigherLimit);
    void onFreeMeetingUpgradeToGiftFreeTrialStart();
    void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType type, String gifUrl);
    void onFreeMeetingUpgradeToGiftFreeTrialStop();
    void onFreeMeetingUpgradeToProMeeting();
    void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage);
    void onUserAudioStatusChanged(long userId);
    void onUserAudioTypeChanged(long userId);
    void onUserVideoStatusChanged(long userId);
    void onHostAskUnMute(long userId);
    void onHostAskStartVideo(long userId);
    void onUserNetworkQualityChanged(long userId);
    void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError);
    void onUserAudioStatusChanged(long l, AudioStatus audioStatus);
    void onUserVideoStatusChanged(long l, VideoStatus videoStatus);
    void onMyAudioSourceTypeChanged(int i);
    void onLowOrRaiseHandStatusChanged(long l, boolean b);
    void onUserNameChanged(long l, String s);
    void onMeetingActiveVideo(long l);
    void onSinkAllowAttendeeChatNotification(int i);
    void onSinkAttendeeChatPriviledgeChanged(int i);
    void onActiveVideoUserChanged(long l);
    void onActiveSpeakerVideoUserChanged(long l);
    void onSpotlightVideoChanged(boolean b);
    void onClosedCaptionReceived(String s);
    void onMeetingSecureKeyNotification(byte[] bytes);
    void onSilentModeChanged(boolean b);
}

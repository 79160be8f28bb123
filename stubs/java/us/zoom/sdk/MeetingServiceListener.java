// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a plain host-service stand-in):
// told each change of the meeting status.
package us.zoom.sdk;

public interface MeetingServiceListener {
    /** errorCode: 0 none, 1 incorrect meeting number. */
    void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode);
}

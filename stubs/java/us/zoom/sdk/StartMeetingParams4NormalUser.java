// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a plain host-service stand-in):
// the meeting a signed-in user starts.
package us.zoom.sdk;

public class StartMeetingParams4NormalUser {
    public String meetingNo;
}

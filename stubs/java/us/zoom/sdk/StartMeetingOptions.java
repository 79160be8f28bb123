// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a plain host-service stand-in):
// options of a start.
package us.zoom.sdk;

public class StartMeetingOptions extends MeetingOptions {
    public boolean no_disconnect_audio;
}

// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a plain host-service stand-in):
// options common to joining and starting.
package us.zoom.sdk;

public class MeetingOptions {
    public boolean no_invite;
    public boolean no_driving_mode;
}

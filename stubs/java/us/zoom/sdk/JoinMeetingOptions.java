// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a plain host-service stand-in):
// options of a join.
package us.zoom.sdk;

public class JoinMeetingOptions extends MeetingOptions {
    public String participant_id;
    public boolean no_unmute_confirm_dialog;
    public boolean no_meeting_end_message;
    public boolean no_webinar_register_dialog;
}

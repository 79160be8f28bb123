// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a plain host-service stand-in):
// meeting settings.
package us.zoom.sdk;

public class MeetingSettingsHelper {

    private boolean autoConnectVoIP;

    MeetingSettingsHelper() {
    }

    /** Whether the meeting's audio joins over the internet by itself. */
    public void setAutoConnectVoIPWhenJoinMeeting(boolean autoConnect) {
        autoConnectVoIP = autoConnect;
    }

    boolean isAutoConnectVoIPWhenJoinMeeting() {
        return autoConnectVoIP;
    }
}

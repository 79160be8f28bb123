// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a plain host-service stand-in):
// the meeting's audio control. Only the type the app names.
package us.zoom.sdk;

public interface InMeetingAudioController {

    enum MobileRTCMicrophoneError {}
}

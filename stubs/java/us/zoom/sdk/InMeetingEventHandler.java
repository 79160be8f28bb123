// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a plain host-service stand-in):
// the handle the in-meeting prompts pass. Only the type the app names.
package us.zoom.sdk;

public interface InMeetingEventHandler {
}

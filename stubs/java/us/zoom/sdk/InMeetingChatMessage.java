// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a plain host-service stand-in):
// a chat message in a meeting. Only the type the app names.
package us.zoom.sdk;

public interface InMeetingChatMessage {
}

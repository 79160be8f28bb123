// Stand-in for the Zoom meeting SDK (us.zoom.sdk, not served; a plain host-service stand-in):
// why a free meeting needs an upgrade. Only the type the app names.
package us.zoom.sdk;

public enum FreeMeetingNeedUpgradeType {
}

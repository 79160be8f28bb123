package com.cynetia.zoom;

/**
 * Constants of the meeting screen. ZoomActivity implements this interface and keeps its own
 * action, tab and extra names; none are shared yet.
 */
public interface Constants {
}

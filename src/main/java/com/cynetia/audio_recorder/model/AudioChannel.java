/*
 * Maps each of the two channel choices to the matching AudioFormat input-channel constant, through
 * a switch whose default also yields stereo.
 */
package com.cynetia.audio_recorder.model;

import android.media.AudioFormat;

public enum AudioChannel {
    STEREO, MONO;

    public int getChannel() {
        switch (this) {
            case MONO:
                return AudioFormat.CHANNEL_IN_MONO;
            case STEREO:
                return AudioFormat.CHANNEL_IN_STEREO;
            default:
                return AudioFormat.CHANNEL_IN_STEREO;
        }
    }
}

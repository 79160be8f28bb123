/*
 * Maps each of the two capture sources to the matching MediaRecorder.AudioSource constant, through
 * a switch whose default also yields the microphone.
 */
package com.cynetia.audio_recorder.model;

import android.media.MediaRecorder;

public enum AudioSource {
    MIC, CAMCORDER;

    public int getSource() {
        switch (this) {
            case MIC:
                return MediaRecorder.AudioSource.MIC;
            case CAMCORDER:
                return MediaRecorder.AudioSource.CAMCORDER;
            default:
                return MediaRecorder.AudioSource.MIC;
        }
    }
}

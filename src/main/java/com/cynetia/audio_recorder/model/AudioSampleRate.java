package com.cynetia.audio_recorder.model;

/**
 * Recording sample rates for the audio recorder.
 */
public enum AudioSampleRate {
    HZ_44100;

    /** The rate in Hz for AudioRecord. */
    public int getSampleRate() {
        switch (this) {
            case HZ_44100:
            default:
                return 44100;
        }
    }
}

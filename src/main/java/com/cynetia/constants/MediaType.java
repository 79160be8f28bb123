package com.cynetia.constants;

/**
 * All type of media use in the app
 */

public interface MediaType {

    /**
     * Numbered from 1; zero matches no media type here.
     */
    int IMAGE = 1;
    int FILE = 2;
    int VIDEO = 3;
    int AUDIO = 4;

}

/*
 * Stream source codes. The private constructor leaves INSTANCE as the only object.
 */
package com.cynetia.constants;

public final class SourceStream {

    public static final SourceStream INSTANCE = new SourceStream();
    public static final int YOUTUBE = 1;
    public static final int ZOOM = 2;

    private SourceStream() {
    }

}

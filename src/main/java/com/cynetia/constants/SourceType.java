/*
 * Source names held as exact, lower-case strings, so comparisons must match case.
 */
package com.cynetia.constants;

public final class SourceType {

    public static final String LOCAL = "local";
    public static final String DROPBOX = "dropbox";
    public static final String GOOGLE_DRIVE = "googledrive";
    public static final String AWS = "aws";
}

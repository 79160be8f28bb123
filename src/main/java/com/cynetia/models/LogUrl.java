/*
 * Parcelable pair of strings. writeToParcel and the Parcel constructor handle the title first and
 * then the url, and both must keep that order.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A link attached to a log (log_urls / LogUrls): its title and URL, e.g. a YouTube video.
 */
public class LogUrl implements Parcelable {
    /**
     * LogUrlAdapter treats an empty title, or the text "null", as no title and shows the url in
     * its place.
     */
    public String title = "";
    public String url = "";

    public LogUrl() {
    }

    protected LogUrl(Parcel in) {
        title = in.readString();
        url = in.readString();
    }

    public static final Creator<LogUrl> CREATOR = new Creator<LogUrl>() {
        @Override
        public LogUrl createFromParcel(Parcel in) {
            return new LogUrl(in);
        }

        @Override
        public LogUrl[] newArray(int size) {
            return new LogUrl[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
    }
}

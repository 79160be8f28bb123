/*
 * Parcelable record for one workshop session: date, time range, duration, title, media and meeting
 * details, and two ints. ScheduleAdapter shows its date, times, title and session_name.
 */
package com.cynetia.ui.workshop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DateModel implements Parcelable {

    public String date = "";
    public String startTime = "";
    public String endTime = "";
    public String duration = "";
    public String url = "";
    public String title = "";
    public String thumb = "";
    /**
     * Unlike the other strings this one starts as null. Parcel writes and reads null strings, so a
     * null value comes back as null after the round trip.
     */
    public String session_name;
    public String password = "";
    public int source_stream = 1;
    public String meeting_no = "";
    public int id = 0;

    public DateModel() {
    }

    /**
     * The field order here must match writeToParcel exactly, for strings and ints alike, because
     * Parcel values are read by position. Any mismatch shifts every later field.
     */
    protected DateModel(Parcel in) {
        date = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        duration = in.readString();
        url = in.readString();
        title = in.readString();
        thumb = in.readString();
        session_name = in.readString();
        password = in.readString();
        source_stream = in.readInt();
        meeting_no = in.readString();
        id = in.readInt();
    }

    public static final Creator<DateModel> CREATOR = new Creator<DateModel>() {
        @Override
        public DateModel createFromParcel(Parcel in) {
            return new DateModel(in);
        }

        @Override
        public DateModel[] newArray(int size) {
            return new DateModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(date);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(duration);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(thumb);
        dest.writeString(session_name);
        dest.writeString(password);
        dest.writeInt(source_stream);
        dest.writeString(meeting_no);
        dest.writeInt(id);
    }
}

/*
 * Holds one log entry with its grade, school and sender details and its attached media, and passes
 * it between components as a Parcelable. Writing a LogObject also writes its LogMedia list, and
 * each LogMedia writes its NoteMedia list. The whole tree is therefore rebuilt in one pass when
 * CREATOR reads it back.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LogObject implements Parcelable {

    public int id;
    public int type;
    public int grade_id;
    public int school_id;
    /**
     * Starts empty rather than null on the no-arg path; a parcelled copy takes the written value.
     */
    public String description = "";
    public String due_date;
    public String log_type;
    public String school_name;
    public String grade_name;
    public String sent_by_teacher;
    public ArrayList<LogMedia> logMedia;

    public LogObject() {
    }

    /**
     * Reads the ten scalar fields in the same order writeToParcel writes them, then rebuilds the
     * media list through LogMedia.CREATOR.
     */
    protected LogObject(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        grade_id = in.readInt();
        school_id = in.readInt();
        description = in.readString();
        due_date = in.readString();
        log_type = in.readString();
        school_name = in.readString();
        grade_name = in.readString();
        sent_by_teacher = in.readString();
        logMedia = in.createTypedArrayList(LogMedia.CREATOR);
    }

    public static final Creator<LogObject> CREATOR = new Creator<LogObject>() {
        @Override
        public LogObject createFromParcel(Parcel in) {
            return new LogObject(in);
        }

        @Override
        public LogObject[] newArray(int size) {
            return new LogObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(type);
        parcel.writeInt(grade_id);
        parcel.writeInt(school_id);
        parcel.writeString(description);
        parcel.writeString(due_date);
        parcel.writeString(log_type);
        parcel.writeString(school_name);
        parcel.writeString(grade_name);
        parcel.writeString(sent_by_teacher);
        // Must stay the last write, because the constructor reads the typed list after sender
        // name.
        parcel.writeTypedList(logMedia);
    }
}

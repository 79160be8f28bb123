/*
 * Gathers what a teacher has written but not yet sent: text fields, a percentage, attached media,
 * snap notes, target grades and tags, and carries it through a Parcel. The Parcel constructor
 * reads back exactly the order that writeToParcel writes: five ints, then five strings, then four
 * typed lists, then the rest. Both methods must change together.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynetia.utils.MediaFileInfo;

import java.util.ArrayList;

public class TeacherUnsentInfo implements Parcelable {
    public int id;
    public int userid;
    public int percentage = 0;
    public int school_id;
    public int status;
    public String local_created = "";
    public String description = "";
    public String title = "";
    public String duedate = "";
    public String server_logid = "";
    public ArrayList<MediaFileInfo> images = new ArrayList<>();
    public ArrayList<SnapNote> mSnapNotes = new ArrayList<>();
    public ArrayList<Grade> gradesList = new ArrayList<>();
    /**
     * Tags are kept twice, as Tags objects here and as the separate tags string below; nothing in
     * this class keeps the two in step, so whoever edits one must set the other.
     */
    public ArrayList<Tags> tagsList = new ArrayList<>();
    public String tags = "";
    public int activityType = 0;
    /**
     * Unlike the other strings, this one starts as null rather than empty, and writeString carries
     * that null through the Parcel.
     */
    public String media_count;
    public String amount = "";
    public String token = "";
    /**
     * Defaults to 1, while the other int fields default to 0.
     */
    public int comment_status = 1;

    public TeacherUnsentInfo() {
    }

    protected TeacherUnsentInfo(Parcel in) {
        id = in.readInt();
        userid = in.readInt();
        percentage = in.readInt();
        school_id = in.readInt();
        status = in.readInt();
        local_created = in.readString();
        description = in.readString();
        title = in.readString();
        duedate = in.readString();
        server_logid = in.readString();
        // Each list is rebuilt with the CREATOR of its element type, so every element class must
        // also write and read its own fields in matching order.
        images = in.createTypedArrayList(MediaFileInfo.CREATOR);
        mSnapNotes = in.createTypedArrayList(SnapNote.CREATOR);
        gradesList = in.createTypedArrayList(Grade.CREATOR);
        tagsList = in.createTypedArrayList(Tags.CREATOR);
        tags = in.readString();
        activityType = in.readInt();
        media_count = in.readString();
        amount = in.readString();
        token = in.readString();
        comment_status = in.readInt();
    }

    public static final Creator<TeacherUnsentInfo> CREATOR = new Creator<TeacherUnsentInfo>() {
        @Override
        public TeacherUnsentInfo createFromParcel(Parcel in) {
            return new TeacherUnsentInfo(in);
        }

        @Override
        public TeacherUnsentInfo[] newArray(int size) {
            return new TeacherUnsentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(userid);
        dest.writeInt(percentage);
        dest.writeInt(school_id);
        dest.writeInt(status);
        dest.writeString(local_created);
        dest.writeString(description);
        dest.writeString(title);
        dest.writeString(duedate);
        dest.writeString(server_logid);
        dest.writeTypedList(images);
        dest.writeTypedList(mSnapNotes);
        dest.writeTypedList(gradesList);
        dest.writeTypedList(tagsList);
        dest.writeString(tags);
        dest.writeInt(activityType);
        dest.writeString(media_count);
        dest.writeString(amount);
        dest.writeString(token);
        dest.writeInt(comment_status);
    }
}

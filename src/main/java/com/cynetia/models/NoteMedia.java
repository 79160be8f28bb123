/*
 * Describes one piece of note media, such as a captured or picked file, and parcels it field by
 * field so it can cross component boundaries. SnapNote extends this class and calls this
 * constructor and writeToParcel first. Because of that, the layout here is the prefix of every
 * SnapNote parcel.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NoteMedia implements Parcelable {

    public int id;
    /**
     * New media are marked "local" and given empty thumbnail, extension and upload session values.
     */
    public String sourceType = "local";
    public String name;
    public String path;
    public String thumbnail = "";
    public String duration;
    public String extension = "";
    public String uploadingSession = "";
    /**
     * A new instance starts with type 1.
     */
    public int media_type = 1;
    public boolean isCapture = false;

    public NoteMedia() {
    }

    protected NoteMedia(Parcel in) {
        id = in.readInt();
        sourceType = in.readString();
        name = in.readString();
        path = in.readString();
        thumbnail = in.readString();
        duration = in.readString();
        extension = in.readString();
        uploadingSession = in.readString();
        media_type = in.readInt();
        // Read as one byte; writeToParcel stores 1 for true and 0 for false.
        isCapture = in.readByte() != 0;
    }

    public static final Creator<NoteMedia> CREATOR = new Creator<NoteMedia>() {
        @Override
        public NoteMedia createFromParcel(Parcel in) {
            return new NoteMedia(in);
        }

        @Override
        public NoteMedia[] newArray(int size) {
            return new NoteMedia[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A subclass relies on this writing exactly these ten values first, so reordering here changes
     * where SnapNote's own fields sit.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(sourceType);
        parcel.writeString(name);
        parcel.writeString(path);
        parcel.writeString(thumbnail);
        parcel.writeString(duration);
        parcel.writeString(extension);
        parcel.writeString(uploadingSession);
        parcel.writeInt(media_type);
        parcel.writeByte((byte) (isCapture ? 1 : 0));
    }
}

/*
 * Describes one media attachment of a log and carries it between components as a Parcelable,
 * together with its nested NoteMedia list. The fields are written and read in one fixed order,
 * ending with the typed NoteMedia list. Any field added must take the same position in both
 * writeToParcel and the Parcel constructor.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LogMedia implements Parcelable {

    public int id;
    public int media_type;
    public int log_type;
    public int is_signed = 0;
    public String media_name = "";
    public String thumb = "";
    /**
     * New media count as "local" until a caller changes the source.
     */
    public String source_type = "local";
    public String extension = "";
    public String file_name = "";
    public String tag;
    public ArrayList<NoteMedia> notesMedia;

    public LogMedia() {
    }


    /**
     * Reads in the exact order writeToParcel writes. The last step rebuilds the notes through
     * NoteMedia.CREATOR, so each nested note is restored by NoteMedia's own Parcel constructor.
     */
    protected LogMedia(Parcel in) {
        id = in.readInt();
        media_type = in.readInt();
        log_type = in.readInt();
        is_signed = in.readInt();
        media_name = in.readString();
        thumb = in.readString();
        source_type = in.readString();
        extension = in.readString();
        file_name = in.readString();
        tag = in.readString();
        notesMedia = in.createTypedArrayList(NoteMedia.CREATOR);
    }

    public static final Creator<LogMedia> CREATOR = new Creator<LogMedia>() {
        @Override
        public LogMedia createFromParcel(Parcel in) {
            return new LogMedia(in);
        }

        @Override
        public LogMedia[] newArray(int size) {
            return new LogMedia[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeInt(media_type);
        parcel.writeInt(log_type);
        parcel.writeInt(is_signed);
        parcel.writeString(media_name);
        parcel.writeString(thumb);
        parcel.writeString(source_type);
        parcel.writeString(extension);
        parcel.writeString(file_name);
        parcel.writeString(tag);
        // Pairs with createTypedArrayList in the constructor; each element is written by
        // NoteMedia.writeToParcel.
        parcel.writeTypedList(notesMedia);
    }
}

/*
 * Extends NoteMedia with tags, links to an audio and a video note, an upload URL and a status, and
 * parcels them after the inherited fields. The parent's layout is written and read first, then
 * these fields in the same order. Linked notes are themselves SnapNotes, so writing one writes its
 * linked notes recursively.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class SnapNote extends NoteMedia implements Parcelable {

    public String tags;
    public SnapNote linkedAudio;
    public SnapNote linkedVideo;
    /**
     * One counter is shared by every SnapNote in the process.
     */
    private static int counter;
    public String s3_bucket_url = "";
    public String uploadingSession = "";
    public boolean isCapture = false;
    /**
     * -1 marks a status that has not been set yet.
     */
    public int status = -1;

    public SnapNote() {
        // Each no-arg construction takes the next counter value, so the first is 1, the second 2,
        // and so on. Parcelled copies keep the id written by NoteMedia instead.
        id = ++counter;
    }

    protected SnapNote(Parcel in) {
        // Reads the NoteMedia prefix first, since writeToParcel writes the parent fields before
        // these.
        super(in);
        tags = in.readString();
        // readParcelable with SnapNote's class loader rebuilds each linked note through its own
        // CREATOR.
        linkedAudio = in.readParcelable(SnapNote.class.getClassLoader());
        linkedVideo = in.readParcelable(SnapNote.class.getClassLoader());
        s3_bucket_url = in.readString();
        uploadingSession = in.readString();
        isCapture = in.readByte() != 0;
        status = in.readInt();
    }

    public static final Creator<SnapNote> CREATOR = new Creator<SnapNote>() {
        @Override
        public SnapNote createFromParcel(Parcel in) {
            return new SnapNote(in);
        }

        @Override
        public SnapNote[] newArray(int size) {
            return new SnapNote[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(tags);
        parcel.writeParcelable(linkedAudio, i);
        parcel.writeParcelable(linkedVideo, i);
        parcel.writeString(s3_bucket_url);
        parcel.writeString(uploadingSession);
        parcel.writeByte((byte) (isCapture ? 1 : 0));
        parcel.writeInt(status);
    }
}

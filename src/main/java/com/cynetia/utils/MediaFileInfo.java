package com.cynetia.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One picked media file (gallery, camera or file picker). It is Parcelable for intent extras read
 * with getParcelableArrayListExtra, and Serializable because GalleryActivity puts its list with
 * putExtra(String, Serializable). media_type uses the MediaStore values (1 image, 3 video) and 2
 * for documents, 4 for audio; source_type is "local" for files on the device.
 */
public class MediaFileInfo implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public int media_id;
    public String path;
    public String name;
    public int media_type;
    public String source_type = "local";
    public String duration = "";
    public String extension = "";
    public int gray_status = 0;
    public boolean isSelected = false;
    public boolean noPreview = false;

    public MediaFileInfo() {
    }

    protected MediaFileInfo(Parcel in) {
        media_id = in.readInt();
        path = in.readString();
        name = in.readString();
        media_type = in.readInt();
        source_type = in.readString();
        duration = in.readString();
        extension = in.readString();
        gray_status = in.readInt();
        isSelected = in.readByte() != 0;
        noPreview = in.readByte() != 0;
    }

    public static final Creator<MediaFileInfo> CREATOR = new Creator<MediaFileInfo>() {
        @Override
        public MediaFileInfo createFromParcel(Parcel in) {
            return new MediaFileInfo(in);
        }

        @Override
        public MediaFileInfo[] newArray(int size) {
            return new MediaFileInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(media_id);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(media_type);
        dest.writeString(source_type);
        dest.writeString(duration);
        dest.writeString(extension);
        dest.writeInt(gray_status);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (noPreview ? 1 : 0));
    }
}

/*
 * Holds a selectable tag with a name, an id and a selection flag, parcelled in that order.
 * isSelected travels as one byte.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class NoticeTags implements Parcelable {

    /**
     * Starts as an empty name, id 0 and unselected until set or read from a parcel.
     */
    public String name="";
    public int id=0;
    public boolean isSelected=false;

    public NoticeTags(){}


    protected NoticeTags(Parcel in) {
        name = in.readString();
        id = in.readInt();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<NoticeTags> CREATOR = new Creator<NoticeTags>() {
        @Override
        public NoticeTags createFromParcel(Parcel in) {
            return new NoticeTags(in);
        }

        @Override
        public NoticeTags[] newArray(int size) {
            return new NoticeTags[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: name, then id, then the selection byte.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(name);
        parcel.writeInt(id);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }
}

/*
 * Describes one clap level by id and name with its low and high bounds, and passes it between
 * components as a Parcel.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class ClapLevel implements Parcelable {
    public int id=0;
    public String name="";
    /**
     * The bounds are held as text and default to "0", so callers comparing counts against them
     * must parse them first.
     */
    public String range_low="0";
    public String range_high="0";

    public ClapLevel(){

    }

    /**
     * Reads id, name, then the low and high bounds, matching writeToParcel.
     */
    protected ClapLevel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        range_low = in.readString();
        range_high = in.readString();
    }

    public static final Creator<ClapLevel> CREATOR = new Creator<ClapLevel>() {
        @Override
        public ClapLevel createFromParcel(Parcel in) {
            return new ClapLevel(in);
        }

        @Override
        public ClapLevel[] newArray(int size) {
            return new ClapLevel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(range_low);
        dest.writeString(range_high);
    }
}

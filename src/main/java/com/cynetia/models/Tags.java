/*
 * Describes a selectable tag with a name, a colour code and a review value, parcelled field by
 * field in one fixed order and rendered by toString as a JSON-style object.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Tags implements Parcelable {
    public String name = "";
    /**
     * Colour used until another one is set or read from a Parcel.
     */
    public String color_code = "#f05c42";
    public boolean isSelected = false;
    public int id = 0;
    public int inReview = 0;
    public Tags() {

    }

    protected Tags(Parcel in) {
        name = in.readString();
        color_code = in.readString();
        isSelected = in.readByte() != 0;
        id = in.readInt();
        inReview = in.readInt();
    }

    public static final Creator<Tags> CREATOR = new Creator<Tags>() {
        @Override
        public Tags createFromParcel(Parcel in) {
            return new Tags(in);
        }

        @Override
        public Tags[] newArray(int size) {
            return new Tags[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Every value is wrapped in quotes, numbers included, and isSelected is left out; for id
        // 3, name Math and the defaults this gives
        // {"id":"3","name":"Math","color_code":"#f05c42","inreview":"0"}.
        return "{" +
                "\"id\":\"" + id + "\"" +
                ",\"name\":\"" + name + "\"" +
                ",\"color_code\":\"" + color_code + "\"" +
                ",\"inreview\":\"" + inReview + "\"" +
                "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(color_code);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(id);
        dest.writeInt(inReview);
    }
}

/*
 * Holds one grade record. Gson fills it from JSON or code builds it by hand, and it moves between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must carry the same
 * nine fields in the same order. Each boolean travels as a single byte, and CREATOR is the hook
 * the platform calls to rebuild an instance from that stream.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Grade implements Parcelable  {
    /**
     * Gson maps the JSON key "id" here; if the key is missing, the field keeps 0.
     */
    @SerializedName("id")
    public int grade_id = 0;
    public String pin;
    @SerializedName("name")
    public String grade_name;
    public int custom_flag = 0;
    public String color_code;
    public boolean isSelected = false;
    public int master_grade_id;
    public String school_name;
    public boolean is_block;

    public Grade() {
    }

    /**
     * Sets only the id and name; every other field keeps its declared default.
     */
    public Grade(int grade_id, String grade_name) {
        this.grade_id = grade_id;
        this.grade_name = grade_name;
    }

    protected Grade(Parcel in) {
        grade_id = in.readInt();
        pin = in.readString();
        grade_name = in.readString();
        custom_flag = in.readInt();
        color_code = in.readString();
        // writeToParcel writes 1 or 0, and any non-zero byte reads back as true.
        isSelected = in.readByte() != 0;
        master_grade_id = in.readInt();
        school_name = in.readString();
        is_block = in.readByte() != 0;
    }

    public static final Creator<Grade> CREATOR = new Creator<Grade>() {
        @Override
        public Grade createFromParcel(Parcel in) {
            return new Grade(in);
        }

        @Override
        public Grade[] newArray(int size) {
            return new Grade[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(grade_id);
        parcel.writeString(pin);
        parcel.writeString(grade_name);
        parcel.writeInt(custom_flag);
        parcel.writeString(color_code);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
        parcel.writeInt(master_grade_id);
        parcel.writeString(school_name);
        parcel.writeByte((byte) (is_block ? 1 : 0));
    }
}

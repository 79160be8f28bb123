/*
 * Parcelable holder for a course material's name and course_url, letting it be passed in Intents
 * or Bundles; both fields start as empty strings.
 */
package com.cynetia.ui.workshop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CourseMaterial implements Parcelable {

    public String name = "";
    public String course_url = "";


    public CourseMaterial() {
    }

    public CourseMaterial(String name, String course_url) {
        this.name = name;
        this.course_url = course_url;
    }

    /**
     * Reads the fields in the same order that writeToParcel writes them, so a new field must be
     * added to both at the same position.
     */
    protected CourseMaterial(Parcel in) {
        name = in.readString();
        course_url = in.readString();
    }

    public static final Creator<CourseMaterial> CREATOR = new Creator<CourseMaterial>() {
        @Override
        public CourseMaterial createFromParcel(Parcel in) {
            return new CourseMaterial(in);
        }

        @Override
        public CourseMaterial[] newArray(int size) {
            return new CourseMaterial[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(name);
        dest.writeString(course_url);
    }
}

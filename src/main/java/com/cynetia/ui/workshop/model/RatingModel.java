/*
 * Parcelable row for the rating breakdown: star is the label text, progress is the percentage, and
 * id is the level from 1 to 5 that RatingProgressAdapter maps to a bar drawable.
 */
package com.cynetia.ui.workshop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RatingModel implements Parcelable {

    public String star = "";
    public int progress = 0;
    public int id = 0;

    public RatingModel() {
    }

    /**
     * Reads star, progress and id in the order that writeToParcel writes them.
     */
    protected RatingModel(Parcel in) {
        star = in.readString();
        progress = in.readInt();
        id = in.readInt();
    }

    public static final Creator<RatingModel> CREATOR = new Creator<RatingModel>() {
        @Override
        public RatingModel createFromParcel(Parcel in) {
            return new RatingModel(in);
        }

        @Override
        public RatingModel[] newArray(int size) {
            return new RatingModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(star);
        dest.writeInt(progress);
        dest.writeInt(id);
    }
}

/*
 * Parcelable record for a package option, holding image, month and price text plus a selection
 * flag that starts false.
 */
package com.cynetia.ui.workshop.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PackageModel implements Parcelable {

    /**
     * These three strings have no default, so they may be null; Parcel carries null strings
     * through unchanged.
     */
    public String image;
    public String month;
    public String price;
    public boolean isSelected = false;

    public PackageModel() {
    }

    protected PackageModel(Parcel in) {
        image = in.readString();
        month = in.readString();
        price = in.readString();
        // The flag travels as a single byte, which writeToParcel writes as 1 or 0; any non-zero
        // byte reads back as true.
        isSelected = in.readByte() != 0;
    }

    public static final Creator<PackageModel> CREATOR = new Creator<PackageModel>() {
        @Override
        public PackageModel createFromParcel(Parcel in) {
            return new PackageModel(in);
        }

        @Override
        public PackageModel[] newArray(int size) {
            return new PackageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeString(month);
        dest.writeString(price);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}

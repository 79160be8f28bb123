/*
 * Carries a campaign's amounts, type, description and dates across Android components as a Parcel,
 * rebuilt through CREATOR.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Campaign implements Parcelable {

    public int id;
    public double amount;
    public double SnapCash;
    public double snap_pay_collected_amount;
    public int type;
    public String description;
    public String created;
    public String due_date;

    public static final Creator<Campaign> CREATOR = new Creator<Campaign>() {
        @Override
        public Campaign createFromParcel(Parcel in) {
            return new Campaign(in);
        }

        @Override
        public Campaign[] newArray(int size) {
            return new Campaign[size];
        }
    };

    public Campaign() {

    }

    /**
     * Reads three doubles after id, in the order amount, SnapCash, snap_pay_collected_amount. All
     * three share one type, so swapping two of them here but not in writeToParcel would exchange
     * the amounts with no error.
     */
    protected Campaign(Parcel in) {
        id = in.readInt();
        amount = in.readDouble();
        SnapCash = in.readDouble();
        snap_pay_collected_amount = in.readDouble();
        type = in.readInt();
        description = in.readString();
        created = in.readString();
        due_date = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeDouble(amount);
        dest.writeDouble(SnapCash);
        dest.writeDouble(snap_pay_collected_amount);
        dest.writeInt(type);
        dest.writeString(description);
        dest.writeString(created);
        dest.writeString(due_date);
    }
}

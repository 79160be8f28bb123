/*
 * Parcelable so items can travel in Intent extras and Bundles. The Parcel constructor must read
 * the fields in the exact order writeToParcel writes them: id, name, quantity, amount.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One line of a payment (Transaction, HistoryModel): what was bought, how many and for how much.
 */
public class Items implements Parcelable {
    public int id;
    public String name = "";
    /**
     * A new item counts as one unit.
     */
    public int quantity = 1;
    public double amount;

    public Items() {
    }

    protected Items(Parcel in) {
        id = in.readInt();
        // A null name that was written comes back as null, so the "" default does not hold after a
        // round trip.
        name = in.readString();
        quantity = in.readInt();
        amount = in.readDouble();
    }

    public static final Creator<Items> CREATOR = new Creator<Items>() {
        @Override
        public Items createFromParcel(Parcel in) {
            return new Items(in);
        }

        @Override
        public Items[] newArray(int size) {
            return new Items[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field has to be added here and in the Parcel constructor, at the same position.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(quantity);
        dest.writeDouble(amount);
    }
}

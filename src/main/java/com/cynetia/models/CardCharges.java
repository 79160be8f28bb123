/*
 * Carries the charges for net banking, credit card and debit card payments through a Parcel as
 * three doubles.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CardCharges implements Parcelable{

    public double net_banking=0;
    public double credit_card=0;
    public double debit_card=0;

    public CardCharges(){

    }

    /**
     * Reads the three doubles in the order they were written. All three share one type, so a
     * mismatched order would swap charges without raising any error.
     */
    protected CardCharges(Parcel in) {
        net_banking = in.readDouble();
        credit_card = in.readDouble();
        debit_card = in.readDouble();
    }

    public static final Creator<CardCharges> CREATOR = new Creator<CardCharges>() {
        @Override
        public CardCharges createFromParcel(Parcel in) {
            return new CardCharges(in);
        }

        @Override
        public CardCharges[] newArray(int size) {
            return new CardCharges[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(net_banking);
        dest.writeDouble(credit_card);
        dest.writeDouble(debit_card);
    }
}

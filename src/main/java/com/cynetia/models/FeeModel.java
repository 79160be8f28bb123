/*
 * Carries one month's fee entry through a Parcel rebuilt by CREATOR, with its amounts, paid state,
 * payment details, dates, year and a checked flag.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class FeeModel implements Parcelable{
    /**
     * A fresh instance starts with month 1 and year 0; values read from a Parcel replace both.
     */
    public int month =1;
    public double amount =0;
    public int paid_status=0;
    public double late_fee_amount =0;
    public String payment_mode;
    public String due_date ="";
    public String paid_date ="";
    /**
     * Travels as a byte, 1 or 0, so the checked state survives the round trip.
     */
    public boolean isChecked=false;
    public int year=0;
    public String trasaction_id;

    public FeeModel(){

    }

    /**
     * Reads in the order writeToParcel writes. Ints and doubles are interleaved, so one shifted
     * read corrupts every field after it.
     */
    protected FeeModel(Parcel in) {
        month = in.readInt();
        amount = in.readDouble();
        paid_status = in.readInt();
        late_fee_amount = in.readDouble();
        payment_mode = in.readString();
        due_date = in.readString();
        paid_date = in.readString();
        isChecked = in.readByte() != 0;
        year = in.readInt();
        trasaction_id = in.readString();
    }

    public static final Creator<FeeModel> CREATOR = new Creator<FeeModel>() {
        @Override
        public FeeModel createFromParcel(Parcel in) {
            return new FeeModel(in);
        }

        @Override
        public FeeModel[] newArray(int size) {
            return new FeeModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(month);
        dest.writeDouble(amount);
        dest.writeInt(paid_status);
        dest.writeDouble(late_fee_amount);
        dest.writeString(payment_mode);
        dest.writeString(due_date);
        dest.writeString(paid_date);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeInt(year);
        dest.writeString(trasaction_id);
    }
}

/*
 * Holds one unpaid item by id, with its due date, the student's name and a paid flag. Reading from
 * and writing to a Parcel use the same four-field order.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class UnPaidSnapPay implements Parcelable {
    public String id = "";
    public boolean is_paid = false;
    public String duedate = "";
    public String student_name = "";

    protected UnPaidSnapPay(Parcel in) {
        id = in.readString();
        // The flag crosses the Parcel as one byte: it is written as 1 or 0 and read back as true
        // for any non-zero value.
        is_paid = in.readByte() != 0;
        duedate = in.readString();
        student_name = in.readString();
    }

    public UnPaidSnapPay() {

    }

    public static final Creator<UnPaidSnapPay> CREATOR = new Creator<UnPaidSnapPay>() {
        @Override
        public UnPaidSnapPay createFromParcel(Parcel in) {
            return new UnPaidSnapPay(in);
        }

        @Override
        public UnPaidSnapPay[] newArray(int size) {
            return new UnPaidSnapPay[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (is_paid ? 1 : 0));
        dest.writeString(duedate);
        dest.writeString(student_name);
    }
}

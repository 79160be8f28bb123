/*
 * Holds one payment transaction, with its amount, status codes, dates, parties, bank details and
 * line items, and passes it through a Parcel. writeToParcel and the Parcel constructor follow one
 * field order, with the items list placed after transfer_date, so any new field has to go in at
 * the same position on both sides.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Transaction implements Parcelable {
    public int id;
    public int money_status;
    public int status;
    /**
     * Kept as a double and written with writeDouble, so fractional amounts come through parcelling
     * unchanged.
     */
    public double amount;
    public String parent_student_name;
    public String payment_note;
    public String message;
    public String created_date;
    public String transfer_date;
    /**
     * Starts empty; after reading from a Parcel it is rebuilt through Items.CREATOR.
     */
    public ArrayList<Items> itemsArrayList = new ArrayList<>();
    public String parent_name;
    public String payment_id;
    public String order_id;
    /**
     * The defaults here, 0 for bank_transfer and 1 for view_type, apply only to objects built with
     * the no-argument constructor, because unparcelling overwrites both.
     */
    public int bank_transfer = 0;
    public String bank_name;
    public String month;
    public int view_type = 1;

    public Transaction() {
    }

    protected Transaction(Parcel in) {
        id = in.readInt();
        money_status = in.readInt();
        status = in.readInt();
        // This read must stay readDouble to match writeDouble; reading the value with any other
        // type would misalign every field after it.
        amount = in.readDouble();
        parent_student_name = in.readString();
        payment_note = in.readString();
        message = in.readString();
        created_date = in.readString();
        transfer_date = in.readString();
        itemsArrayList = in.createTypedArrayList(Items.CREATOR);
        parent_name = in.readString();
        payment_id = in.readString();
        order_id = in.readString();
        bank_transfer = in.readInt();
        bank_name = in.readString();
        month = in.readString();
        view_type = in.readInt();
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(money_status);
        dest.writeInt(status);
        dest.writeDouble(amount);
        dest.writeString(parent_student_name);
        dest.writeString(payment_note);
        dest.writeString(message);
        dest.writeString(created_date);
        dest.writeString(transfer_date);
        dest.writeTypedList(itemsArrayList);
        dest.writeString(parent_name);
        dest.writeString(payment_id);
        dest.writeString(order_id);
        dest.writeInt(bank_transfer);
        dest.writeString(bank_name);
        dest.writeString(month);
        dest.writeInt(view_type);
    }
}

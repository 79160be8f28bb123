/*
 * Tracks the state of one payment attempt, with order, payment and activity ids, a creation time,
 * a loading value and messages, and moves it between components as a Parcelable. The field order
 * in writeToParcel matches the Parcel constructor exactly.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class TransactionStatusModel implements Parcelable {

    public TransactionStatusModel() {

    }

    public int status;
    public int table_id;
    /**
     * A long written with writeLong, so it must be read with readLong to keep the following fields
     * aligned.
     */
    public long created;
    /**
     * These strings start empty, but unparcelling copies whatever was written, so a null set
     * before writing comes back as null.
     */
    public String order_id="";
    public String activity_id="";
    public int loadingStatus=0;
    public String payment_id="";
    public String campaignTitle="";
    public String status_msg="";
    public String processedmsg="";

    protected TransactionStatusModel(Parcel in) {
        status = in.readInt();
        table_id = in.readInt();
        created = in.readLong();
        order_id = in.readString();
        activity_id = in.readString();
        loadingStatus = in.readInt();
        payment_id = in.readString();
        campaignTitle = in.readString();
        status_msg = in.readString();
        processedmsg = in.readString();
    }

    public static final Creator<TransactionStatusModel> CREATOR = new Creator<TransactionStatusModel>() {
        @Override
        public TransactionStatusModel createFromParcel(Parcel in) {
            return new TransactionStatusModel(in);
        }

        @Override
        public TransactionStatusModel[] newArray(int size) {
            return new TransactionStatusModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeInt(table_id);
        dest.writeLong(created);
        dest.writeString(order_id);
        dest.writeString(activity_id);
        dest.writeInt(loadingStatus);
        dest.writeString(payment_id);
        dest.writeString(campaignTitle);
        dest.writeString(status_msg);
        dest.writeString(processedmsg);
    }
}

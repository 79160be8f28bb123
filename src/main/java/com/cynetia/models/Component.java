/*
 * Carries one priced order item through a Parcel rebuilt by CREATOR, with its amounts, discount,
 * late fee, selection state and delivery state.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

public class Component implements Parcelable {
    public String label;
    public int order_receipt_id=0;
    public int order_id=0;
    public int id=0;
    /**
     * amount, discount and latefee are whole numbers, so fractional values cannot be held here.
     */
    public int amount;
    public int type=0;
    public String size="";
    public String signature="";
    public int discount=0;
    public int latefee=0;
    public boolean isSelected=false;
    public String info ="";
    public String vendor_name ="";
    public String delivery_date ="";
    public int delivery_status=0;
    public int isRequired;

    public Component(){

    }


    /**
     * The read sequence differs from the declaration order: amount comes before id, and isRequired
     * comes before isSelected. Both methods follow this sequence and must stay in step; swapping
     * amount and id on one side only would exchange the two ints with no error.
     */
    protected Component(Parcel in) {
        label = in.readString();
        order_receipt_id = in.readInt();
        order_id = in.readInt();
        amount = in.readInt();
        id = in.readInt();
        type = in.readInt();
        size = in.readString();
        signature = in.readString();
        discount = in.readInt();
        latefee = in.readInt();
        isRequired = in.readInt();
        // Read as a byte written as 1 or 0, where any non-zero byte means selected.
        isSelected = in.readByte() != 0;
        info = in.readString();
        vendor_name = in.readString();
        delivery_date = in.readString();
        delivery_status = in.readInt();
    }

    public static final Creator<Component> CREATOR = new Creator<Component>() {
        @Override
        public Component createFromParcel(Parcel in) {
            return new Component(in);
        }

        @Override
        public Component[] newArray(int size) {
            return new Component[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(order_receipt_id);
        dest.writeInt(order_id);
        dest.writeInt(amount);
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(size);
        dest.writeString(signature);
        dest.writeInt(discount);
        dest.writeInt(latefee);
        dest.writeInt(isRequired);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(info);
        dest.writeString(vendor_name);
        dest.writeString(delivery_date);
        dest.writeInt(delivery_status);
    }
}

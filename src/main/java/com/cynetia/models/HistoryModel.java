/*
 * Carries one history entry, such as a payment, between screens as a Parcelable. It holds amounts,
 * dates, payment details and three nested lists. The Parcel constructor reads every field in
 * exactly the order writeToParcel writes it; the order is not the declaration order. Adding a
 * field means adding it at the same position in both methods, or every later field is read from
 * the wrong bytes.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class HistoryModel implements Parcelable {

    /**
     * Defaults to 1 for entries built with the no-arg constructor; a parcelled copy takes whatever
     * value was written.
     */
    public int viewType = 1;
    public int log_type;
    public String grade_name;
    public String paid_by;
    public String month;
    public String month_name;
    public String parent_student_name;
    public String payment_id;
    public double late_fee_amount;
    public double amount;
    public double discount_amount;
    public String payment_date;
    public String cheque_no;
    public String bank_name;
    public String issue_date;
    public ArrayList<String> checkArrayList = new ArrayList<>();
    public String payment_mode;
    public int payment_type;
    public ArrayList<Component> componentArrayList = new ArrayList<>();
    /**
     * Placeholder kept until a real timestamp is assigned or read from a parcel.
     */
    public String created_date = "0000:00:00 00:00";
    public String admissionNo;
    public int bank_transfer;
    public ArrayList<Items> itemsArrayList = new ArrayList<>();
    public int money_status,status;
    public String order_id;
    public String payment_note;
    public String message;
    public int id;
    public String parent_name;
    public String description;
    public String log_id;
    /**
     * Starts at 3 for new entries and is the last value in the parcel stream.
     */
    public int category_id = 3;

    public HistoryModel() {
    }

    /**
     * Must mirror writeToParcel step for step. For example, viewType is the sixth value in both
     * methods, after month_name, even though it is declared first.
     */
    protected HistoryModel(Parcel in) {
        log_type = in.readInt();
        grade_name = in.readString();
        paid_by = in.readString();
        month = in.readString();
        month_name = in.readString();
        viewType = in.readInt();
        parent_student_name = in.readString();
        payment_id = in.readString();
        late_fee_amount = in.readDouble();
        amount = in.readDouble();
        discount_amount = in.readDouble();
        payment_date = in.readString();
        cheque_no = in.readString();
        bank_name = in.readString();
        issue_date = in.readString();
        checkArrayList = in.createStringArrayList();
        payment_mode = in.readString();
        payment_type = in.readInt();
        // readList appends to the list given, so this relies on the field initializer having made
        // an empty list; Component's class loader lets the elements be rebuilt.
        in.readList(componentArrayList, Component.class.getClassLoader());
        created_date = in.readString();
        admissionNo = in.readString();
        bank_transfer = in.readInt();
        // Builds a fresh list through Items.CREATOR, matching writeTypedList below, so Items must
        // be Parcelable.
        itemsArrayList = in.createTypedArrayList(Items.CREATOR);

        money_status = in.readInt();
        status = in.readInt();
        order_id = in.readString();
        payment_note = in.readString();
        message = in.readString();
        id = in.readInt();
        parent_name = in.readString();
        description = in.readString();
        log_id = in.readString();
        category_id = in.readInt();
    }

    public static final Creator<HistoryModel> CREATOR = new Creator<HistoryModel>() {
        @Override
        public HistoryModel createFromParcel(Parcel in) {
            return new HistoryModel(in);
        }

        @Override
        public HistoryModel[] newArray(int size) {
            return new HistoryModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(log_type);
        parcel.writeString(grade_name);
        parcel.writeString(paid_by);
        parcel.writeString(month);
        parcel.writeString(month_name);
        parcel.writeInt(viewType);
        parcel.writeString(parent_student_name);
        parcel.writeString(payment_id);
        parcel.writeDouble(late_fee_amount);
        parcel.writeDouble(amount);
        parcel.writeDouble(discount_amount);
        parcel.writeString(payment_date);
        parcel.writeString(cheque_no);
        parcel.writeString(bank_name);
        parcel.writeString(issue_date);
        parcel.writeStringList(checkArrayList);
        parcel.writeString(payment_mode);
        parcel.writeInt(payment_type);
        // Written untyped with writeList, which is why the constructor uses readList with a class
        // loader rather than a typed read.
        parcel.writeList(componentArrayList);
        parcel.writeString(created_date);
        parcel.writeString(admissionNo);
        parcel.writeInt(bank_transfer);
        // The typed-list form pairs with createTypedArrayList; switching one side alone would
        // break the stream.
        parcel.writeTypedList(itemsArrayList);

        parcel.writeInt(money_status);
        parcel.writeInt(status);
        parcel.writeString(order_id);
        parcel.writeString(payment_note);
        parcel.writeString(message);
        parcel.writeInt(id);
        parcel.writeString(parent_name);
        parcel.writeString(description);
        parcel.writeString(log_id);
        parcel.writeInt(category_id);
    }
}

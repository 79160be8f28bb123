/*
 * Wraps one int as a Parcelable payload, written and read back as a single int so the value
 * survives the Parcel round trip unchanged.
 */
package com.belrozo.videobox.broadcast.ipc.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class IntParam implements Parcelable {
    /**
     * Parcel uses this static CREATOR to rebuild IntParam instances from the int written by
     * writeToParcel.
     */
    public static final Parcelable.Creator<IntParam> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new IntParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new IntParam[size];
        }
    };
    private int mData;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public IntParam(int data) {
        this.mData = data;
    }

    /**
     * Reads exactly the one int that writeToParcel writes, so adding a field means changing both
     * methods in the same order.
     */
    protected IntParam(Parcel parcel) {
        this.mData = parcel.readInt();
    }

    public final int getData() {
        return this.mData;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mData);
    }

    @Override // java.lang.Object
    @NonNull
    public final String toString() {
        return "ZmIntParam{data=" + this.mData + '}';
    }
}

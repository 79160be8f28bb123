/*
 * Wraps one boolean in a Parcelable so it can travel as an IpcData payload or through a Parcel.
 * writeToParcel and the Parcel constructor must agree on a single byte.
 */
package com.belrozo.videobox.broadcast.ipc.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class BoolParam implements Parcelable {
    /**
     * Parcel calls createFromParcel to rebuild an instance through the protected constructor, and
     * newArray supplies BoolParam arrays of the requested size.
     */
    public static final Parcelable.Creator<BoolParam> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new BoolParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new BoolParam[size];
        }
    };
    private boolean mData;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public BoolParam(boolean data) {
        this.mData = data;
    }

    protected BoolParam(Parcel parcel) {
        // Any non-zero byte reads back as true, so the 1 written by writeToParcel gives true and 0
        // gives false.
        this.mData = parcel.readByte() != 0;
    }

    public final boolean getData() {
        return this.mData;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte(this.mData ? (byte) 1 : (byte) 0);
    }

    @Override // java.lang.Object
    @NonNull
    public final String toString() {
        return "ZmBoolParam{data=" + this.mData + '}';
    }
}

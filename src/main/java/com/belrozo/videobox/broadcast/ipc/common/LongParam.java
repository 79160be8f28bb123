/*
 * Wraps one long as a Parcelable payload. writeToParcel stores it with writeLong and the protected
 * constructor reads it back with readLong, so full 64-bit values survive the round trip.
 */
package com.belrozo.videobox.broadcast.ipc.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class LongParam implements Parcelable {
    /**
     * Rebuilds LongParam through the protected Parcel constructor, and newArray gives a LongParam
     * array of the requested size.
     */
    public static final Parcelable.Creator<LongParam> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new LongParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new LongParam[size];
        }
    };
    private long mData;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public LongParam(long data) {
        this.mData = data;
    }

    /**
     * Must stay the mirror of writeToParcel, because a Parcel holds no field names and reads only
     * by position.
     */
    protected LongParam(Parcel parcel) {
        this.mData = parcel.readLong();
    }

    public final long getData() {
        return this.mData;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.mData);
    }

    @Override // java.lang.Object
    @NonNull
    public final String toString() {
        return "ZmLongParam{data=" + this.mData + '}';
    }
}

/*
 * Wraps one nullable String as a Parcelable payload. writeString and readString carry null through
 * the Parcel, so a null given to the constructor comes back as null after the round trip.
 */
package com.belrozo.videobox.broadcast.ipc.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class StringParam implements Parcelable {
    /**
     * Parcel calls this CREATOR to build instances through the protected constructor, and newArray
     * returns a StringParam array of the given size.
     */
    public static final Parcelable.Creator<StringParam> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new StringParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new StringParam[size];
        }
    };
    @Nullable
    private String mData;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mData);
    }

    protected StringParam(Parcel parcel) {
        this.mData = parcel.readString();
    }

    public StringParam(@Nullable String data) {
        this.mData = data;
    }

    @Nullable
    public final String getData() {
        return this.mData;
    }

    @Override // java.lang.Object
    @NonNull
    public final String toString() {
        // The value is placed inside single quotes, so a null field prints as 'null' in quotes.
        return "ZmStringParam{data='" + this.mData + "'}";
    }
}

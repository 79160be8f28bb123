/*
 * Carries an int event code and a long result as one Parcelable record. writeToParcel emits the
 * int and then the long, and the protected constructor reads them back in that same order.
 */
package com.belrozo.videobox.broadcast.ipc.common;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public final class PTAppEventParam implements Parcelable {
    public static final Parcelable.Creator<PTAppEventParam> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new PTAppEventParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new PTAppEventParam[size];
        }
    };
    /**
     * These fields are package-private, so other classes in this package can read or set them
     * directly without the getters.
     */
    int ptEvent;
    long result;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public PTAppEventParam(int ptEvent, long result) {
        this.ptEvent = ptEvent;
        this.result = result;
    }

    /**
     * Order matters here: reading the long before the int would pull the wrong bytes, since a
     * Parcel keeps no field boundaries or names.
     */
    protected PTAppEventParam(Parcel parcel) {
        this.ptEvent = parcel.readInt();
        this.result = parcel.readLong();
    }

    public final int getPtEvent() {
        return this.ptEvent;
    }

    public final long getResult() {
        return this.result;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.ptEvent);
        parcel.writeLong(this.result);
    }

    @Override // java.lang.Object
    @NonNull
    public final String toString() {
        return "ZmPTAppEventParam{ptEvent=" + this.ptEvent + ", result=" + this.result + '}';
    }
}

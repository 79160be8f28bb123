/*
 * Carries a nullable address string and an int device type as one Parcelable record, both set only
 * by the constructor. writeToParcel puts the string first and the int second, and the protected
 * Parcel constructor reads them in that same order.
 */
package com.belrozo.videobox.broadcast.ipc.conf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class CallOutRoomParam implements Parcelable {
    public static final Parcelable.Creator<CallOutRoomParam> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new CallOutRoomParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new CallOutRoomParam[size];
        }
    };
    /**
     * May be null, and writeString and readString keep null across the Parcel.
     */
    @Nullable
    private String mAddress;
    private int mDeviceType;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public CallOutRoomParam(@Nullable String address, int deviceType) {
        this.mAddress = address;
        this.mDeviceType = deviceType;
    }

    /**
     * Swapping these reads would misread the data, because the Parcel stores values by position
     * only, so change writeToParcel alongside.
     */
    protected CallOutRoomParam(Parcel parcel) {
        this.mAddress = parcel.readString();
        this.mDeviceType = parcel.readInt();
    }

    @Nullable
    public final String getAddress() {
        return this.mAddress;
    }

    public final int getDeviceType() {
        return this.mDeviceType;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.mAddress);
        parcel.writeInt(this.mDeviceType);
    }

    @Override // java.lang.Object
    @NonNull
    public final String toString() {
        // Quotes the address but not the device type, so a null address prints as 'null'.
        return "ZmCallOutRoomParam{address='" + this.mAddress + "', deviceType=" + this.mDeviceType + '}';
    }
}

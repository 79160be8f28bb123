/*
 * Extends NormalJmfParam with the last network error code, which is set after construction through
 * setLastNetworkErrorCode and otherwise stays at the int default of 0. writeToParcel emits the
 * base record through super, then lastNetworkErrorCode, then the three base fields again. The
 * protected constructor reads the same sequence, so the repeated base values overwrite those that
 * super(parcel) read.
 */
package com.belrozo.videobox.broadcast.ipc.conf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NetWorkErrorJmfParam extends NormalJmfParam {
    /**
     * Parcel finds CREATOR on the concrete class it recorded, so this one is what turns the data
     * back into a NetWorkErrorJmfParam with its extra field.
     */
    public static final Parcelable.Creator<NetWorkErrorJmfParam> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new NetWorkErrorJmfParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new NetWorkErrorJmfParam[size];
        }
    };
    int lastNetworkErrorCode;

    @Override // com.belrozo.videobox.broadcast.ipc.conf.NormalJmfParam, android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public NetWorkErrorJmfParam(boolean needReportProblem, int errorCode, @Nullable String leaveReasonErrorDesc) {
        super(needReportProblem, errorCode, leaveReasonErrorDesc);
    }

    protected NetWorkErrorJmfParam(Parcel parcel) {
        super(parcel);
        this.lastNetworkErrorCode = parcel.readInt();
        // These three reads are required because writeToParcel writes the base fields a second
        // time after the error code. Skipping them would leave those bytes unread.
        this.needReportProblem = parcel.readByte() != 0;
        this.errorCode = parcel.readInt();
        this.leaveReasonErrorDesc = parcel.readString();
    }

    public final int getLastNetworkErrorCode() {
        return this.lastNetworkErrorCode;
    }

    public final void setLastNetworkErrorCode(int lastNetworkErrorCode) {
        this.lastNetworkErrorCode = lastNetworkErrorCode;
    }

    @Override // com.belrozo.videobox.broadcast.ipc.conf.NormalJmfParam, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.lastNetworkErrorCode);
        parcel.writeByte(this.needReportProblem ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.errorCode);
        parcel.writeString(this.leaveReasonErrorDesc);
    }

    @Override // com.belrozo.videobox.broadcast.ipc.conf.NormalJmfParam, java.lang.Object
    @NonNull
    public final String toString() {
        return "ZmNetWorkErrorJmfParamParam{lastNetworkErrorCode=" + this.lastNetworkErrorCode + ", needReportProblem=" + this.needReportProblem + ", errorCode=" + this.errorCode + ", leaveReasonErrorDesc='" + this.leaveReasonErrorDesc + "'}";
    }
}

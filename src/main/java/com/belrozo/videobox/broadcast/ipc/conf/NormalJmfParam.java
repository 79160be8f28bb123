/*
 * Carries a report-problem flag, an int error code and a nullable leave-reason text as a
 * Parcelable record, and serves as the base for FullJmfParam and NetWorkErrorJmfParam. Its
 * writeToParcel writes a byte, an int and a string in that order, and the Parcel constructor reads
 * them in the same order. Subclasses call both through super before handling their own fields.
 */
package com.belrozo.videobox.broadcast.ipc.conf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NormalJmfParam implements Parcelable {
    public static final Parcelable.Creator<NormalJmfParam> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new NormalJmfParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new NormalJmfParam[size];
        }
    };
    /**
     * These fields are package-private and non-final, so subclasses in this package assign them
     * directly in their own Parcel constructors.
     */
    int errorCode;
    @Nullable
    String leaveReasonErrorDesc;
    boolean needReportProblem;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public NormalJmfParam(boolean needReportProblem, int errorCode, @Nullable String leaveReasonErrorDesc) {
        this.needReportProblem = needReportProblem;
        this.errorCode = errorCode;
        this.leaveReasonErrorDesc = leaveReasonErrorDesc;
    }

    protected NormalJmfParam(Parcel parcel) {
        // Any non-zero byte reads as true, and writeToParcel writes either 1 or 0.
        this.needReportProblem = parcel.readByte() != 0;
        this.errorCode = parcel.readInt();
        this.leaveReasonErrorDesc = parcel.readString();
    }

    @Nullable
    public final String getLeaveReasonErrorDesc() {
        return this.leaveReasonErrorDesc;
    }

    public final boolean isNeedReportProblem() {
        return this.needReportProblem;
    }

    public final int getErrorCode() {
        return this.errorCode;
    }

    /**
     * Left non-final so subclasses can append their own fields after calling this through super.
     */
    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte(this.needReportProblem ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.errorCode);
        parcel.writeString(this.leaveReasonErrorDesc);
    }

    @Override // java.lang.Object
    @NonNull
    public String toString() {
        return "ZmNormalJmfParam{needReportProblem=" + this.needReportProblem + ", errorCode=" + this.errorCode + ", leaveReasonErrorDesc='" + this.leaveReasonErrorDesc + "'}";
    }
}

/*
 * Extends NormalJmfParam with a participant limit and a nullable wlsUrl, both set after
 * construction through setters. Its Parcel layout starts with the base record written by super,
 * then the two extra fields, then the three base fields a second time. The protected constructor
 * reads that exact sequence, so the second copy of each base field overwrites the value
 * super(parcel) just read. Both copies come from the same object, so they match.
 */
package com.belrozo.videobox.broadcast.ipc.conf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class FullJmfParam extends NormalJmfParam {
    public static final Parcelable.Creator<FullJmfParam> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new FullJmfParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new FullJmfParam[size];
        }
    };
    /**
     * Starts at -1 for instances built through the public constructor, and stays there unless
     * setParticipantLimits is called.
     */
    int participantLimits = -1;
    @Nullable
    String wlsUrl;

    @Override // com.belrozo.videobox.broadcast.ipc.conf.NormalJmfParam, android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public FullJmfParam(boolean needReportProblem, int errorCode, @Nullable String leaveReasonErrorDesc) {
        super(needReportProblem, errorCode, leaveReasonErrorDesc);
    }

    protected FullJmfParam(Parcel parcel) {
        super(parcel);
        this.participantLimits = parcel.readInt();
        this.wlsUrl = parcel.readString();
        // These reads consume the second copy of the base fields that writeToParcel emits after
        // wlsUrl. Dropping them here while keeping the writes would leave those bytes unread and
        // shift any later reads from the same Parcel.
        this.needReportProblem = parcel.readByte() != 0;
        this.errorCode = parcel.readInt();
        this.leaveReasonErrorDesc = parcel.readString();
    }

    public final int getParticipantLimits() {
        return this.participantLimits;
    }

    public final void setParticipantLimits(int participantLimits) {
        this.participantLimits = participantLimits;
    }

    public final void setWlsUrl(@Nullable String wlsUrl) {
        this.wlsUrl = wlsUrl;
    }

    @Nullable
    public final String getWlsUrl() {
        return this.wlsUrl;
    }

    @Override // com.belrozo.videobox.broadcast.ipc.conf.NormalJmfParam, android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeInt(this.participantLimits);
        parcel.writeString(this.wlsUrl);
        parcel.writeByte(this.needReportProblem ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.errorCode);
        parcel.writeString(this.leaveReasonErrorDesc);
    }

    @Override // com.belrozo.videobox.broadcast.ipc.conf.NormalJmfParam, java.lang.Object
    @NonNull
    public final String toString() {
        return "ZmFullJmfParamParam{mParticipantLimits=" + this.participantLimits + ", mWlsUrl='" + this.wlsUrl + "', needReportProblem=" + this.needReportProblem + ", errorCode=" + this.errorCode + ", leaveReasonErrorDesc='" + this.leaveReasonErrorDesc + "'}";
    }
}

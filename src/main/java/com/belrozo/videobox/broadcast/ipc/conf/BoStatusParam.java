/*
 * Carries a join flag, an int join reason and a nullable meeting name as one Parcelable record.
 * Callers fill all three through the constructor and read them through the getters, since there
 * are no setters. writeToParcel and the protected Parcel constructor share a fixed layout: a byte
 * for the flag, an int for the reason, then the string.
 */
package com.belrozo.videobox.broadcast.ipc.conf;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class BoStatusParam implements Parcelable {
    public static final Parcelable.Creator<BoStatusParam> CREATOR = new Parcelable.Creator() {
        @Override // android.os.Parcelable.Creator
        public final Object createFromParcel(Parcel parcel) {
            return new BoStatusParam(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final Object[] newArray(int size) {
            return new BoStatusParam[size];
        }
    };
    @Nullable
    private String mBoMeetingName;
    /**
     * Sent as a single byte, 1 for true and 0 for false.
     */
    private boolean mIsJoin;
    private int mJoinReason;

    @Override // android.os.Parcelable
    public final int describeContents() {
        return 0;
    }

    public BoStatusParam(boolean isJoin, int joinReason, @Nullable String boMeetingName) {
        this.mIsJoin = isJoin;
        this.mJoinReason = joinReason;
        this.mBoMeetingName = boMeetingName;
    }

    protected BoStatusParam(Parcel parcel) {
        // Reads follow the write order of byte, int, then string. Any non-zero byte becomes true,
        // and a null name written by writeString reads back as null.
        this.mIsJoin = parcel.readByte() != 0;
        this.mJoinReason = parcel.readInt();
        this.mBoMeetingName = parcel.readString();
    }

    public final boolean isJoin() {
        return this.mIsJoin;
    }

    public final int getJoinReason() {
        return this.mJoinReason;
    }

    @Nullable
    public final String getBoMeetingName() {
        return this.mBoMeetingName;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte(this.mIsJoin ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.mJoinReason);
        parcel.writeString(this.mBoMeetingName);
    }

    @Override // java.lang.Object
    @NonNull
    public final String toString() {
        return "ZmBoStatusParam{isJoin=" + this.mIsJoin + ", mJoinReason=" + this.mJoinReason + ", mBoMeetingName='" + this.mBoMeetingName + "'}";
    }
}

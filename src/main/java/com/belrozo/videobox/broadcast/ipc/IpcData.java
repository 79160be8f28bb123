/*
 * Pairs an int type code with an optional Parcelable payload. Both are fixed at construction,
 * since there are no setters. The holder itself is not Parcelable, so only its payload can go into
 * a Parcel.
 */
package com.belrozo.videobox.broadcast.ipc;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class IpcData<T extends Parcelable> {
    @Nullable
    private T mData;
    private int mType;

    public IpcData(int type, @Nullable T data) {
        this.mType = type;
        this.mData = data;
    }

    public final int getType() {
        return this.mType;
    }

    @Nullable
    public final T getData() {
        return this.mData;
    }

    @Override // java.lang.Object
    @NonNull
    public final String toString() {
        return "ZmIpcData{mType=" + this.mType + ", mData=" + this.mData + '}';
    }
}

/*
 * Carries a newly created chat dialog and an error response between Android components as a
 * Parcelable. Both fields travel as Java-serialized objects, so the constructor that reads a
 * Parcel has to read them in the same order writeToParcel writes them.
 */
package com.cynetia.ui.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.connectycube.chat.model.ConnectycubeChatDialog;
import com.connectycube.core.exception.ResponseException;

public class ChatDialogInstance implements Parcelable {

    public ConnectycubeChatDialog createdDialog;
    public ResponseException responseException;

    public ChatDialogInstance() {

    }

    protected ChatDialogInstance(Parcel in) {
        createdDialog = (ConnectycubeChatDialog) in.readSerializable();
        responseException = (ResponseException) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is dialog, then exception, and it must match the Parcel constructor; if
        // one side swaps them, each read casts the wrong object.
        dest.writeSerializable(createdDialog);
        dest.writeSerializable(responseException);
    }

    public static final Creator<ChatDialogInstance> CREATOR = new Creator<ChatDialogInstance>() {
        @Override
        public ChatDialogInstance createFromParcel(Parcel in) {
            return new ChatDialogInstance(in);
        }

        @Override
        public ChatDialogInstance[] newArray(int size) {
            return new ChatDialogInstance[size];
        }
    };
}

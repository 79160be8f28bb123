/*
 * Carries one chat dialog object, kept in the field chatId, through a Parcel by Java
 * serialization. writeToParcel writes the dialog, and the Parcel constructor reads it back and
 * casts it.
 */
package com.cynetia.ui.chat.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.connectycube.chat.model.ConnectycubeChatDialog;

public class ChatJoinRequest implements Parcelable {

    public ConnectycubeChatDialog chatId;

    public ChatJoinRequest() {

    }

    protected ChatJoinRequest(Parcel in) {
        // A null dialog written by writeToParcel reads back here as null.
        chatId = (ConnectycubeChatDialog) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(chatId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatJoinRequest> CREATOR = new Creator<ChatJoinRequest>() {
        @Override
        public ChatJoinRequest createFromParcel(Parcel in) {
            return new ChatJoinRequest(in);
        }

        @Override
        public ChatJoinRequest[] newArray(int size) {
            return new ChatJoinRequest[size];
        }
    };
}

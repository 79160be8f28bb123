/*
 * Bundles an outgoing message's dialog and body with fields for the dialog id, message object,
 * sender id and any chat error, and passes them through a Parcel. writeToParcel and the Parcel
 * constructor share one field order, so a field added to one must be added at the same position in
 * the other.
 */
package com.cynetia.ui.chat.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.connectycube.chat.exception.ChatException;
import com.connectycube.chat.model.ConnectycubeChatDialog;
import com.connectycube.chat.model.ConnectycubeChatMessage;

public class SendMessageModel implements Parcelable {

    public ConnectycubeChatMessage cubeChatMessage;
    public ChatException chatException;
    public int senderId;
    public String dialogId;
    public ConnectycubeChatDialog cubeChatDialog;
    public String body = "";

    public SendMessageModel() {

    }

    /**
     * The read order is dialog, body, dialog id, message, sender id, exception; reading out of
     * that order would assign or cast the wrong value to each field.
     */
    protected SendMessageModel(Parcel in) {
        cubeChatDialog = (ConnectycubeChatDialog) in.readSerializable();
        body = in.readString();
        dialogId = in.readString();
        cubeChatMessage = (ConnectycubeChatMessage) in.readSerializable();
        senderId = in.readInt();
        chatException = (ChatException) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(cubeChatDialog);
        dest.writeString(body);
        dest.writeString(dialogId);
        dest.writeSerializable(cubeChatMessage);
        dest.writeInt(senderId);
        dest.writeSerializable(chatException);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SendMessageModel> CREATOR = new Creator<SendMessageModel>() {
        @Override
        public SendMessageModel createFromParcel(Parcel in) {
            return new SendMessageModel(in);
        }

        @Override
        public SendMessageModel[] newArray(int size) {
            return new SendMessageModel[size];
        }
    };
}

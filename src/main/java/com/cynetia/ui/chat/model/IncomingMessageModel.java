/*
 * Wraps a received chat message with its dialog id, sender id and any chat error so it can be
 * passed through a Parcel. writeToParcel and the Parcel constructor share one field order: dialog
 * id, message, sender id, exception.
 */
package com.cynetia.ui.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.connectycube.chat.exception.ChatException;
import com.connectycube.chat.model.ConnectycubeChatMessage;

public class IncomingMessageModel implements Parcelable {

    public ConnectycubeChatMessage cubeChatMessage;
    public ChatException chatException;
    public int senderId;
    public String dialogId;

    public IncomingMessageModel() {

    }

    /**
     * Fields are read by position, so any change to the order in writeToParcel must be mirrored
     * here; otherwise the casts and the int read pick up the wrong values.
     */
    protected IncomingMessageModel(Parcel in) {
        dialogId = in.readString();
        cubeChatMessage = (ConnectycubeChatMessage) in.readSerializable();
        senderId = in.readInt();
        chatException = (ChatException) in.readSerializable();
    }

    public static final Creator<IncomingMessageModel> CREATOR = new Creator<IncomingMessageModel>() {
        @Override
        public IncomingMessageModel createFromParcel(Parcel in) {
            return new IncomingMessageModel(in);
        }

        @Override
        public IncomingMessageModel[] newArray(int size) {
            return new IncomingMessageModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dialogId);
        dest.writeSerializable(cubeChatMessage);
        dest.writeInt(senderId);
        dest.writeSerializable(chatException);
    }
}

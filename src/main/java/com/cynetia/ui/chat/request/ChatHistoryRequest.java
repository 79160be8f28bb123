/*
 * Parameters for a chat history request: a chat id, a limit and a sent-date value. They are
 * packaged as a Parcelable whose fields are written and read in that order.
 */
package com.cynetia.ui.chat.request;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatHistoryRequest implements Parcelable {

    public String chatId = "";
    /**
     * A request left unchanged asks for limit 20 and dateSent 0, and its chat id starts empty.
     */
    public int limit = 20;
    public long dateSent = 0;


    public ChatHistoryRequest() {

    }

    protected ChatHistoryRequest(Parcel in) {
        chatId = in.readString();
        limit = in.readInt();
        dateSent = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(chatId);
        dest.writeInt(limit);
        dest.writeLong(dateSent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatHistoryRequest> CREATOR = new Creator<ChatHistoryRequest>() {
        @Override
        public ChatHistoryRequest createFromParcel(Parcel in) {
            return new ChatHistoryRequest(in);
        }

        @Override
        public ChatHistoryRequest[] newArray(int size) {
            return new ChatHistoryRequest[size];
        }
    };
}

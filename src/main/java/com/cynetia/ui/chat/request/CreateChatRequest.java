/*
 * Gathers the occupant ids, the name and the admin ids for creating a chat and passes them through
 * a Parcel. The two lists and the name are written in the same order the Parcel constructor reads
 * them.
 */
package com.cynetia.ui.chat.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CreateChatRequest implements Parcelable {

    public ArrayList<Integer> occupantIds = new ArrayList<>();
    public String name = "";
    public ArrayList<Integer> adminIds = new ArrayList<>();


    public CreateChatRequest() {

    }

    protected CreateChatRequest(Parcel in) {
        // readList appends into the lists made by the field initializers, so both lists are empty
        // ArrayLists, not null, before they are filled here.
        in.readList(occupantIds, Integer.class.getClassLoader());
        name = in.readString();
        in.readList(adminIds, Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(occupantIds);
        dest.writeString(name);
        dest.writeList(adminIds);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CreateChatRequest> CREATOR = new Creator<CreateChatRequest>() {
        @Override
        public CreateChatRequest createFromParcel(Parcel in) {
            return new CreateChatRequest(in);
        }

        @Override
        public CreateChatRequest[] newArray(int size) {
            return new CreateChatRequest[size];
        }
    };
}

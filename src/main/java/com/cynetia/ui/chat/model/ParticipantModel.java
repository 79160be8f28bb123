/*
 * Holds one chat participant's id, display name, image name and teacher flag as a Parcelable,
 * written and read field by field in one fixed order.
 */
package com.cynetia.ui.chat.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParticipantModel implements Parcelable {

    public int cc_id;
    public String name;
    public String imageName;
    /**
     * Instances built with the no-argument constructor start as non-teachers.
     */
    public boolean isTeacher = false;

    public ParticipantModel() {

    }

    protected ParticipantModel(Parcel in) {
        cc_id = in.readInt();
        name = in.readString();
        imageName = in.readString();
        // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        isTeacher = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cc_id);
        dest.writeString(name);
        dest.writeString(imageName);
        dest.writeByte((byte) (isTeacher ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ParticipantModel> CREATOR = new Creator<ParticipantModel>()
    {
        @Override
        public ParticipantModel createFromParcel(Parcel in) {
            return new ParticipantModel(in);
        }

        @Override
        public ParticipantModel[] newArray(int size) {
            return new ParticipantModel[size];
        }
    };

}

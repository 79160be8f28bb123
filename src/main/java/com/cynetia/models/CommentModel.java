/*
 * Carries one comment through a Parcel, with its author details, timestamps, sync and failure
 * state and attached media. Scalars and strings go first in a fixed order. The media list follows
 * as a generic list whose CommentMedia items travel as Serializable values.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class CommentModel implements Parcelable {
  public int table_id=0;
  public String server_id="";
  public String description="";
  public String created="";
  public String profile_pic="";
  public String user_name="";
  public int user_id;
  public String ago_time="";
  public int Status=1;
  public boolean isFailed=false;
  public String sync_date;
  public String status_msg;

    public ArrayList<CommentMedia> medias;

  public CommentModel(){

  }


    /**
     * Follows writeToParcel's order, where status_msg comes before sync_date even though the
     * fields are declared the other way round.
     */
    protected CommentModel(Parcel in) {
        table_id = in.readInt();
        server_id = in.readString();
        description = in.readString();
        created = in.readString();
        profile_pic = in.readString();
        user_name = in.readString();
        user_id = in.readInt();
        ago_time = in.readString();
        Status = in.readInt();
        isFailed = in.readByte() != 0;
        status_msg = in.readString();
        sync_date = in.readString();
        // readList fills a fresh list, so a null medias on the writing side reads back as an empty
        // list, not null.
        medias = new ArrayList<>();
        in.readList(medias, CommentMedia.class.getClassLoader());
    }

    public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel in) {
            return new CommentModel(in);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(table_id);
        dest.writeString(server_id);
        dest.writeString(description);
        dest.writeString(created);
        dest.writeString(profile_pic);
        dest.writeString(user_name);
        dest.writeInt(user_id);
        dest.writeString(ago_time);
        dest.writeInt(Status);
        dest.writeByte((byte) (isFailed ? 1 : 0));
        dest.writeString(status_msg);
        dest.writeString(sync_date);
        // writeList stores each CommentMedia through Java serialization, which works because
        // CommentMedia implements Serializable.
        dest.writeList(medias);
    }
}

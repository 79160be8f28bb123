/*
 * Carries one activity-feed entry between Android components by flattening it into a Parcel and
 * rebuilding it through CREATOR. writeToParcel and the Parcel constructor walk the fields in one
 * fixed sequence, and the reader must take them in exactly that sequence. The sequence covers
 * scalars, strings, string lists, typed lists of LogMedia, LogUrl and CourseMaterial, and nested
 * TeacherUnsentInfo and Workshop parcelables. Every field is carried except moreActivites.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;

import com.cynetia.ui.workshop.model.CourseMaterial;

import java.util.ArrayList;

public class ActivityLog implements Parcelable,Cloneable{
    /**
     * Fields given initial values here keep them only when built with the no-argument constructor;
     * the Parcel constructor overwrites each one with whatever was written, null included.
     */
    public String account_no="";
    public int isLike=0;
    public int read_count=0;
    public int total_likes=0;
    public double amount=0;
    public int is_paid=0;
    public int fee_paid_status=0;
    public String class_name;
    public int isOutSideApp;
    public int bookmark=0;
    public String agoTime;
 public String sent_by_teacher;
 public String teacher_avatar;
 public String sent_by_time;
 public String sent_by_date;
    public int status;
    public int grade_id;
    public int school_id;
    public String title;
    public String school_name;
    public String grade_name;
    public String description="";
    public int comment_count=0;
    public String keyword_name="";
    public int activity_type;
    public int comment_status;
    public int notification_status;
    public String designation;
    public String short_bio;
    public ArrayList<CourseMaterial>  rlCourseMaterial;
    public int media_type;

    public int is_service_status;

    public String created;
    /**
     * writeStringList on a null list writes a marker that createStringArrayList turns back into
     * null, so tags and listParams come back null if they were set to null before writing.
     */
    public ArrayList<String> tags = new ArrayList<>();
    public ArrayList<LogMedia> logMedia;
    public ArrayList<LogUrl> logUrls;
    public TeacherUnsentInfo unsentInfos;
    public boolean isfailed=false;
    public int id;
    public int user_id;
    public Workshop mWorkshop;

    /**
     * Never written to the Parcel, so a rebuilt copy always has this list null; being transient
     * also keeps it out of Java serialization.
     */
    public transient ArrayList<ActivityLog> moreActivites;

    public boolean isRecommendedActivity=false;
    public ArrayList<String> listParams =new ArrayList<>();

    /**
     * Holds a packed ARGB colour, as the annotation marks, and is carried in the Parcel as a plain
     * int.
     */
    @ColorInt
    public int notes_bg_color;

    public ActivityLog(){

    }


    /**
     * Reads in the same sequence writeToParcel writes. Parcel values carry no names, so adding,
     * removing or reordering a read on one side but not the other shifts every later value into
     * the wrong field.
     */
    protected ActivityLog(Parcel in) {
        account_no = in.readString();
        id = in.readInt();
        user_id = in.readInt();
        isLike= in.readInt();
        read_count= in.readInt();
        total_likes= in.readInt();
        amount= in.readDouble();
        is_paid= in.readInt();
        fee_paid_status= in.readInt();
        bookmark=in.readInt();
        activity_type = in.readInt();
        comment_status = in.readInt();
        notification_status = in.readInt();
        title = in.readString();
        sent_by_date = in.readString();
        sent_by_time = in.readString();
        created = in.readString();
        grade_id = in.readInt();
        school_id = in.readInt();
        description=in.readString();
        school_name = in.readString();
        grade_name=in.readString();
        agoTime=in.readString();
        sent_by_teacher=in.readString();
        teacher_avatar=in.readString();
        tags = in.createStringArrayList();
        logMedia = in.createTypedArrayList(LogMedia.CREATOR);
        logUrls= in.createTypedArrayList(LogUrl.CREATOR);
        // The class loader lets the nested parcelable's CREATOR be found; writeParcelable stores
        // the class name first, and a null value comes back as null.
        unsentInfos = in.readParcelable(TeacherUnsentInfo.class.getClassLoader());
        // Booleans travel as one byte, 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isfailed = in.readByte() != 0;
        status = in.readInt();
        comment_count = in.readInt();
        mWorkshop = in.readParcelable(Workshop.class.getClassLoader());
        keyword_name=in.readString();
        notes_bg_color = in.readInt();
        is_service_status = in.readInt();
        // is_registered and social_camp_challange_status are declared at the bottom of the class
        // but still take their fixed places here in the sequence.
        is_registered = in.readInt();
        isRecommendedActivity = in.readByte() != 0;
        social_camp_challange_status = in.readInt();
        class_name = in.readString();
        isOutSideApp = in.readInt();
        listParams = in.createStringArrayList();
        designation=in.readString();
        short_bio=in.readString();
        rlCourseMaterial=in.createTypedArrayList(CourseMaterial.CREATOR);
        media_type=in.readInt();
    }

    /**
     * Lets Android rebuild single instances, and arrays of them, when a Parcel or typed list
     * holding ActivityLog is read back.
     */
    public static final Creator<ActivityLog> CREATOR = new Creator<ActivityLog>() {
        @Override
        public ActivityLog createFromParcel(Parcel in) {
            return new ActivityLog(in);
        }

        @Override
        public ActivityLog[] newArray(int size) {
            return new ActivityLog[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account_no);
        dest.writeInt(id);
        dest.writeInt(user_id);
        dest.writeInt(isLike);
        dest.writeInt(read_count);
        dest.writeInt(total_likes);
        dest.writeDouble(amount);
        dest.writeInt(is_paid);
        dest.writeInt(fee_paid_status);
        dest.writeInt(bookmark);
        dest.writeInt(activity_type);
        dest.writeInt(comment_status);
        dest.writeInt(notification_status);
        dest.writeString(title);
        dest.writeString(sent_by_date);
        dest.writeString(sent_by_time);
        dest.writeString(created);
        dest.writeInt(grade_id);
        dest.writeInt(school_id);
        dest.writeString(description);
        dest.writeString(school_name);
        dest.writeString(grade_name);
        dest.writeString(agoTime);
        dest.writeString(sent_by_teacher);
        dest.writeString(teacher_avatar);
        dest.writeStringList(tags);
        dest.writeTypedList(logMedia);
        dest.writeTypedList(logUrls);
        dest.writeParcelable(unsentInfos, flags);
        dest.writeByte((byte) (isfailed ? 1 : 0));
        dest.writeInt(status);
        dest.writeInt(comment_count);
        dest.writeParcelable(mWorkshop, flags);
        dest.writeString(keyword_name);
        dest.writeInt(notes_bg_color);
        dest.writeInt(is_service_status);
        dest.writeInt(is_registered);
        dest.writeByte((byte) (isRecommendedActivity ? 1 : 0));
        dest.writeInt(social_camp_challange_status);
        dest.writeString(class_name);
        dest.writeInt(isOutSideApp);
        dest.writeStringList(listParams);
        dest.writeString(designation);
        dest.writeString(short_bio);
        dest.writeTypedList(rlCourseMaterial);
        dest.writeInt(media_type);
    }

    public int is_registered;

    public int social_camp_challange_status;
}

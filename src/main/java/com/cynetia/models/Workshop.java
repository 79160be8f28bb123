/*
 * Describes one workshop or course: instructor and sponsor details, location and meeting info,
 * ratings, schedule dates, price and payment state, a preview video and course materials. It is
 * passed between components as a Parcelable, and the Parcel constructor reads the 25 fields in
 * exactly the order writeToParcel writes them. Ints, strings, doubles and three typed lists are
 * mixed together, so an insertion or a changed read type on one side shifts every later value.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.cynetia.ui.workshop.model.CourseMaterial;
import com.cynetia.ui.workshop.model.DateModel;
import com.cynetia.ui.workshop.model.RatingModel;

import java.util.ArrayList;

public class Workshop implements Parcelable {
    public int instructor_id;
    public int log_workshop_id;
    public int is_registered;
    public int course_type;
    public String location;
    public String instructor_name;
    public String aboutInstructor;
    public String sponsorBy;
    public String sponsor_logo;
    public String message = "";
    public String like_most = "";
    public String activity_content = "";
    public String meeting_number;
    public String urls;
    /**
     * Holds RatingModel entries and is rebuilt with RatingModel.CREATOR; dateTime and
     * course_material likewise use DateModel.CREATOR and CourseMaterial.CREATOR.
     */
    public ArrayList<RatingModel> arrayList = new ArrayList<>();
    public ArrayList<DateModel> dateTime = new ArrayList<>();
    /**
     * A double, so it can hold a fractional value such as 4.5; reviews is kept separately as a
     * string.
     */
    public double rating = 0.0;
    public String reviews = "";
    /**
     * Stored as a whole int, unlike Transaction.amount, which is a double.
     */
    public int amount = 0;
    /**
     * Here is_paid is an int rather than a boolean as in UnPaidSnapPay, and it is written with
     * writeInt.
     */
    public int is_paid = 0;
    public int workshop_status = 0;
    public String preview_video = "";
    /**
     * Like location and the other strings without an initializer, currency starts as null until it
     * is set or read from a Parcel.
     */
    public String currency;
    public ArrayList<CourseMaterial> course_material = new ArrayList<>();
    public int digitalCertificate;
    public Workshop() {

    }

    protected Workshop(Parcel in) {
        instructor_id = in.readInt();
        log_workshop_id = in.readInt();
        is_registered = in.readInt();
        course_type = in.readInt();
        location = in.readString();
        instructor_name = in.readString();
        aboutInstructor = in.readString();
        sponsorBy = in.readString();
        sponsor_logo = in.readString();
        message = in.readString();
        like_most = in.readString();
        activity_content = in.readString();
        meeting_number = in.readString();
        urls = in.readString();
        arrayList = in.createTypedArrayList(RatingModel.CREATOR);
        dateTime = in.createTypedArrayList(DateModel.CREATOR);
        rating = in.readDouble();
        reviews = in.readString();
        amount = in.readInt();
        is_paid = in.readInt();
        workshop_status = in.readInt();
        preview_video = in.readString();
        currency = in.readString();
        // Read second to last, before digitalCertificate, matching its place in writeToParcel.
        course_material = in.createTypedArrayList(CourseMaterial.CREATOR);
        digitalCertificate = in.readInt();
    }

    public static final Creator<Workshop> CREATOR = new Creator<Workshop>() {
        @Override
        public Workshop createFromParcel(Parcel in) {
            return new Workshop(in);
        }

        @Override
        public Workshop[] newArray(int size) {
            return new Workshop[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(instructor_id);
        dest.writeInt(log_workshop_id);
        dest.writeInt(is_registered);
        dest.writeInt(course_type);
        dest.writeString(location);
        dest.writeString(instructor_name);
        dest.writeString(aboutInstructor);
        dest.writeString(sponsorBy);
        dest.writeString(sponsor_logo);
        dest.writeString(message);
        dest.writeString(like_most);
        dest.writeString(activity_content);
        dest.writeString(meeting_number);
        dest.writeString(urls);
        dest.writeTypedList(arrayList);
        dest.writeTypedList(dateTime);
        dest.writeDouble(rating);
        dest.writeString(reviews);
        dest.writeInt(amount);
        dest.writeInt(is_paid);
        dest.writeInt(workshop_status);
        dest.writeString(preview_video);
        dest.writeString(currency);
        dest.writeTypedList(course_material);
        dest.writeInt(digitalCertificate);
    }
}

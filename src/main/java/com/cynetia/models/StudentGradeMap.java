/*
 * Holds one student's record along with the grades linked to it, and carries it between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the same fields
 * in the same order, because a Parcel is read back by position only, so a new field has to go in
 * at the same spot in both. compareTo orders records by name, and getPins collects the pin of each
 * grade into a list of strings.
 */
package com.cynetia.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class StudentGradeMap implements Comparable<StudentGradeMap>, Parcelable {
    /**
     * Starts at -1, unlike id, which starts at 0.
     */
    public int school_id = -1;
    public int id = 0;
    public String name;
    public String school_name;
    public String avatar;
    public int notes_status;
    public int school_pay_status;
    public int admission_no_skip;
    public int snappay_admission_no_status;
    public int s_a_year_id;
    public String admission_no;
    public String grade_names;
    public int grade_reset;
    public boolean isBlocked = false;
    public String block_msg = "";
    public int school_call_to_expert;


    /**
     * Starts empty, but after unparcelling it holds whatever createTypedArrayList returns, and
     * that is null when a null list was written.
     */
    public ArrayList<Grade> grades = new ArrayList<>();

    public StudentGradeMap() {

    }

    protected StudentGradeMap(Parcel in) {
        school_id = in.readInt();
        id = in.readInt();
        name = in.readString();
        school_name = in.readString();
        avatar = in.readString();
        notes_status = in.readInt();
        school_pay_status = in.readInt();
        admission_no_skip = in.readInt();
        snappay_admission_no_status = in.readInt();
        s_a_year_id = in.readInt();
        admission_no = in.readString();
        grade_names = in.readString();
        grade_reset = in.readInt();
        isBlocked = in.readByte() != 0;
        block_msg = in.readString();
        grades = in.createTypedArrayList(Grade.CREATOR);
        school_call_to_expert = in.readInt();
    }

    @Override
    public int compareTo(StudentGradeMap o) {
        // Uses lexical String order on name, so both records need a non-null name; "Ann" sorts
        // before "Bob", and uppercase letters sort before lowercase ones.
        return name.compareTo(o.name);
    }

    /**
     * Returns a new list with one pin per grade, in list order and including nulls; no grades
     * gives an empty list, and two grades give two entries.
     */
    public ArrayList<String> getPins() {

        ArrayList<String> pinStrings = new ArrayList<>();
        for (int i = 0; i < grades.size(); i++)
        {
            pinStrings.add(grades.get(i).pin);
        }
        return pinStrings;
    }

    public static final Creator<StudentGradeMap> CREATOR = new Creator<StudentGradeMap>() {
        @Override
        public StudentGradeMap createFromParcel(Parcel in) {
            return new StudentGradeMap(in);
        }

        @Override
        public StudentGradeMap[] newArray(int size) {
            return new StudentGradeMap[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(school_id);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(school_name);
        dest.writeString(avatar);
        dest.writeInt(notes_status);
        dest.writeInt(school_pay_status);
        dest.writeInt(admission_no_skip);
        dest.writeInt(snappay_admission_no_status);
        dest.writeInt(s_a_year_id);
        dest.writeString(admission_no);
        dest.writeString(grade_names);
        dest.writeInt(grade_reset);

        // The boolean is written as a single byte, 1 or 0, and the constructor reads any non-zero
        // byte back as true.
        dest.writeByte((byte) (isBlocked ? 1 : 0));
        dest.writeString(block_msg);
        dest.writeTypedList(grades);
        dest.writeInt(school_call_to_expert);
    }
}

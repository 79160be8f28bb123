/*
 * Holds one user search result as Gson maps it from JSON by the SerializedName keys. It also keeps
 * a local invitation flag that has no explicit JSON key. Each field has a getter and setter that
 * read or write it directly with no checks or conversion. Callers may therefore use the public
 * fields and the accessors interchangeably, and both see the same value.
 */
package com.cynetia.models;

import com.google.gson.annotations.SerializedName;

public class SearchUser {

    /**
     * The key is spelled "avtar" in the JSON, and it must match exactly for Gson to fill this.
     */
    @SerializedName("avtar")
    public String avtar;
    @SerializedName("child_image")
    public String child_image;
    @SerializedName("grade_name")
    public String grade_name;
    @SerializedName("id")
    public int id;
    @SerializedName("parent_student_name")
    public String parent_student_name;
    @SerializedName("post_user_name")
    public String post_user_name;
    /**
     * Role is kept both as text here and as a number in role_id; the two are set independently and
     * nothing here keeps them in step.
     */
    @SerializedName("role")
    public String role;
    @SerializedName("role_id")
    public int role_id;
    @SerializedName("school_id")
    public int school_id;
    @SerializedName("status")
    public int status;
    @SerializedName("user_name")
    public String user_name;
    /**
     * Not annotated, so Gson fills it only from a key spelled "isInvited"; otherwise it stays 0
     * until setIsInvited changes it.
     */
    public int isInvited = 0;


    public String getAvtar() {
        return avtar;
    }

    public String getChild_image() {
        return child_image;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the invitation flag as an int, 0 by default.
     */
    public int getIsInvited() {
        return isInvited;
    }

    public String getParent_student_name() {
        return parent_student_name;
    }

    public String getPost_user_name() {
        return post_user_name;
    }

    public String getRole() {
        return role;
    }

    public int getRole_id() {
        return role_id;
    }

    public int getSchool_id() {
        return school_id;
    }

    /**
     * Returns the raw status number from the "status" key, with no mapping to meaning.
     */
    public int getStatus() {
        return status;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setAvtar(String avtar) {
        this.avtar = avtar;
    }

    public void setChild_image(String child_image) {
        this.child_image = child_image;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Updates the local flag only; nothing in this class sends the change anywhere.
     */
    public void setIsInvited(int isInvited) {
        this.isInvited = isInvited;
    }

    public void setParent_student_name(String parent_student_name) {
        this.parent_student_name = parent_student_name;
    }

    public void setPost_user_name(String post_user_name) {
        this.post_user_name = post_user_name;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public void setSchool_id(int school_id) {
        this.school_id = school_id;
    }

    /**
     * Overwrites the status read from JSON.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}

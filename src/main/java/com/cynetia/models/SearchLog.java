/*
 * Holds one search result for a posted log, mapped from JSON by Gson through the SerializedName
 * keys. It also carries a display colour chosen at random when the object is created. Public
 * fields and getter and setter pairs expose the same data, so callers may use either. Some fields,
 * such as due_date, user_id, media_count and category_id, have no accessors and are reached
 * through the field.
 */
package com.cynetia.models;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.util.Random;

public class SearchLog {

    @SerializedName("clap_count")
    public int clap_count;
    @SerializedName("created")
    public String created;
    @SerializedName("description")
    public String description;
    @SerializedName("end_date")
    public String end_date;
    @SerializedName("grade_name")
    public String grade_name;
    @SerializedName("id")
    public int id;
    @SerializedName("post_user_name")
    public String post_user_name;
    @SerializedName("role")
    public String role;
    @SerializedName("sponsor_logo")
    public String sponsor_logo;
    @SerializedName("sponsor_name")
    public String sponsor_name;
    @SerializedName("start_date")
    public String start_date;
    @SerializedName("subscriber_count")
    public int subscriber_count;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("title")
    public String title;
    @SerializedName("title_grade")
    public String title_grade;
    @SerializedName("type")
    public int type;
    @SerializedName("user_name")
    public String user_name;
    @SerializedName("view_count")
    public int view_count;
    @SerializedName("wl_count")
    public int wl_count;
    /**
     * The JSON key is spelled "avtar", so renaming it here would stop Gson filling the field.
     */
    @SerializedName("avtar")
    public String avtar;
    /**
     * Has no SerializedName; Gson would fill it from a JSON key of the same name, otherwise code
     * sets it.
     */
    public String agoTime;
    private Random random;
    /**
     * Not annotated, and set by the instance initializer rather than taken from JSON.
     */
    public int notes_bg_color;

    @SerializedName("due_date")
    public String due_date;
    @SerializedName("user_id")
    public int user_id;
    @SerializedName("media_count")
    public int media_count;
    @SerializedName("category_id")
    public int category_id;


    {
        // Runs with the class's implicit no-arg constructor, the one Gson uses, so each instance
        // gets its own colour.
        random = new Random();
        // Each channel gets an offset of 20 plus a random part. Red falls in 20 to 249, green in
        // 20 to 239 and blue in 20 to 219, so no channel is near 0 and blue never reaches 255. For
        // example, draws of 0, 219 and 199 give rgb(20, 239, 219).
        notes_bg_color = Color.rgb(20 + random.nextInt(230),
                20 + random.nextInt(220),
                20 + random.nextInt(200));
    }


    public String getAvtar() {
        return avtar;
    }

    public int getClap_count() {
        return clap_count;
    }

    public String getCreated() {
        return created;
    }

    public String getDescription() {
        return description;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getGrade_name() {
        return grade_name;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the colour fixed at construction unless setNotes_bg_color replaced it.
     */
    public int getNotes_bg_color() {
        return notes_bg_color;
    }

    public String getPost_user_name() {
        return post_user_name;
    }

    /**
     * Returns the generator used for the colour.
     */
    public Random getRandom() {
        return random;
    }

    public String getRole() {
        return role;
    }

    public String getSponsor_logo() {
        return sponsor_logo;
    }

    public String getSponsor_name() {
        return sponsor_name;
    }

    public String getStart_date() {
        return start_date;
    }

    public int getSubscriber_count() {
        return subscriber_count;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_grade() {
        return title_grade;
    }

    public int getType() {
        return type;
    }

    public String getUser_name() {
        return user_name;
    }

    public int getView_count() {
        return view_count;
    }

    public int getWl_count() {
        return wl_count;
    }

    public void setAvtar(String avtar) {
        this.avtar = avtar;
    }

    public void setClap_count(int clap_count) {
        this.clap_count = clap_count;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setGrade_name(String grade_name) {
        this.grade_name = grade_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Overrides the random colour outright; nothing recomputes it later.
     */
    public void setNotes_bg_color(int notes_bg_color) {
        this.notes_bg_color = notes_bg_color;
    }

    public void setPost_user_name(String post_user_name) {
        this.post_user_name = post_user_name;
    }

    /**
     * Changes only the stored generator. The colour was already drawn in the initializer, so it
     * stays as it was.
     */
    public void setRandom(Random random) {
        this.random = random;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setSponsor_logo(String sponsor_logo) {
        this.sponsor_logo = sponsor_logo;
    }

    public void setSponsor_name(String sponsor_name) {
        this.sponsor_name = sponsor_name;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setSubscriber_count(int subscriber_count) {
        this.subscriber_count = subscriber_count;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_grade(String title_grade) {
        this.title_grade = title_grade;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    /**
     * Stores the count taken from the "wl_count" key.
     */
    public void setWl_count(int wl_count) {
        this.wl_count = wl_count;
    }
}

/*
 * Holds a title and the text for a done action; both start as empty strings and change only
 * through the setters.
 */
package com.cynetia.models;

public class TitleModel {

    private String title = "";
    private String doneTxt = "";

    public String getDoneTxt() {
        return doneTxt;
    }

    public String getTitle() {
        return title;
    }

    public void setDoneTxt(String doneTxt) {
        this.doneTxt = doneTxt;
    }


    public void setTitle(String title) {
        this.title = title;
    }
}

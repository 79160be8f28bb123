/*
 * Plain school record with location, contact and status fields.
 */
package com.cynetia.models;

public class School {
    public int id = 0;
    public String country;
    public String school_name;
    public String state;
    public String city;
    public String zip;
    public String address1;
    public String address2;
    public String phone;
    /**
     * Both flags start at 0 on a new instance.
     */
    public int school_activation = 0;
    public int verified = 0;

    public School() {
    }
}

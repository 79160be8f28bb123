/*
 * Maps one contributor from JSON through Gson, putting the JSON field imagename into avatar along
 * with the clap and wl counts.
 */
package com.cynetia.models;

import com.google.gson.annotations.SerializedName;

public class Contributor{
    @SerializedName("user_id")
    public int user_id;
    @SerializedName("name")
    public String name;
    @SerializedName("imagename")
    public String avatar;
    @SerializedName("clap_count")
    public int clap_count;
    @SerializedName("wl_count")
    public int wl_count;
}

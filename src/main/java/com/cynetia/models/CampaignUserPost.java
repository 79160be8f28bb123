/*
 * Maps a user's campaign post from JSON through Gson field names and gives each instance a random
 * background colour when it is constructed.
 */
package com.cynetia.models;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.util.Random;

public class CampaignUserPost {

    @SerializedName("no")
    public int no;
    @SerializedName("name")
    public String name;
    @SerializedName("user_id")
    public int user_id;
    @SerializedName("role_id")
    public int role_id;
    @SerializedName("avtar")
    public String avtar;
    @SerializedName("school_id")
    public int school_id;
    @SerializedName("created")
    public String created ;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("media_name")
    public String media_name;
    @SerializedName("geo_location")
    public String geo_location;
    public int notes_bg_color;

    /**
     * Gson calls a no-argument constructor when one exists, so parsed posts also get a colour.
     * Each channel starts at 20, with red up to 249, green up to 239 and blue up to 219; e.g.
     * nextInt returning 0, 100 and 199 gives rgb(20, 120, 219).
     */
    public CampaignUserPost(){
        Random rand=new Random();
        int r= rand.nextInt(230) + 20;
        int g= rand.nextInt(220) + 20;
        int b= rand.nextInt(200) + 20;
        notes_bg_color= Color.rgb(r,g,b);
    }
}

/*
 * Holds one comment attachment: a type, a name, a thumbnail mapped from the JSON key "thumb", and
 * a path.
 */
package com.cynetia.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentMedia implements Serializable {

    public int type=1;
    public String name;

    @SerializedName("thumb")
    public String thumb;

    public CommentMedia(){

    }

    public CommentMedia(int type,String path){
        this.type =type;
        this.path =path;

  }
    public String path;

}

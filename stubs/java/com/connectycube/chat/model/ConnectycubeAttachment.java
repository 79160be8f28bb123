// Stand-in for the ConnectyCube chat SDK (not served): a file attached to a chat message (kept by URL).
package com.connectycube.chat.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class ConnectycubeAttachment implements Serializable {
    private String type;
    private String contentType;
    private String url;
    private int duration;
    private int width;
    private int height;

    public ConnectycubeAttachment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", type).put("content_type", contentType).put("url", url)
                .put("duration", duration).put("width", width).put("height", height);
    }

    static ConnectycubeAttachment fromJson(JSONObject json) {
        ConnectycubeAttachment a = new ConnectycubeAttachment(json.optString("type", null));
        a.contentType = json.optString("content_type", null);
        a.url = json.optString("url", null);
        a.duration = json.optInt("duration");
        a.width = json.optInt("width");
        a.height = json.optInt("height");
        return a;
    }

    @Override
    public String toString() {
        return "ConnectycubeAttachment{type=" + type + ", url=" + url + "}";
    }
}

// Stand-in for the ConnectyCube chat SDK (not served): one chat message (body, attachments, custom
// properties, sender, send date in seconds, who received and read it).
package com.connectycube.chat.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConnectycubeChatMessage implements Serializable {
    private String id;
    private String dialogId;
    private String body;
    private Integer senderId;
    private Integer recipientId;
    private long dateSent;
    private boolean saveToHistory;
    private ArrayList<ConnectycubeAttachment> attachments = new ArrayList<>();
    private HashMap<String, String> properties = new HashMap<>();
    private ArrayList<Integer> readIds = new ArrayList<>();
    private ArrayList<Integer> deliveredIds = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }

    public Integer getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

    /** Seconds since 1970. */
    public long getDateSent() {
        return dateSent;
    }

    public void setDateSent(long dateSent) {
        this.dateSent = dateSent;
    }

    public boolean getSaveToHistory() {
        return saveToHistory;
    }

    public void setSaveToHistory(boolean saveToHistory) {
        this.saveToHistory = saveToHistory;
    }

    public Collection<ConnectycubeAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(Collection<ConnectycubeAttachment> attachments) {
        this.attachments = attachments == null ? new ArrayList<>() : new ArrayList<>(attachments);
    }

    public void addAttachment(ConnectycubeAttachment attachment) {
        attachments.add(attachment);
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public String getProperty(String name) {
        return properties.get(name);
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public Collection<Integer> getReadIds() {
        return readIds;
    }

    public Collection<Integer> getDeliveredIds() {
        return deliveredIds;
    }

    /** The message as the stand-in server takes it. */
    public JSONObject toJson() throws JSONException {
        JSONArray atts = new JSONArray();
        for (ConnectycubeAttachment a : attachments) atts.put(a.toJson());
        JSONObject props = new JSONObject();
        for (Map.Entry<String, String> e : properties.entrySet()) props.put(e.getKey(), e.getValue());
        return new JSONObject().put("chat_dialog_id", dialogId).put("message", body)
                .put("save_to_history", saveToHistory).put("attachments", atts).put("properties", props);
    }

    /** A message as the stand-in server sends it. */
    public static ConnectycubeChatMessage fromJson(JSONObject json) {
        ConnectycubeChatMessage m = new ConnectycubeChatMessage();
        m.id = json.optString("_id", null);
        m.dialogId = json.optString("chat_dialog_id", null);
        m.body = json.optString("message", null);
        m.senderId = json.optInt("sender_id");
        m.recipientId = json.optInt("recipient_id");
        m.dateSent = json.optLong("date_sent");
        m.saveToHistory = json.optBoolean("save_to_history", true);
        JSONArray atts = json.optJSONArray("attachments");
        for (int i = 0; atts != null && i < atts.length(); i++) {
            JSONObject a = atts.optJSONObject(i);
            if (a != null) m.attachments.add(ConnectycubeAttachment.fromJson(a));
        }
        JSONObject props = json.optJSONObject("properties");
        if (props != null) {
            for (Iterator<String> it = props.keys(); it.hasNext(); ) {
                String k = it.next();
                m.properties.put(k, props.optString(k));
            }
        }
        readIntList(json.optJSONArray("read_ids"), m.readIds);
        readIntList(json.optJSONArray("delivered_ids"), m.deliveredIds);
        return m;
    }

    /** Takes over the fields the server gave a message that this client sent. */
    public void updateFrom(ConnectycubeChatMessage sent) {
        id = sent.id;
        dialogId = sent.dialogId;
        senderId = sent.senderId;
        recipientId = sent.recipientId;
        dateSent = sent.dateSent;
        readIds = sent.readIds;
        deliveredIds = sent.deliveredIds;
    }

    static void readIntList(JSONArray array, Collection<Integer> into) {
        for (int i = 0; array != null && i < array.length(); i++) into.add(array.optInt(i));
    }

    @Override
    public String toString() {
        return "ConnectycubeChatMessage{id=" + id + ", dialogId=" + dialogId + ", senderId=" + senderId
                + ", body=" + body + ", attachments=" + attachments + "}";
    }
}

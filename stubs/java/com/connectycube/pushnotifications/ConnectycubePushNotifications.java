// Stand-in for the ConnectyCube chat SDK (not served): sends a push event through the backend stand-in,
// which keeps it (table "chat_push_events", with the recipients' subscribed device tokens).
package com.connectycube.pushnotifications;

import com.connectycube.core.Performer;
import com.connectycube.core.RestClient;
import com.connectycube.core.exception.ResponseException;
import com.connectycube.pushnotifications.model.ConnectycubeEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectycubePushNotifications {
    private ConnectycubePushNotifications() {
    }

    public static Performer<ConnectycubeEvent> createEvent(final ConnectycubeEvent event) {
        return new Performer<>(params -> {
            try {
                JSONArray ids = new JSONArray();
                for (Integer id : event.getUserIds()) ids.put(id);
                JSONObject body = new JSONObject().put("user_ids", ids).put("message", event.getMessage())
                        .put("environment", event.getEnvironment() == null ? null : event.getEnvironment().name())
                        .put("notification_type", event.getNotificationType() == null ? null : event.getNotificationType().name());
                JSONObject reply = RestClient.post("push_events", body);
                event.setId(reply.optString("_id", null));
                return event;
            } catch (JSONException e) {
                throw new ResponseException(e.toString());
            }
        });
    }
}

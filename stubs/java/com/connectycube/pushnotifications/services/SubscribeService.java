// Stand-in for the ConnectyCube chat SDK (not served): the signed-in user's push subscription (this
// device's token) on the backend stand-in (table "chat_subscriptions").
package com.connectycube.pushnotifications.services;

import android.content.Context;

import com.connectycube.core.RestClient;
import com.connectycube.core.exception.ResponseException;

import org.json.JSONException;
import org.json.JSONObject;

public final class SubscribeService {
    private SubscribeService() {
    }

    /** Subscribes this device (its push token) to the signed-in user's push events. */
    public static void subscribeToPushes(Context context, final String deviceToken) {
        RestClient.execute(() -> {
            try {
                RestClient.post("subscriptions", new JSONObject().put("device_token", deviceToken).put("platform", "android"));
            } catch (ResponseException | JSONException e) {
                // not subscribed: this device gets no pushes of the chat
            }
        });
    }

    /** Removes the signed-in user's push subscriptions. */
    public static void unSubscribeFromPushes(Context context) {
        RestClient.execute(() -> {
            try {
                RestClient.delete("subscriptions");
            } catch (ResponseException e) {
                // nothing was subscribed, or the session is gone
            }
        });
    }
}

// Stand-in for the ConnectyCube chat SDK (not served): signing a chat user in and out of the backend
// stand-in (users of its "users" table, by their cc_username / cc_password).
package com.connectycube.users;

import com.connectycube.core.Performer;
import com.connectycube.core.RestClient;
import com.connectycube.core.exception.ResponseException;
import com.connectycube.users.model.ConnectycubeUser;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConnectycubeUsers {
    private ConnectycubeUsers() {
    }

    /** Opens a session for the user's login and password; the result is the user as the server knows it. */
    public static Performer<ConnectycubeUser> signIn(final ConnectycubeUser user) {
        return new Performer<>(params -> {
            try {
                JSONObject reply = RestClient.post("session",
                        new JSONObject().put("login", user.getLogin()).put("password", user.getPassword()));
                ConnectycubeUser signedIn = ConnectycubeUser.fromJson(reply);
                RestClient.setSession(reply.getString("token"), signedIn.getId());
                return signedIn;
            } catch (JSONException e) {
                throw new ResponseException(e.toString());
            }
        });
    }

    /** Closes the session. */
    public static Performer<Void> signOut() {
        return new Performer<>(params -> {
            try {
                RestClient.delete("session");
            } finally {
                RestClient.clearSession();
            }
            return null;
        });
    }
}

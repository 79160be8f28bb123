// Stand-in for the ConnectyCube chat SDK (not served): the chat connection of the signed-in user.
// While logged in it polls the backend stand-in (every 500 ms) for the events addressed to that user:
// new messages (to the incoming-messages manager), typing and read/delivered marks (to the listeners of
// the dialogs tied to it by initForChat). Listeners are called on the main thread.
package com.connectycube.chat;

import android.os.Bundle;

import com.connectycube.chat.model.ConnectycubeChatDialog;
import com.connectycube.chat.model.ConnectycubeChatMessage;
import com.connectycube.core.EntityCallback;
import com.connectycube.core.RestClient;
import com.connectycube.core.exception.ResponseException;
import com.connectycube.users.model.ConnectycubeUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public class ConnectycubeChatService {
    private static final long POLL_MS = 500;
    private static final ConnectycubeChatService INSTANCE = new ConnectycubeChatService();

    private final IncomingMessagesManager incomingMessagesManager = new IncomingMessagesManager();
    private final Set<ConnectycubeChatDialog> dialogs = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<ConnectycubeChatDialog, Boolean>()));
    private volatile boolean loggedIn;
    private volatile ConnectycubeUser user;
    private Thread poller;

    public static ConnectycubeChatService getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** The logged-in chat user, null when logged out. */
    public ConnectycubeUser getUser() {
        return user;
    }

    public IncomingMessagesManager getIncomingMessagesManager() {
        return incomingMessagesManager;
    }

    /** Logs the user in with id (or login) and password; then starts hearing its events. */
    public void login(final ConnectycubeUser loginUser, final EntityCallback<Void> callback) {
        RestClient.execute(() -> {
            try {
                JSONObject body = new JSONObject().put("password", loginUser.getPassword());
                if (loginUser.getId() != null && loginUser.getId() != 0) body.put("user_id", loginUser.getId());
                if (loginUser.getLogin() != null) body.put("login", loginUser.getLogin());
                JSONObject reply = RestClient.post("session", body);
                ConnectycubeUser signedIn = ConnectycubeUser.fromJson(reply);
                signedIn.setPassword(loginUser.getPassword());
                RestClient.setSession(reply.getString("token"), signedIn.getId());
                long last = RestClient.get("events?after=-1").getLong("last");
                synchronized (this) {
                    user = signedIn;
                    loggedIn = true;
                    startPolling(last);
                }
                RestClient.onMain(() -> {
                    if (callback != null) callback.onSuccess(null, new Bundle());
                });
            } catch (ResponseException e) {
                fail(callback, e);
            } catch (JSONException e) {
                fail(callback, new ResponseException(e.toString()));
            }
        });
    }

    public void logout(final EntityCallback<Void> callback) {
        stop();
        RestClient.onMain(() -> {
            if (callback != null) callback.onSuccess(null, new Bundle());
        });
    }

    /** Ends the connection and forgets the dialogs tied to it. */
    public void destroy() {
        stop();
        dialogs.clear();
    }

    public void registerDialog(ConnectycubeChatDialog dialog) {
        dialogs.add(dialog);
    }

    private synchronized void stop() {
        loggedIn = false;
        user = null;
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
    }

    /**
     * Here events arrive by HTTP polling from a background thread every 500 ms, unlike the
     * ConnectyCube SDK, which holds a live XMPP chat connection. A test waiting on a chat event
     * can therefore wait up to one poll period plus the reply time.
     */
    private void startPolling(final long from) {
        if (poller != null) poller.interrupt();
        final Thread t = new Thread(() -> {
            long after = from;
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    JSONObject reply = RestClient.get("events?after=" + after);
                    JSONArray items = reply.getJSONArray("items");
                    for (int i = 0; i < items.length(); i++) {
                        final JSONObject event = items.getJSONObject(i);
                        RestClient.onMain(() -> dispatch(event));
                    }
                    after = reply.getLong("last");
                } catch (ResponseException | JSONException e) {
                    // the server is away for now: ask again on the next round
                }
                try {
                    Thread.sleep(POLL_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "chat-events");
        t.setDaemon(true);
        poller = t;
        t.start();
    }

    /** Main thread: one event addressed to the logged-in user. */
    private void dispatch(JSONObject event) {
        if (!loggedIn) return;
        String kind = event.optString("type");
        String dialogId = event.optString("chat_dialog_id");
        int senderId = event.optInt("sender_id");
        switch (kind) {
            case "message":
                final ConnectycubeChatMessage message = ConnectycubeChatMessage.fromJson(event.optJSONObject("message"));
                incomingMessagesManager.deliver(message);
                RestClient.execute(() -> {
                    try {
                        RestClient.post("messages/delivered", new JSONObject().put("message_id", message.getId()));
                    } catch (ResponseException | JSONException e) {
                        // the delivered mark is lost; the message itself has arrived
                    }
                });
                break;
            case "typing":
            case "stop_typing":
                for (ConnectycubeChatDialog d : dialogsOf(dialogId)) d.onTyping("typing".equals(kind), senderId);
                break;
            case "read":
            case "delivered":
                for (ConnectycubeChatDialog d : dialogsOf(dialogId)) {
                    d.onStatus("read".equals(kind), event.optString("message_id"), senderId);
                }
                break;
            default:
                break;
        }
    }

    private List<ConnectycubeChatDialog> dialogsOf(String dialogId) {
        List<ConnectycubeChatDialog> list = new ArrayList<>();
        synchronized (dialogs) {
            for (ConnectycubeChatDialog d : dialogs) {
                if (dialogId.equals(d.getDialogId())) list.add(d);
            }
        }
        return list;
    }

    private static void fail(final EntityCallback<Void> callback, final ResponseException e) {
        RestClient.onMain(() -> {
            if (callback != null) callback.onError(e);
        });
    }
}

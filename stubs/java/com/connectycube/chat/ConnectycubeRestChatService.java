// Stand-in for the ConnectyCube chat SDK (not served): the REST calls on dialogs and their history,
// answered by the backend stand-in server (dialogs in its "chat_dialogs" table, messages in "chat_messages").
package com.connectycube.chat;

import android.net.Uri;

import com.connectycube.chat.model.ConnectycubeChatDialog;
import com.connectycube.chat.model.ConnectycubeChatMessage;
import com.connectycube.chat.model.ConnectycubeDialogType;
import com.connectycube.core.Performer;
import com.connectycube.core.RestClient;
import com.connectycube.core.exception.ResponseException;
import com.connectycube.core.request.RequestGetBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public final class ConnectycubeRestChatService {
    private ConnectycubeRestChatService() {
    }

    /** The signed-in user's dialogs (of the given type, or all when null); params get "total_entries". */
    public static Performer<ArrayList<ConnectycubeChatDialog>> getChatDialogs(final ConnectycubeDialogType type,
                                                                             final RequestGetBuilder builder) {
        return new Performer<>(params -> {
            String query = builder == null ? "" : builder.toQuery();
            if (type != null) query += (query.isEmpty() ? "" : "&") + "type=" + type.getCode();
            JSONObject reply = RestClient.get("dialogs" + (query.isEmpty() ? "" : "?" + query));
            params.putInt("total_entries", reply.optInt("total_entries"));
            ArrayList<ConnectycubeChatDialog> list = new ArrayList<>();
            JSONArray items = reply.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                list.add(ConnectycubeChatDialog.fromJson(items.optJSONObject(i)));
            }
            return list;
        });
    }

    public static Performer<ConnectycubeChatDialog> getChatDialogById(final String dialogId) {
        return new Performer<>(params -> ConnectycubeChatDialog.fromJson(RestClient.get("dialogs/" + Uri.encode(dialogId))));
    }

    /** Creates the dialog with the signed-in user among its occupants (a private dialog of the same two users is reused). */
    public static Performer<ConnectycubeChatDialog> createChatDialog(final ConnectycubeChatDialog dialog) {
        return new Performer<>(params -> {
            try {
                return ConnectycubeChatDialog.fromJson(RestClient.post("dialogs", dialog.toJson()));
            } catch (JSONException e) {
                throw new ResponseException(e.toString());
            }
        });
    }

    /** A page of the dialog's stored messages; params get "total_entries" when the builder asked for count(). */
    public static Performer<ArrayList<ConnectycubeChatMessage>> getDialogMessages(final ConnectycubeChatDialog dialog,
                                                                                 final RequestGetBuilder builder) {
        return new Performer<>(params -> {
            String query = builder == null ? "" : builder.toQuery();
            JSONObject reply = RestClient.get("dialogs/" + Uri.encode(dialog.getDialogId()) + "/messages"
                    + (query.isEmpty() ? "" : "?" + query));
            params.putInt("total_entries", reply.optInt("total_entries"));
            ArrayList<ConnectycubeChatMessage> list = new ArrayList<>();
            JSONArray items = reply.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                list.add(ConnectycubeChatMessage.fromJson(items.optJSONObject(i)));
            }
            return list;
        });
    }
}
